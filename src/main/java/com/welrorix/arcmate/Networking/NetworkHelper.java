/*
 * Sends each request of the app to its remote service and hands the parsed reply back to one
 * JobRunable given at construction. Every public method follows the same path: it clears
 * State.ServiceEnded, often shows the shared spinner, reads the session id from Session, posts
 * form fields to Conf.GetServiceURL(context) plus an endpoint name through Ion, and returns at
 * once. When Ion completes, Gson parses the reply string into a response type chosen per endpoint,
 * and the result goes to runable.Run. A transport error, or any exception thrown while parsing or
 * handling, goes to the same runable.Run instead. The return value only says whether the request
 * could be started, never what the server answered. Some callbacks also write shared state: Login
 * stores the session id, three calls set isRepoOpened and reload repository privileges, and the
 * two signing calls update the browse list, the caches and the hosting screen themselves.
 */
package com.welrorix.arcmate.Networking;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welrorix.arcmate.DataAdapter.ConfigurationManager;
import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.FullscreenActivity;
import com.welrorix.arcmate.Model.InboxService;
import com.welrorix.arcmate.Model.IsFileViewableService;
import com.welrorix.arcmate.Model.response.AttachsContentResponce;
import com.welrorix.arcmate.Model.response.AttachsService;
import com.welrorix.arcmate.Model.response.ChangePasswordService;
import com.welrorix.arcmate.Model.response.DeleteService;
import com.welrorix.arcmate.Model.response.DocTypeSerResponce;
import com.welrorix.arcmate.Model.response.EmailReportService;
import com.welrorix.arcmate.Model.response.FilePagesCountRes;
import com.welrorix.arcmate.Model.response.GeneralService;
import com.welrorix.arcmate.Model.response.GroupService;
import com.welrorix.arcmate.Model.response.MetaDataServiceRes;
import com.welrorix.arcmate.Model.response.OperationService;
import com.welrorix.arcmate.Model.response.ReposResponce;
import com.welrorix.arcmate.Model.response.SendEmailService;
import com.welrorix.arcmate.Model.response.ServiceResponce;
import com.welrorix.arcmate.Model.response.SetOperationService;
import com.welrorix.arcmate.Model.response.SignatureService;
import com.welrorix.arcmate.Model.response.UsersService;
import com.welrorix.arcmate.R;
import com.welrorix.arcmate.View.ImageFile.GetImageRunable;
import com.welrorix.arcmate.View.Repository.BrowseItemView;
import com.welrorix.arcmate.View.Utility.FragmentHelper;
import com.welrorix.arcmate.new_packages.connection.FailureCallback;
import com.welrorix.arcmate.new_packages.connection.SuccessCallback;
import com.welrorix.arcmate.new_packages.controller.RepositoryController;
import com.welrorix.arcmate.new_packages.model.RepositoryPrivileges;

import java.util.ArrayList;

/**
 * Keeps no per-request state of its own. Everything a call needs besides its arguments comes from
 * the Session and State singletons, so one instance can issue several requests at once. All their
 * replies reach the same runable in whatever order Ion completes them.
 */
public class NetworkHelper {
    /**
     * Used to build each Ion request, to resolve the service URL and to show toasts. The two
     * signing methods also cast it to the hosting activity; if it is some other kind of context
     * there, the cast throws inside the callback and the exception is passed to runable.
     */
    public Context context;

    /**
     * Stores the context and the single receiver of every reply. Nothing is sent until one of the
     * request methods is called.
     */
    public NetworkHelper(Context ctx, JobRunable Callback) {
        context=ctx;
        runable=Callback;
    }

    /**
     * Receives either a parsed response object or an Exception from every callback in this class,
     * so its Run has to tell the two apart by type. It is called a second time, with the
     * exception, if its own Run throws while handling a response.
     */
    public JobRunable runable;




    /**
     * Starts the login request and returns true once Ion has it, or false only if building the
     * request throws; the outcome arrives later through runable as a ServiceResponce or an
     * Exception. language is sent as its decimal text, so 2 becomes "2", and isRemembered is sent
     * as "true" or "false".
     */
    public boolean Login(final String username, final String password, int language, boolean isRemembered) {
        try {
            // Marks a service call as in progress on the shared State. No callback of this method
            // sets it back to true.
            State.getInstance().ServiceEnded=false;


            // The credentials are written to the session before the request goes out, so they stay
            // there even when the login later fails or is refused.
            Session.getSession().username=username;
            Session.getSession().password=password;
            // The endpoint is the configured base URL plus "/Login". Every method in this class
            // builds its URL the same way, so changing the base URL in the configuration moves all
            // of them at once.
            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/Login";


            // Only the login sets a timeout, ConfigurationManager.LongOperationTimeOut; every
            // other request here keeps Ion's default. setBodyParameter sends the fields as a
            // form-encoded body, and Ion delivers the callback on the main thread by default.
            Ion.with(this.context).load(serviceUrl)
                    .setTimeout(ConfigurationManager.LongOperationTimeOut).setBodyParameter("username", username)
                    .setBodyParameter("password", password)
                    .setBodyParameter("language", Integer.toString(language))
                    .setBodyParameter("isRemembered", Boolean.toString(isRemembered))
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    // e is null when Ion got a reply string. Parsing and reporting then happen in
                    // this branch, and any exception on the way is caught below rather than
                    // escaping into Ion.
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // Gson returns null for an empty reply. The Status check below then
                            // throws, and the catch hands that NullPointerException to runable
                            // instead of a response.
                            ServiceResponce res = gson.fromJson(result, ServiceResponce.class);
                            // Only an "OK" status replaces the session id, so a refused login
                            // leaves the previous id in place. The id stored here is what every
                            // other method in this class sends as "sessionId".
                            if(res.Status.equals("OK"))
                            {
                                Session.getSession().sessionId=res.SessionId ;
                            }
                            // The response goes to runable whatever its status, so the receiver
                            // has to read Status itself to tell a successful login from a refused
                            // one.
                            runable.Run(res);

                        } catch (Exception ex) {
                            // Reached for malformed JSON, for a null response, or for an exception
                            // thrown from runable.Run(res) itself; in that last case runable is
                            // called again, now with the exception.
                            try {
                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                // If runable throws again while handling the exception, only the
                                // stack trace is printed and the reply is dropped.
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {

                            // Transport failures, such as a timeout or no connection, arrive as e
                            // and go to the same runable as parse failures, so the receiver sees
                            // both kinds as an Exception.
                            runable.Run(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                }

            });
            // True means only that Ion accepted the request; the login result is not known yet
            // when this returns.
            return true;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // Reached when building the request throws, for example when Session.getSession().Conf is
        // null. No callback runs in that case, so the caller learns of the failure only from this
        // false.
        return false;
    }


    /**
     * Sends the current session id to "/Logout" and passes the parsed GeneralService, or the
     * failure, to runable. It shows no spinner and leaves Session.sessionId unchanged here.
     */
    public boolean Logout() {
        try {
            State.getInstance().ServiceEnded=false;

            // The id is read once, when the method is called, so a login that completes afterwards
            // does not change what this request sends.
            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/Logout";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .asString().setCallback(new FutureCallback< String >() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // The reply is read as a GeneralService, the same type SignPaper takes
                            // its Status and Message from.
                            GeneralService res = gson.fromJson(result, GeneralService.class);
                            // No status check is made here; the receiver decides from the parsed
                            // reply whether the logout succeeded.
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            // A transport failure is reported the same way as in Login, through
                            // runable with the exception.
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            // Like Login, this returns a boolean rather than the "OK"/"ERROR" strings the other
            // methods use.
            return true;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // false means the request was never sent and no callback will follow.
        return false;
    }



    /**
     * Asks "/GetRepos" for the repositories of the current session. It returns "OK" once the
     * request is queued, or "ERROR" if setup threw; the reply reaches runable as a ReposResponce.
     */
    public String GetRepos() {
        try {
            State.getInstance().ServiceEnded=false;

            // The shared spinner is shown here, but nothing in this class hides it again, so it
            // stays visible until other code hides it.
            State.getInstance().spinner.setVisibility(View.VISIBLE);

            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetRepos";
            // The session id comes from the last successful Login; before any login it is whatever
            // Session holds initially.
            final String sessionId= Session.getSession().sessionId;


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // ReposResponce is the type shared with GetRoutingRepos, so one
                            // receiver can handle both replies with the same code.
                            ReposResponce res = gson.fromJson(result, ReposResponce.class);
                            // This check has no body but still dereferences res, so a null parse
                            // result goes to the catch as an exception before runable ever sees a
                            // response.
                            if(res.Status.equals("OK"))
                            {

                            }
                            // runable gets the response whether or not its status was "OK".
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            // "OK" here only means the request was queued, not that the service listed any
            // repositories.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // "ERROR" is returned without any callback, so a caller waiting on runable also has to
        // handle this value or the spinner shown above stays on.
        return "ERROR";
    }


    /**
     * Same flow as GetRepos, against "/GetRoutingRepos". The reply is also a ReposResponce, so the
     * receiver cannot tell the two replies apart by type and has to know which call it made.
     */
    public String GetRoutingRepos() {
        try {
            State.getInstance().ServiceEnded=false;

            // Shown before the request, like in GetRepos, and not hidden anywhere in this class.
            State.getInstance().spinner.setVisibility(View.VISIBLE);

            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetRoutingRepos";
            final String sessionId= Session.getSession().sessionId;


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // Parsed into the same response type as the plain repository list.
                            ReposResponce res = gson.fromJson(result, ReposResponce.class);
                            if(res.Status.equals("OK"))
                            {

                            }
                            // Passed on regardless of status; the empty status check above only
                            // matters when res or its Status is null.
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            // Queued only; the list arrives through runable.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // Setup failed, so no request was sent and no callback will run.
        return "ERROR";
    }





    /**
     * Loads the privileges of the opened repository; falls back to defaults on failure.
     */
    private void LoadRepositoryPrivileges() {
        // Requests the privileges through RepositoryController with the same context. Callers in
        // this class start this before telling runable about their reply, but when the privileges
        // arrive depends on RepositoryController.
        RepositoryController.getInstance(context).GetRepositoryPrivileges(new SuccessCallback<RepositoryPrivileges>() {
            @Override
            public void onSuccess(RepositoryPrivileges privileges) {
                // The received privileges replace the shared ones kept on State for the rest of
                // the app to read.
                State.getInstance().currentRepositoryPrivileges=privileges;

            }


        }, new FailureCallback() {
            @Override
            public void onFaild(String error_message) {
                // A failed load still replaces the old value with a new default
                // RepositoryPrivileges, so privileges from a previously opened repository do not
                // survive a failed load.
                State.getInstance().currentRepositoryPrivileges=new RepositoryPrivileges();

            }
        });
    }

    /**
     * Opens a repository by title through "/GetRepoContent" and returns "OK" once queued. The
     * callback marks the repository as opened on an "OK" status, starts reloading its privileges,
     * and then hands the ServiceResponce to runable.
     */
    public String GetRepoContent(final String repoTitle) {
        try {
            State.getInstance().ServiceEnded=false;
            // The current folder is reset to "1" before the request is sent, so it changes even
            // when the request later fails; GetFolderContent stores the folder it loads instead.
            State.getInstance().FolderId="1";

            State.getInstance().spinner.setVisibility(View.VISIBLE);
            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetRepoContent";
            final String sessionId= Session.getSession().sessionId;

            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId",sessionId)
                    .setBodyParameter("repoTitle", repoTitle)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // The content arrives as a generic ServiceResponce, the same type used
                            // for folder, document, search and category content.
                            ServiceResponce res = gson.fromJson(result, ServiceResponce.class);
                            if(res.Status.equals("OK"))
                            {
                                // The three places in this class that touch isRepoOpened all set
                                // it to true; none of them clears it.
                                State.getInstance().isRepoOpened=true;

                            }

                            // Runs for every parsed reply, including a refused one, and before
                            // runable, so the privileges request is already under way when the
                            // receiver reacts.
                            LoadRepositoryPrivileges();

                            // The receiver sees isRepoOpened already updated. In GetUserTasks and
                            // GetAttachsContent the flag is set only after runable returns.
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued; the repository content and the privileges arrive separately.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }

    /**
     * Loads one folder's content by id from "/GetFolderContent" and passes the ServiceResponce to
     * runable. It returns "OK" once queued, or "ERROR" if setup threw.
     */
    public String GetFolderContent(String folderId) {
        try {
            State.getInstance().ServiceEnded=false;
            // The requested id is stored before sending, so State.FolderId names the folder being
            // loaded, not the last one that loaded successfully.
            State.getInstance().FolderId=folderId;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetFolderContent";


            // The folder id is sent under the key "folderID", while FolderSearch sends its folder
            // as "folderId". Each key has to match what its own endpoint reads.
            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("folderID", folderId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            ServiceResponce res = gson.fromJson(result, ServiceResponce.class);
                            // Here runable is called before the status check, so any exception the
                            // receiver throws is also routed back to it through the catch below.
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {

                            }
                        }catch (Exception ex) {
                            try {

                                // The same receiver gets parse failures and its own exceptions as
                                // an Exception.
                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            // Network failures end here; State.FolderId has already moved to the
                            // requested folder.
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued; FolderId already holds the new value.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Loads a document's content through "/GetDocumentContent" and passes the ServiceResponce to
     * runable, with the spinner shown while it runs.
     */
    public String GetDocumentContent(String documentId) {
        try {
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetDocumentContent";


            // The key is "documentId" here but "documentID" in GetDocumentMetaData and
            // GetAttachmentMetaData, so the spelling cannot be unified without changing what those
            // endpoints receive.
            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("documentId", documentId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            ServiceResponce res = gson.fromJson(result, ServiceResponce.class);
                            // Reported before the status is looked at, as in GetFolderContent.
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {

                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }




    /**
     * Fetches the document types of a repository by title from "/GetRepoDocumentTypes" and passes
     * a DocTypeSerResponce to runable.
     */
    public String GetRepoDocumentTypes(String repoTitle) {
        try {
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetRepoDocumentTypes";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("repoTitle", repoTitle)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // DocTypeSerResponce is the only type in this class used for document
                            // types; the status check below runs before runable is called.
                            DocTypeSerResponce res = gson.fromJson(result, DocTypeSerResponce.class);
                            if(res.Status.equals("OK"))
                            {

                            }
                            // Called after the status check here, so a null response reaches
                            // runable only as an exception.
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued; the types arrive through runable.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }




    /**
     * Fetches a document's metadata from "/GetDocumentMetaData" without showing the spinner. The
     * reply is a MetaDataServiceRes, the type also used by GetAttachmentMetaData and
     * GetFileMetaData.
     */
    public String GetDocumentMetaData(String documentId) {
        try {
            // No spinner is shown, so this call leaves the spinner as it is while still clearing
            // ServiceEnded.
            State.getInstance().ServiceEnded=false;

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetDocumentMetaData";


            // The document id travels as "documentID", with a capital "ID".
            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("documentID", documentId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            MetaDataServiceRes res = gson.fromJson(result, MetaDataServiceRes.class);
                            // The receiver gets the metadata before the status check, so it sees
                            // refused replies as well.
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {

                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued; nothing visible changes until runable handles the reply.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }

    /**
     * Fetches attachment metadata from "/InternalEmailGetAttachmentMetaData". Unlike
     * GetDocumentMetaData it also sends the repository name as "repo" next to the document id.
     */
    public String GetAttachmentMetaData(String repo, String documentId) {
        try {
            State.getInstance().ServiceEnded=false;

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/InternalEmailGetAttachmentMetaData";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("repo", repo)
                    .setBodyParameter("documentID", documentId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // Parsed into the same type as document metadata, so one receiver can
                            // render either.
                            MetaDataServiceRes res = gson.fromJson(result, MetaDataServiceRes.class);
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {

                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only; no spinner is involved.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }





    /**
     * Searches from a folder through "/SearchFolder". Every flag is a String and is sent
     * unchanged, so callers must pass exactly the text the service expects for each flag. The
     * reply reaches runable as a ServiceResponce.
     */
    public String FolderSearch(String searchValue , String docType , String folderId ,String matchAllWords,String exactMatch,String includeSubFolder,String fileText,String annotationText) {
        try {
            State.getInstance().ServiceEnded=false;
            State.getInstance().spinner.setVisibility(View.VISIBLE);
            final String sessionId= Session.getSession().sessionId;
            // "ALL" means no document type filter
            String CurrentDocType=docType;
            // A null docType makes this equals throw before anything is sent, so the method
            // returns "ERROR" with no callback. "ALL" is sent as "", while any other value, such
            // as "Invoice", passes through unchanged.
            if(CurrentDocType.equals("ALL"))
                CurrentDocType="";
            // The search goes to its own endpoint; the result uses the same response type as plain
            // folder content.
            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/SearchFolder";

            // The keys "searchVaule" and "exactMach" are sent exactly as written, and renaming
            // either changes the field names the service receives.
            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("searchVaule", searchValue)
                    .setBodyParameter("folderId", folderId)
                    .setBodyParameter("docType", CurrentDocType)
                    .setBodyParameter("matchAllWords", matchAllWords)
                    .setBodyParameter("exactMach", exactMatch)
                    .setBodyParameter("includeSubFolder", includeSubFolder)
                    .setBodyParameter("fileText", fileText)
                    .setBodyParameter("annotationText", annotationText)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            ServiceResponce res = gson.fromJson(result, ServiceResponce.class);

                            // Results reach runable before the status check, as with folder
                            // content.
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {

                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued; the spinner shown above stays on until other code hides it.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Asks "/GetFilePagesCount" for the page count of a file and passes a FilePagesCountRes to
     * runable; no spinner is shown.
     */
    public String GetFilePagesCount(String fileId) {
        try {
            State.getInstance().ServiceEnded=false;

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetFilePagesCount";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("fileId", fileId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            FilePagesCountRes res = gson.fromJson(result, FilePagesCountRes.class);
                            // The count is delivered before the status check.
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {

                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Sends a repository title to "/GetUserJobs" and passes the ServiceResponce to runable. Like
     * GetRepoContent it reloads the repository privileges, and it marks the repository as opened
     * on an "OK" status.
     */
    public String GetUserTasks(String repoTitle) {
        try {
            State.getInstance().ServiceEnded=false;

            // Shown before sending, and not hidden by anything in this class.
            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetUserJobs";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("repoTitle", repoTitle)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            ServiceResponce res = gson.fromJson(result, ServiceResponce.class);

                            // Load the privileges of the opened repository, as GetRepoContent does
                            LoadRepositoryPrivileges();

                            // runable is called before isRepoOpened is set, so during Run the flag
                            // still holds its earlier value. If Run throws, control jumps to the
                            // catch and the flag is not set at all.
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {
                                // Set only for an "OK" status, after the receiver has already
                                // handled the reply.
                                State.getInstance().isRepoOpened=true;
                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued; privileges and jobs arrive later.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }

    /**
     * Fetches the current user's signatures from "/GetUserSignatures" and passes a
     * SignatureService to runable.
     */
    public String GetUserSignatures() {
        try {
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetUserSignatures";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // SignatureService is used only here in this class.
                            SignatureService res = gson.fromJson(result, SignatureService.class);
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {
                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued; the spinner stays on until other code hides it.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Fetches every user from "/GetAllUsers" without showing the spinner and passes a UsersService
     * to runable.
     */
    public String GetUsersList() {
        try {
            State.getInstance().ServiceEnded=false;

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetAllUsers";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // The same UsersService type is used by GetUsersByGroupList and
                            // GetAddressBook, so a shared receiver has to know which of the three
                            // it called.
                            UsersService res = gson.fromJson(result, UsersService.class);
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {
                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Asks "/UsersByGroupsGet" for the users of a group, narrowed by operation and document type.
     * Unlike FolderSearch, docType is sent exactly as passed, with no "ALL" conversion.
     */
    public String GetUsersByGroupList(String group, String operation, String docType) {
        try {
            State.getInstance().ServiceEnded=false;

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/UsersByGroupsGet";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("group", group)
                    .setBodyParameter("operation", operation)
                    .setBodyParameter("docType", docType)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // Replies use the same type as the full user list.
                            UsersService res = gson.fromJson(result, UsersService.class);
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {
                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Asks "/GroupsByOperationsGet" for the groups allowed an operation on a document type, and
     * passes a GroupService to runable.
     */
    public String GetGroupsList(String operation , String docTypeName) {
        try {
            State.getInstance().ServiceEnded=false;

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GroupsByOperationsGet";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("operation", operation)
                    .setBodyParameter("docTypeName", docTypeName)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // GroupService is used only here.
                            GroupService res = gson.fromJson(result, GroupService.class);
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {
                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Asks "/OperationsByDocTypeGet" for the operations of a document type. Its answer gives the
     * operation value that GetGroupsList and GetUsersByGroupList take as input.
     */
    public String GetOperationsList(String docTypeName ) {
        try {
            State.getInstance().ServiceEnded=false;

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/OperationsByDocTypeGet";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("docTypeName", docTypeName)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // OperationService is used only here.
                            OperationService res = gson.fromJson(result, OperationService.class);
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {
                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }




    /**
     * Sends a routing operation for a document to "/SetRoutingOperation", naming the target user,
     * the document, its type, the operation key and free comments. The SetOperationService reply
     * goes to runable with no status check here.
     */
    public String SetOperation(String userTo , String docId , String docTypeId , String operationKey , String comments ) {
        try {
            State.getInstance().ServiceEnded=false;

            // The spinner is shown for this call, unlike the three lookup calls that usually come
            // before it.
            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/SetRoutingOperation";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("userTo", userTo)
                    .setBodyParameter("docId", docId)
                    .setBodyParameter("docTypeId", docTypeId)
                    .setBodyParameter("operationKey", operationKey)
                    .setBodyParameter("comments", comments)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            SetOperationService res = gson.fromJson(result, SetOperationService.class);
                            // No Status check is made here, so even a null parse result reaches
                            // runable as null rather than as an exception.
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued; the receiver decides whether the operation succeeded.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }

    /**
     * Asks "/IsFileViewable" whether a file can be shown and passes an IsFileViewableService to
     * runable, with the spinner shown.
     */
    public String IsFileViewable(String fileId) {
        try {
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/IsFileViewable";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("fileId", fileId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            IsFileViewableService res = gson.fromJson(result, IsFileViewableService.class);
                            // Delivered without a status check, like SetOperation, so a null
                            // result also reaches runable as null.
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Loads the content of one category file of a document from "/GetCategoryFileContent" and
     * passes a ServiceResponce to runable.
     */
    public String GetFileCategoryContent(String documentId, String categoryFileId) {
        try {
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetCategoryFileContent";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("documentId", documentId)
                    .setBodyParameter("categoryFileId", categoryFileId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            ServiceResponce res = gson.fromJson(result, ServiceResponce.class);
                            // Reported before the status check.
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {

                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }




    /**
     * Sends a signature for one page of a file to "/SignFile" and handles the reply itself. On
     * "OK" it marks the file as checked out, clears the image caches, removes the signature
     * fragment, releases the full-screen bitmap and closes the activity. On a refusal it shows the
     * server's message; runable is called only with exceptions.
     */
    public String SignPaper(final String fileId, String pageNumber, String signature,String toBeBurnedAnn) {
        try {
            State.getInstance().ServiceEnded=false;

            // While the request runs, the signature spinner is visible and the placed signature is
            // hidden; both failure paths below show the signature again.
            State.getInstance().spinnerSig.setVisibility(View.VISIBLE);
            State.getInstance().SignatureImageView.setVisibility(View.INVISIBLE);
            final String sessionId= Session.getSession().sessionId;

            // Posts to the "/SignFile" endpoint.
            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/SignFile";




            // The signature travels under the key "signature" here; SignPaperWithHand uses a
            // differently spelled key.
            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId",sessionId)
                    .setBodyParameter("fileId",fileId)
                    .setBodyParameter("pageNumber",pageNumber)
                    .setBodyParameter("toBeBurnedAnn",toBeBurnedAnn)
                    .setBodyParameter("signature",signature)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if(e == null)
                    {
                        try {

                            // The spinner is hidden and ServiceEnded set to true before parsing,
                            // so both change even if the reply later turns out to be malformed.
                            State.getInstance().spinnerSig.setVisibility(View.GONE);
                            State.getInstance().ServiceEnded=true;
                            Gson gson=new Gson();
                            GeneralService res = gson.fromJson(result, GeneralService.class);
                            // Only "OK" counts as signed; any other status is treated as a refusal
                            // below.
                            if(res.Status.equals("OK"))
                            {
                                // The signed file is now checked out by the current user
                                ArrayList<BrowseItemView> dt = DataAdapter.getInstance().getRepositoryItems();

                                // Every browse item whose id equals fileId is updated, with the
                                // user name taken from the session at this moment.
                                for(int count = 0 ; count < dt.size() ; count++){
                                    if(dt.get(count).getId().equals(fileId)){
                                        dt.get(count).setCheckedOut(true);
                                        dt.get(count).setCheckOutUser(Session.getSession().username);
                                    }
                                }
                                // Both of Ion's caches are cleared, so later loads fetch the
                                // file's images again instead of showing the unsigned ones from
                                // cache.
                                Ion.getDefault(context).getCache().clear();
                                Ion.getDefault(context).getBitmapCache().clear();
                                // Clears the signature image before its fragment is removed.
                                State.getInstance().SignatureImageView.setImageDrawable(null);

                                // The cast to AppCompatActivity throws if context is not one, and
                                // the catch then hands the exception to runable.
                                FragmentHelper.removeSignatureFragment(R.id.fragment_signature,((AppCompatActivity)context).getSupportFragmentManager());

                                // The bitmap is taken out of the page view, which still draws
                                // while the screen closes, recycled to free its pixel memory,
                                // then set to null so nothing later draws or reuses a recycled
                                // bitmap, which would throw.
                                if(State.getInstance().fullScreenBitmap != null) {
                                    State.getInstance().FullscreenImageview.setImageDrawable(null);
                                    State.getInstance().fullScreenBitmap.recycle();
                                    State.getInstance().fullScreenBitmap = null;
                                }
                                ((AppCompatActivity)context).finish();
                                // finish() only schedules the close, so the context can still be
                                // used for this toast.
                                Toast toast = Toast.makeText(context, context.getString(R.string.Signed),
                                        Toast.LENGTH_LONG);
                                // Centred on screen rather than in the default position.
                                toast.setGravity(Gravity.CENTER, 0,0 );
                                toast.show();
                            }else{
                                // A refused signing shows the signature again so the user can
                                // retry, and shows the server's Message as a toast instead of
                                // calling runable.
                                State.getInstance().SignatureImageView.setVisibility(View.VISIBLE);
                                Toast toast = Toast.makeText(context, res.Message,
                                        Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0,0 );
                                toast.show();
                            }
                        }catch (Exception ex) {
                            try {

                                // Parse or UI exceptions on the success path still go to runable.
                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            // The request failed: the placed signature comes back for another try.
                            State.getInstance().spinnerSig.setVisibility(View.GONE);
                            State.getInstance().SignatureImageView.setVisibility(View.VISIBLE);
                            // Network failures reach runable after the signature is made visible
                            // again.
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued; success closes the screen later from the callback.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }




    /**
     * Signs a page with a hand-drawn signature through "/SignFileWithHand". The parameter order is
     * fileId, pageNumber, toBeBurnedAnn, signature, unlike SignPaper, which takes signature before
     * toBeBurnedAnn; all are Strings, so swapped arguments still compile.
     */
    public String SignPaperWithHand(final String fileId,String pageNumber,String toBeBurnedAnn,String signature) {
        try {
            State.getInstance().ServiceEnded=false;

            // Same visual hand-off as SignPaper: spinner on, placed signature hidden.
            State.getInstance().spinnerSig.setVisibility(View.VISIBLE);
            State.getInstance().SignatureImageView.setVisibility(View.INVISIBLE);
            final String sessionId= Session.getSession().sessionId;

            // Posts to "/SignFileWithHand".
            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/SignFileWithHand";




            // The signature is sent under the key "signture", exactly as written, so it must stay
            // spelled this way for the endpoint to receive it.
            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("fileId", fileId)
                    .setBodyParameter("pageNumber", pageNumber)
                    .setBodyParameter("toBeBurnedAnn", toBeBurnedAnn)
                    .setBodyParameter("signture", signature)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if (e == null) {
                        try {

                            // Reset before parsing, as in SignPaper.
                            State.getInstance().spinnerSig.setVisibility(View.GONE);
                            State.getInstance().ServiceEnded=true;
                            Gson gson = new Gson();
                            GeneralService res = gson.fromJson(result, GeneralService.class);
                            // Only an "OK" status runs the success steps.
                            if (res.Status.equals("OK")) {

                                // The signed file is now checked out by the current user
                                ArrayList<BrowseItemView> dt = DataAdapter.getInstance().getRepositoryItems();

                                // Marks every matching browse item as checked out by the session
                                // user.
                                for(int count = 0 ; count < dt.size() ; count++){
                                    if(dt.get(count).getId().equals(fileId)){
                                        dt.get(count).setCheckedOut(true);
                                        dt.get(count).setCheckOutUser(Session.getSession().username);
                                    }
                                }
                                // Clearing both caches forces the signed page image to be fetched
                                // anew.
                                Ion.getDefault(context).getCache().clear();
                                Ion.getDefault(context).getBitmapCache().clear();
                                State.getInstance().SignatureImageView.setImageDrawable(null);

                                // Removing the fragment also requires context to be an
                                // AppCompatActivity.
                                FragmentHelper.removeSignatureFragment(R.id.fragment_signature,((AppCompatActivity)context).getSupportFragmentManager());
                                // The page image at State.imageUrlToSign is reloaded into the
                                // full-screen view by calling run() directly, not on a new thread.
                                // The screen then reports RESULT_OK to its caller and closes,
                                // which needs context to be a FullscreenActivity. Unlike
                                // SignPaper, this path leaves fullScreenBitmap as it is.
                                new GetImageRunable(context,State.getInstance().imageUrlToSign,State.getInstance().FullscreenImageview).run();

                                ((FullscreenActivity)context ).setResult(Activity.RESULT_OK);
                                ((FullscreenActivity)context ).finish();

                                // Shown after finish() was requested, which the context still
                                // allows.
                                Toast toast = Toast.makeText(context, context.getString(R.string.Signed),
                                        Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }else{
                                // A refusal restores the signature for another attempt and shows
                                // the server's message; runable is not called.
                                State.getInstance().SignatureImageView.setVisibility(View.VISIBLE);
                                Toast toast = Toast.makeText(context, res.Message,
                                        Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            // The request failed: the placed signature comes back for another try.
                            State.getInstance().spinnerSig.setVisibility(View.GONE);
                            State.getInstance().SignatureImageView.setVisibility(View.VISIBLE);
                            // Transport failures reach runable, unlike refusals, which only
                            // produce a toast.
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued; the result is handled in the callback itself.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }

    /**
     * Sends the old, new and confirmation passwords to "/ChangePassword" and passes a
     * ChangePasswordService to runable. The values are sent as given; this method does not compare
     * the new and confirmation passwords itself.
     */
    public String ChangePassword(String oldPassword, String newPassword, String confirmPassword) {
        try {
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/ChangePassword";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("oldPassword", oldPassword)
                    .setBodyParameter("newPassword", newPassword)
                    .setBodyParameter("confirmPassword", confirmPassword)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            ChangePasswordService res = gson.fromJson(result, ChangePasswordService.class);
                            // Delivered without a status check.
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }




    /**
     * Fetches the internal mail inbox of the session user from "/InternalEmailGetUserInbox" and
     * passes an InboxService to runable.
     */
    public String GetInbox() {
        try {
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/InternalEmailGetUserInbox";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // InboxService is used only here.
                            InboxService res = gson.fromJson(result, InboxService.class);
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Fetches the internal mail report from "/InternalEmailReportGet" and passes an
     * EmailReportService to runable.
     */
    public String GetInternalEmailReport() {
        try {
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/InternalEmailReportGet";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // Delivered without a status check.
                            EmailReportService res = gson.fromJson(result, EmailReportService.class);
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }





    /**
     * Deletes one internal mail by id through "/InternalEmailDelete" and passes a DeleteService to
     * runable. The receiver has to read its status to know whether the mail was removed.
     */
    public String DeleteInternalEmail(String emailId) {
        try {
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/InternalEmailDelete";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("emailId", emailId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // No status check is made here.
                            DeleteService res = gson.fromJson(result, DeleteService.class);
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }





    /**
     * Sends an internal mail through "/InternalEmailSend". Subject, body and the three recipient
     * fields are posted as the caller formats them; this method neither splits nor checks the
     * addresses.
     */
    public String SendInternalEmail(String subject, String body, String toEmails, String ccEmails, String bccEmails) {
        try {
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/InternalEmailSend";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("subject", subject)
                    .setBodyParameter("body", body)
                    .setBodyParameter("toEmails", toEmails)
                    .setBodyParameter("ccEmails", ccEmails)
                    .setBodyParameter("bccEmails", bccEmails)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // SendEmailService is delivered without a status check.
                            SendEmailService res = gson.fromJson(result, SendEmailService.class);
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Fetches the attachments of one mail from "/InternalEmailGetAttachsAndSetReaded" and passes
     * an AttachsService to runable.
     */
    public String GetAttachs(String emailId ) {
        try {
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/InternalEmailGetAttachsAndSetReaded";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("emailId", emailId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // Delivered without a status check.
                            AttachsService res = gson.fromJson(result, AttachsService.class);
                            runable.Run(res);
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Loads an attachment's content from "/InternalEmailGetAttachmentContent", naming its
     * repository, document and category file. It shows no spinner, reloads repository privileges
     * like GetUserTasks, and marks a repository as opened on an "OK" status.
     */
    public String GetAttachsContent(String repo, String documentId , String categoryFileId) {
        try {
            State.getInstance().ServiceEnded=false;

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/InternalEmailGetAttachmentContent";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("repo", repo)
                    .setBodyParameter("documentId", documentId)
                    .setBodyParameter("categoryFileId", categoryFileId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            AttachsContentResponce res = gson.fromJson(result, AttachsContentResponce.class);

                            // Load the privileges of the attachment's repository, as GetRepoContent does
                            LoadRepositoryPrivileges();

                            // runable runs before isRepoOpened is set, so the receiver sees the
                            // earlier value; if Run throws, the flag stays unchanged.
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {
                                // Only an "OK" reply marks a repository as opened.
                                State.getInstance().isRepoOpened = true;
                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }






    /**
     * Fetches the internal mail address book from "/InternalEmailGetAddressBook" and passes a
     * UsersService to runable. That is the same type GetUsersList and GetUsersByGroupList deliver.
     */
    public String GetAddressBook() {
        try {
            // Set before the request and not cleared by anything in this class, even when the
            // request fails or setup throws further down.
            State.getInstance().isAddressBook = true;
            State.getInstance().ServiceEnded=false;

            State.getInstance().spinner.setVisibility(View.VISIBLE);

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/InternalEmailGetAddressBook";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            // Parsed into the type shared with the user lists.
                            UsersService res = gson.fromJson(result, UsersService.class);
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {
                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued; isAddressBook is already true.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return "ERROR";
    }


    /**
     * Fetches file information from "/GetFileInfo" without a spinner and passes it to runable as a
     * MetaDataServiceRes, the same type as document and attachment metadata.
     */
    public String GetFileMetaData(String fileId ) {
        try {
            State.getInstance().ServiceEnded=false;

            final String sessionId= Session.getSession().sessionId;


            String serviceUrl= Session.getSession().Conf.GetServiceURL(context) + "/GetFileInfo";


            Ion.with(this.context).load(serviceUrl)
                    .setBodyParameter("sessionId", sessionId)
                    .setBodyParameter("fileId", fileId)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result ) {
                    if(e == null)
                    {
                        try {
                            Gson gson=new Gson();
                            MetaDataServiceRes res = gson.fromJson(result, MetaDataServiceRes.class);
                            // Delivered before the status check.
                            runable.Run(res);
                            if(res.Status.equals("OK"))
                            {

                            }
                        }catch (Exception ex) {
                            try {

                                runable.Run(ex);
                                ex.printStackTrace();
                            }
                            catch(Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            runable.Run(e);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Queued only.
            return "OK";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // Setup failed; no request and no callback.
        return "ERROR";
    }






}
