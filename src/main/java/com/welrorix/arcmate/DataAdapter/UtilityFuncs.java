/*
 * Turns parsed service responses into list items and stores them in the DataAdapter or State
 * singletons. It loads page and full-screen images with Ion while toggling spinners held in State.
 * It also turns breadcrumb clicks into NetworkHelper requests chosen by the clicked item's type.
 * The navigation methods share flags in State.getInstance(): most of them set FilePageIndex,
 * CanUpload, DocOpened or the file category before starting requests, and a FileCategory click
 * relies on a document id (BrowsingdocId or RoutingdocId) stored by an earlier Document step. Each
 * navigation call builds a fresh RepositoryJob and NetworkHelper for the given activity, and three
 * small queries report screen size class, rotation and whether the display is wider than tall.
 */
package com.welrorix.arcmate.DataAdapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welrorix.arcmate.BrowseActivity;
import com.welrorix.arcmate.Model.AttachsResult;
import com.welrorix.arcmate.Model.CurrentActivityName;
import com.welrorix.arcmate.Model.DocTypeResult;
import com.welrorix.arcmate.Model.Group;
import com.welrorix.arcmate.Model.InboxResult;
import com.welrorix.arcmate.Model.InboxService;
import com.welrorix.arcmate.Model.Operation;
import com.welrorix.arcmate.Model.ResultItemCategory;
import com.welrorix.arcmate.Model.Rotation;
import com.welrorix.arcmate.Model.response.AttachsContentResponce;
import com.welrorix.arcmate.Model.response.AttachsService;
import com.welrorix.arcmate.Model.response.DocTypeSerResponce;
import com.welrorix.arcmate.Model.response.GroupService;
import com.welrorix.arcmate.Model.response.MetaDataServiceRes;
import com.welrorix.arcmate.Model.response.OperationService;
import com.welrorix.arcmate.Model.response.ReposResponce;
import com.welrorix.arcmate.Model.response.SearchResponce;
import com.welrorix.arcmate.Model.response.ServiceResponce;
import com.welrorix.arcmate.Model.response.SignatureService;
import com.welrorix.arcmate.Model.response.UsersService;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.R;
import com.welrorix.arcmate.View.ImageFile.ImageFileViewFragment;
import com.welrorix.arcmate.View.MetaData.MetaDataItem;
import com.welrorix.arcmate.View.MyJobs.RoutingItemView;
import com.welrorix.arcmate.View.Repository.BrowseItemView;
import com.welrorix.arcmate.View.Signature.SignatureOnClicRunnabe;
import com.welrorix.arcmate.View.Utility.FragmentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CancellationException;

import uk.co.senab.photoview.PhotoView;

/**
 * Only static members; apart from the three screen queries, every method returns nothing and works
 * by writing into the State and DataAdapter singletons or by starting requests.
 */
public class UtilityFuncs {

    /**
     * The size bits of screenLayout are compared as numbers, and the Android size constants rise
     * from small to xlarge, so LARGE and XLARGE screens return true while SMALL, NORMAL and
     * UNDEFINED (0) return false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Picks the item type by State.CurrentActivity. Browse, tablet browse and login get
     * BrowseItemView rows in the repository items, and phone and tablet MyJobs get RoutingItemView
     * rows in the routing items. For any other activity no list is built and DataAdapter is left
     * unchanged. An empty Result array stores an empty list, and a null Result throws
     * NullPointerException to the caller, since nothing here catches it.
     */
    public static void AddRepoList(ServiceResponce serviceResponce) {
        if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity || State.getInstance().CurrentActivity == CurrentActivityName.TabletBrowseActivity) {
            ArrayList<BrowseItemView> reposResults = new ArrayList<>();
            for (int i = 0; i < serviceResponce.Result.length; i++) {
                // Every row gets the same colour string. The browse form also carries the original
                // name, versioning and checkout fields, which the routing form below leaves out.
                BrowseItemView result = new BrowseItemView(serviceResponce.Result[i].ItemTitle, "#e2e2e2", serviceResponce.Result[i].ItemIcon, serviceResponce.Result[i].ItemType, serviceResponce.Result[i].ItemId, serviceResponce.Result[i].ItemParentId, serviceResponce.Result[i].ItemCategory, serviceResponce.Result[i].ItemComments, serviceResponce.Result[i].ItemCreationDate, serviceResponce.Result[i].ItemOrginalName, serviceResponce.Result[i].Versioning, serviceResponce.Result[i].CheckedOut, serviceResponce.Result[i].CheckedOutUser);
                reposResults.add(result);
            }
            DataAdapter.getInstance().setRepositoryItems(reposResults);
        } else if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity) {
            ArrayList<RoutingItemView> reposResults = new ArrayList<>();
            for (int i = 0; i < serviceResponce.Result.length; i++) {
                RoutingItemView result = new RoutingItemView(serviceResponce.Result[i].ItemTitle, "#e2e2e2", serviceResponce.Result[i].ItemIcon, serviceResponce.Result[i].ItemType, serviceResponce.Result[i].ItemId, serviceResponce.Result[i].ItemParentId, serviceResponce.Result[i].ItemCategory, serviceResponce.Result[i].ItemComments, serviceResponce.Result[i].ItemCreationDate);

                reposResults.add(result);
            }
            DataAdapter.getInstance().setRoutingsItems(reposResults);
        } else if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsTabletActivity) {
            ArrayList<RoutingItemView> reposResults = new ArrayList<>();
            for (int i = 0; i < serviceResponce.Result.length; i++) {
                RoutingItemView result = new RoutingItemView(serviceResponce.Result[i].ItemTitle, "#e2e2e2", serviceResponce.Result[i].ItemIcon, serviceResponce.Result[i].ItemType, serviceResponce.Result[i].ItemId, serviceResponce.Result[i].ItemParentId, serviceResponce.Result[i].ItemCategory, serviceResponce.Result[i].ItemComments, serviceResponce.Result[i].ItemCreationDate);

                reposResults.add(result);
            }
            DataAdapter.getInstance().setRoutingsItems(reposResults);
        } else if (State.getInstance().CurrentActivity == CurrentActivityName.LoginActivity) {
            ArrayList<BrowseItemView> reposResults = new ArrayList<>();
            for (int i = 0; i < serviceResponce.Result.length; i++) {
                BrowseItemView result = new BrowseItemView(serviceResponce.Result[i].ItemTitle, "#e2e2e2", serviceResponce.Result[i].ItemIcon, serviceResponce.Result[i].ItemType, serviceResponce.Result[i].ItemId, serviceResponce.Result[i].ItemParentId, serviceResponce.Result[i].ItemCategory, serviceResponce.Result[i].ItemComments, serviceResponce.Result[i].ItemCreationDate, serviceResponce.Result[i].ItemOrginalName, serviceResponce.Result[i].Versioning, serviceResponce.Result[i].CheckedOut, serviceResponce.Result[i].CheckedOutUser);
                reposResults.add(result);
            }
            DataAdapter.getInstance().setRepositoryItems(reposResults);
        }
    }

    /**
     * Copies all twelve fields of each inbox entry, in response order, into a fresh list that
     * replaces the inbox items; an empty result leaves an empty inbox list.
     */
    public static void AddInboxList(InboxService inbox) {
        ArrayList<InboxResult> reposResults = new ArrayList<>();
        for (int i = 0; i < inbox.Result.length; i++) {
            InboxResult result = new InboxResult(inbox.Result[i].Id, inbox.Result[i].From, inbox.Result[i].To, inbox.Result[i].RealTo, inbox.Result[i].CC, inbox.Result[i].BCC, inbox.Result[i].Date, inbox.Result[i].Subject, inbox.Result[i].Body, inbox.Result[i].IsReaded, inbox.Result[i].Repo, inbox.Result[i].IconPath);
            reposResults.add(result);
        }
        DataAdapter.getInstance().setInboxItems(reposResults);
    }

    /**
     * Unlike the ServiceResponce overload, this one chooses by State.isBrowsing rather than by the
     * current activity. The second condition is the negation of the first, so exactly one branch
     * runs. Each branch also keeps its list in State as a parent list.
     */
    public static void AddRepoList(ReposResponce serviceResponce) {

        if (State.getInstance().isBrowsing) {
            ArrayList<BrowseItemView> reposResults = new ArrayList<>();
            for (int i = 0; i < serviceResponce.Result.length; i++) {
                BrowseItemView result = new BrowseItemView(serviceResponce.Result[i].ItemTitle, "#e2e2e2", serviceResponce.Result[i].ItemIcon, serviceResponce.Result[i].ItemType, serviceResponce.Result[i].ItemId, serviceResponce.Result[i].ItemParentId, serviceResponce.Result[i].ItemCategory, serviceResponce.Result[i].ItemComments, serviceResponce.Result[i].ItemCreationDate, serviceResponce.Result[i].ItemOrginalName, serviceResponce.Result[i].Versioning, serviceResponce.Result[i].CheckedOut, serviceResponce.Result[i].CheckedOutUser);
                reposResults.add(result);
            }
            DataAdapter.getInstance().setRepositoryItems(reposResults);
            // parentList is overwritten on every browse response, so it holds the most recent
            // repository listing.
            State.getInstance().parentList = reposResults;
        } else if (!State.getInstance().isBrowsing) {
            ArrayList<RoutingItemView> reposResults = new ArrayList<>();
            for (int i = 0; i < serviceResponce.Result.length; i++) {
                RoutingItemView result = new RoutingItemView(serviceResponce.Result[i].ItemTitle, "#e2e2e2", serviceResponce.Result[i].ItemIcon, serviceResponce.Result[i].ItemType, serviceResponce.Result[i].ItemId, serviceResponce.Result[i].ItemParentId, serviceResponce.Result[i].ItemCategory, serviceResponce.Result[i].ItemComments, serviceResponce.Result[i].ItemCreationDate);
                reposResults.add(result);
            }
            DataAdapter.getInstance().setRoutingsItems(reposResults);
            // Likewise parentMyjobsList holds the most recent task listing, and the browse parent
            // list is not touched on this path.
            State.getInstance().parentMyjobsList = reposResults;
        }
    }

    /**
     * Always builds browse rows, whatever the current activity or isBrowsing says, so this listing
     * replaces the repository items even while the task view is showing.
     */
    public static void AddRepoList(AttachsContentResponce serviceResponce) {


        ArrayList<BrowseItemView> reposResults = new ArrayList<>();
        for (int i = 0; i < serviceResponce.Result.length; i++) {
            BrowseItemView result = new BrowseItemView(serviceResponce.Result[i].ItemTitle, "#e2e2e2", serviceResponce.Result[i].ItemIcon, serviceResponce.Result[i].ItemType, serviceResponce.Result[i].ItemId, serviceResponce.Result[i].ItemParentId, serviceResponce.Result[i].ItemCategory, serviceResponce.Result[i].ItemComments, serviceResponce.Result[i].ItemCreationDate, serviceResponce.Result[i].ItemOrginalName, serviceResponce.Result[i].Versioning, serviceResponce.Result[i].CheckedOut, serviceResponce.Result[i].CheckedOutUser);
            reposResults.add(result);
        }
        DataAdapter.getInstance().setRepositoryItems(reposResults);
    }

    /**
     * The key/value pairs go straight into State.Attachments rather than into DataAdapter, and the
     * previous list is replaced, not extended.
     */
    public static void AddAttachmentsList(AttachsService serviceResponce) {
        ArrayList<AttachsResult> reposResults = new ArrayList<>();
        for (int i = 0; i < serviceResponce.Result.length; i++) {
            AttachsResult result = new AttachsResult(serviceResponce.Result[i].Key, serviceResponce.Result[i].Value);
            reposResults.add(result);
        }
        State.getInstance().Attachments = reposResults;
    }


    /**
     * Start time in milliseconds of the latest displayFilePage request, which the load callback
     * uses to log elapsed time. Because it is a single static, a second request started before the
     * first completes resets it, and the first callback then measures from the second start.
     */
    static long time;

    /**
     * Loads a page image from path into the zoomable view with Ion and shows State.spinner while
     * it loads. The view's maximum zoom is set to 16 before the request. The timeout of 500000 ms
     * is a little over eight minutes. The method returns at once, and the outcome arrives through
     * the callback.
     */
    public static void displayFilePage(final Context context, String path, final PhotoView selectedImageView) {

        selectedImageView.setMaximumScale(16);
        try {
            Log.d("load_image", path);
            // The spinner is shown before the request starts and hidden in the callback unless the
            // load was cancelled.
            State.getInstance().spinner.setVisibility(View.VISIBLE);
            time = System.currentTimeMillis();
            Ion.with(context)
                    .load(path)
                    .setTimeout(500000)
                    .withBitmap()
                    .smartSize(true)
                    .deepZoom()
                    .intoImageView(selectedImageView)
                    .setCallback(new FutureCallback<ImageView>() {
                        @Override
                        public void onCompleted(Exception e, ImageView result) {
                            // notify must be called while holding the view's monitor, or Java
                            // throws IllegalMonitorStateException. It wakes one thread, if any,
                            // that is waiting on this same view object.
                            synchronized (selectedImageView) {
                                selectedImageView.refreshDrawableState();
                                selectedImageView.notify();
                            }

                            // Logs the elapsed milliseconds since the shared time field was set.
                            Log.d("load_image", String.valueOf(System.currentTimeMillis() - time));

                            if (e != null) {
                                // Cancellation is logged but not shown to the user, and the
                                // spinner is left to the load that replaced this one; any other
                                // failure hides the spinner and shows its message as a toast.
                                if (!(e instanceof CancellationException)) {
                                    State.getInstance().spinner.setVisibility(View.GONE);
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                Log.d("load_image", "Exception" + e.getClass().getName());
                            } else {
                                // On success only the spinner needs hiding, because intoImageView
                                // has already put the image in the view.
                                State.getInstance().spinner.setVisibility(View.GONE);

                            }
                        }
                    });
        } catch (Exception ex) {
            // Only exceptions thrown while building or starting the request end up here, for
            // example a null spinner in State; failures during the load go to the callback
            // instead.
            ex.printStackTrace();
        }
    }

    /**
     * Loads a bitmap for the signature screen under spinnerSig, with smartSize off (unlike
     * displayFilePage) and the long-operation timeout from ConfigurationManager. The decoded
     * bitmap is kept in State.fullScreenBitmap so that the next call can recycle it. After a
     * successful load the callback goes on into the signature flow. On an error or a null bitmap
     * it does nothing further, so the view stays cleared and fullScreenBitmap stays null.
     */
    public static void displayFullScreenFilePage(final Context context, String path, final ImageView selectedImageView) {

        try {
            // spinnerSig is shown before any bitmap work, so it covers the recycling and the load.
            State.getInstance().spinnerSig.setVisibility(View.VISIBLE);
            // Releases the bitmap from an earlier full-screen load before starting a new one, taking
            // it out of the view first so the view never draws it recycled. From here until a
            // successful callback, fullScreenBitmap is null.
            if (State.getInstance().fullScreenBitmap != null) {
                selectedImageView.setImageDrawable(null);
                State.getInstance().fullScreenBitmap.recycle();
                State.getInstance().fullScreenBitmap = null;
            }

            Ion.with(context)
                    .load(path)
                    .setTimeout(ConfigurationManager.LongOperationTimeOut)
                    .withBitmap()
                    .smartSize(false)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {

                            // The & operator evaluates both sides every time; the flag is true
                            // only when there was no exception and a bitmap arrived.
                            boolean resultValue = (e == null) & (result != null);

                            if (resultValue) {
                                // The new bitmap goes into the view before any older one is
                                // recycled below, so the view never holds a recycled bitmap. For
                                // example, with two quick calls A then B, both clear the field at
                                // the start; A's callback stores bitmap A, and B's callback shows
                                // B and then recycles A here.
                                selectedImageView.setImageBitmap(result);

                                if (State.getInstance().fullScreenBitmap != null) {
                                    State.getInstance().fullScreenBitmap.recycle();
                                    State.getInstance().fullScreenBitmap = null;
                                }

                                // From here State owns the bitmap, and the next call of this
                                // method recycles it.
                                State.getInstance().fullScreenBitmap = result;

                                // With no signature chosen, the user's signatures are requested next.
                                // With one chosen, the signature action runs for the stored
                                // SignatureURL, and the spinner is hidden only after it returns.
                                if (!State.getInstance().isSignatureChoosed) {
                                    State.getInstance().spinnerSig.setVisibility(View.GONE);
                                    RepositoryJob runnableJob = new RepositoryJob(context);
                                    NetworkHelper networkHelper = new NetworkHelper(context, runnableJob);
                                    networkHelper.GetUserSignatures();
                                } else {
                                    // The runnable is called directly with run, not started on a
                                    // thread.
                                    SignatureOnClicRunnabe onClicRunnabe = new SignatureOnClicRunnabe(context);
                                    onClicRunnabe.setSignatureURL(State.getInstance().SignatureURL);
                                    onClicRunnabe.run();
                                    State.getInstance().spinnerSig.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

        } catch (Exception ex) {
        }
    }


    /**
     * Handles a click on breadcrumb item index in the repository view. It resets the page index
     * and file flag and reloads the breadcrumb back to that item. Then, by the item's type, it
     * starts again from the repository list (-1), reloads a repository or folder listing, opens a
     * document at category "1", opens another category of the current document, or shows the file
     * image fragment. An out-of-range index throws IndexOutOfBoundsException, which the catch
     * prints, and no request is made. A type that matches no branch leaves only the resets and the
     * reload done.
     */
    public static void SelectDir(AppCompatActivity dash, int index) {
        try {

            // Page numbering starts again at 1 for whatever is opened next.
            State.getInstance().FilePageIndex = 1;
            State.getInstance().fileIsShowing = false;

            // The type lookups below read the breadcrumb list as it stands after this reload, so
            // index must still be valid in that list.
            State.getInstance().BreadCrumb.ReloadBreadCrumbBackButton(index);

            RepositoryJob runnableJob = new RepositoryJob(dash);
            NetworkHelper networkHelper = new NetworkHelper(dash, runnableJob);
            // Type -1 is checked before any ResultItemCategory value. ClearBreadCrumb runs after
            // the reload above, so the trail is empty before the repository list is requested
            // again.
            if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == -1) {
                State.getInstance().CanUpload = false;
                State.getInstance().ResetVariable();
                State.getInstance().DrawerRunnableClicked = true;
                State.getInstance().isBrowsing = true;
                State.getInstance().BreadCrumb.ClearBreadCrumb();
                networkHelper.GetRepos();

            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Repository.getInteger()) {
                State.getInstance().CanUpload = false;
                State.getInstance().DocOpened = false;
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                // The title of the repository item is the key for both requests: from
                // BrowseActivity it loads repository content, and from any other Current activity
                // it loads the user's tasks.
                if (State.getInstance().Current instanceof BrowseActivity) {
                    networkHelper.GetRepoContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getTilte());
                } else {
                    networkHelper.GetUserTasks(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getTilte());
                }

            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Folder.getInteger()) {
                State.getInstance().CanUpload = false;
                State.getInstance().DocOpened = false;
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                networkHelper.GetFolderContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());

            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Document.getInteger()) {
                // A document opens at file category "1": FileCategoryId and the category request
                // both use "1". BrowsingdocId is stored because later FileCategory clicks take the
                // document id from it rather than from the breadcrumb.
                State.getInstance().CanUpload = true;
                State.getInstance().DocOpened = true;
                State.getInstance().FileCategoryId = "1";
                State.getInstance().BrowsingdocId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId();
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                networkHelper.GetFileCategoryContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId(), "1");
                networkHelper.GetDocumentMetaData(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());
            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.FileCategory.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                State.getInstance().CanUpload = true;
                State.getInstance().DocOpened = true;
                State.getInstance().FileCategoryId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId();
                networkHelper.GetDocumentMetaData(State.getInstance().BrowsingdocId);

                networkHelper.GetFileCategoryContent(State.getInstance().BrowsingdocId, State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());
            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.File.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                // The image fragment receives the breadcrumb index, not a file id.
                FragmentHelper.putImageFragment(ImageFileViewFragment.newInstance(index), R.id.fragment_browse, dash.getSupportFragmentManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Breadcrumb navigation for the task view. It differs from SelectDir in four ways: it removes
     * the signature fragment, it takes the document id from RoutingdocId, it leaves CanUpload
     * untouched, and it has no branch for type -1 or for Folder. For those two types only the
     * breadcrumb reload happens.
     */
    public static void TasksSelectDir(AppCompatActivity dash, int index) {
        try {

            State.getInstance().FilePageIndex = 1;
            State.getInstance().fileIsShowing = false;
            // The signature fragment is removed only if it exists, so a click from a screen
            // without it does no fragment work here.
            if (FragmentHelper.isExisted(R.id.fragment_signature, dash.getSupportFragmentManager())) {
                FragmentHelper.removeSignatureFragment(R.id.fragment_signature, dash.getSupportFragmentManager());

            }
            State.getInstance().BreadCrumb.ReloadBreadCrumbBackButton(index);

            RepositoryJob runnableJob = new RepositoryJob(dash);
            NetworkHelper networkHelper = new NetworkHelper(dash, runnableJob);

            if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Repository.getInteger()) {
                State.getInstance().DocOpened = false;
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                networkHelper.GetUserTasks(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getTilte());

            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Document.getInteger()) {
                // Unlike SelectDir, RoutingdocId is not set here, so a later FileCategory click
                // uses whatever RoutingdocId already holds.
                State.getInstance().DocOpened = true;
                State.getInstance().FileCategoryId = "1";
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());

                networkHelper.GetFileCategoryContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId(), "1");
                networkHelper.GetDocumentMetaData(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());
            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.FileCategory.getInteger()) {
                State.getInstance().DocOpened = true;
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                // As in SelectDir, metadata is requested before the category content, but the
                // document id here is RoutingdocId.
                networkHelper.GetDocumentMetaData(State.getInstance().RoutingdocId);

                networkHelper.GetFileCategoryContent(State.getInstance().RoutingdocId, State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());
            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.File.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                FragmentHelper.putImageFragment(ImageFileViewFragment.newInstance(index), R.id.fragment_browse, dash.getSupportFragmentManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps the default display's rotation to the Rotation enum: 0 to Portrait, 90 to Landscape and
     * 180 to ReversePortrait. The default branch takes 270 and any other value, so the method
     * always returns one of four values.
     */
    public static Rotation getRotation(Context context) {
        final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
        Rotation rot;
        switch (rotation) {
            case Surface.ROTATION_0:
                rot = Rotation.Portrait;
                break;
            case Surface.ROTATION_90:
                rot = Rotation.Landscape;
                break;
            case Surface.ROTATION_180:
                rot = Rotation.ReversePortrait;
                break;
            default:
                rot = Rotation.ReverseLandscape;
                break;
        }
        return rot;
    }


    /**
     * The key/value pairs, in response order, replace the metadata items; an empty result stores
     * an empty list.
     */
    public static void AddMetaDataList(MetaDataServiceRes serviceResponce) {

        ArrayList<MetaDataItem> reposResults = new ArrayList<>();

        for (int i = 0; i < serviceResponce.Result.length; i++) {
            MetaDataItem result = new MetaDataItem(serviceResponce.Result[i].Key, serviceResponce.Result[i].Value);
            reposResults.add(result);
        }
        DataAdapter.getInstance().setMetaDataItems(reposResults);
    }

    /**
     * Builds the document-type picker entries, with "ALL" always first and then each type title in
     * response order, plus a map from title to type. For example, titles A and B give the list
     * [ALL, A, B] and a map with keys A and B. A title repeated in the response shows up twice in
     * the list but once in the map, holding the later entry. The one list is passed to both the
     * quick and the complete search setters.
     */
    public static void AddDocType(DocTypeSerResponce docTypeResponce) {
        ArrayList<String> quickSearchResults = new ArrayList<String>();
        HashMap<String, DocTypeResult> docTypeResults = new HashMap<>();

        quickSearchResults.add("ALL");
        for (DocTypeResult resultItem : docTypeResponce.Result) {
            quickSearchResults.add(resultItem.ItemTitle);
            docTypeResults.put(resultItem.ItemTitle, resultItem);
        }
        DataAdapter.getInstance().setDocTypeResults(docTypeResults);
        DataAdapter.getInstance().setQuickSearchItems(quickSearchResults);
        DataAdapter.getInstance().setCompleteSearchItems(quickSearchResults);


    }

    /**
     * Search hits use the ten-argument BrowseItemView form. The creator takes the slot that the
     * other overloads fill with the parent id, and a fixed 1000 and two empty strings fill the
     * category, comments and date slots. Versioning and checkout fields are not passed. The result
     * replaces the repository items, so search hits appear in the browse list.
     */
    public static void AddRepoList(SearchResponce searchResponce) {
        ArrayList<BrowseItemView> reposResults = new ArrayList<>();
        for (int i = 0; i < searchResponce.SearchResault.length; i++) {
            BrowseItemView result = new BrowseItemView(searchResponce.SearchResault[i].DocumentTitle, "#e2e2e2", searchResponce.SearchResault[i].DocumentTypeImage, searchResponce.SearchResault[i].DocumentType, searchResponce.SearchResault[i].DocumentID, searchResponce.SearchResault[i].Creator, 1000, "", "", searchResponce.SearchResault[i].ItemOrginalName);
            reposResults.add(result);
        }
        DataAdapter.getInstance().setRepositoryItems(reposResults);
    }

    /**
     * Only user names are kept, in response order; duplicates are kept as they come.
     */
    public static void AddUsersList(UsersService usersService) {
        ArrayList<String> users = new ArrayList<>();
        for (int i = 0; i < usersService.Result.length; i++) {
            users.add(usersService.Result[i].UserName);
        }
        DataAdapter.getInstance().setUsersList(users);
    }

    /**
     * The new list holds the same Group objects as the response. A null Result array throws
     * NullPointerException, as for-each over a null array does.
     */
    public static void AddGroupsList(GroupService groupService) {
        ArrayList<Group> groups = new ArrayList<>();
        for (Group resultItem : groupService.Result) {
            groups.add(resultItem);
        }
        DataAdapter.getInstance().setGroupList(groups);
    }

    /**
     * Works like AddGroupsList: the response's Operation objects are collected into a new list,
     * and a null Result throws the same way.
     */
    public static void AddOperationsList(OperationService operationService) {
        ArrayList<Operation> operations = new ArrayList<>();
        for (Operation resultItem : operationService.Result) {
            operations.add(resultItem);
        }
        DataAdapter.getInstance().setOperationList(operations);
    }

    /**
     * Signatures and SignaturesKey are parallel lists. Both are cleared first and filled from the
     * same entry at each step, so position i in one matches position i in the other. If an
     * exception is thrown part way, such as from a null Result, the catch prints it and the lists
     * are left cleared or partly filled.
     */
    public static void AddSignaturesList(SignatureService signatureService) {
        try {
            State.getInstance().Signatures.clear();
            State.getInstance().SignaturesKey.clear();
            for (int i = 0; i < signatureService.Result.length; i++) {
                State.getInstance().Signatures.add(signatureService.Result[i].SignatureImage);
                State.getInstance().SignaturesKey.add(signatureService.Result[i].SignatureKey);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares the width and height in pixels of the default display from getSize. Equal sides
     * return false, so a square display does not count as wider.
     */
    public static boolean IsWidthLarger(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        return (width > height);

    }


    /**
     * Reloads the content for breadcrumb item index without reloading the breadcrumb, so the trail
     * stays as it is. It has no -1 branch. Its Document branch sets neither FileCategoryId nor
     * BrowsingdocId, so those keep their earlier values. Exceptions, including an out-of-range
     * index, are printed and swallowed.
     */
    public static void Refresh(AppCompatActivity dash, int index) {
        try {

            State.getInstance().FilePageIndex = 1;
            State.getInstance().fileIsShowing = false;


            RepositoryJob runnableJob = new RepositoryJob(dash);
            NetworkHelper networkHelper = new NetworkHelper(dash, runnableJob);

            if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Repository.getInteger()) {
                State.getInstance().CanUpload = false;
                State.getInstance().DocOpened = false;
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                if (State.getInstance().Current instanceof BrowseActivity) {
                    networkHelper.GetRepoContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getTilte());
                } else {
                    networkHelper.GetUserTasks(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getTilte());
                }

            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Folder.getInteger()) {
                State.getInstance().CanUpload = false;
                State.getInstance().DocOpened = false;
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                networkHelper.GetFolderContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());

            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Document.getInteger()) {
                State.getInstance().CanUpload = true;
                State.getInstance().DocOpened = true;
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                networkHelper.GetFileCategoryContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId(), "1");
                networkHelper.GetDocumentMetaData(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());
            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.FileCategory.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                State.getInstance().CanUpload = true;
                State.getInstance().DocOpened = true;
                State.getInstance().FileCategoryId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId();

                // The category refresh takes the document id from BrowsingdocId and requests
                // metadata before the category content.
                networkHelper.GetDocumentMetaData(State.getInstance().BrowsingdocId);
                networkHelper.GetFileCategoryContent(State.getInstance().BrowsingdocId, State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());
            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.File.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                FragmentHelper.putImageFragment(ImageFileViewFragment.newInstance(index), R.id.fragment_browse, dash.getSupportFragmentManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tablet variant: it sets breadCrumbClicked, calls ReloadBreadCrumb rather than the
     * back-button reload, and leaves FilePageIndex alone. A Repository item always loads
     * repository content, with no task path. There is no File branch, so a file item causes only
     * the flag change and the reload.
     */
    public static void RefreshTablet(AppCompatActivity dash, int index) {
        try {

            State.getInstance().breadCrumbClicked = true;
            State.getInstance().fileIsShowing = false;

            State.getInstance().BreadCrumb.ReloadBreadCrumb(index);


            RepositoryJob runnableJob = new RepositoryJob(dash);
            NetworkHelper networkHelper = new NetworkHelper(dash, runnableJob);

            if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Repository.getInteger()) {
                State.getInstance().CanUpload = false;
                State.getInstance().DocOpened = false;
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                networkHelper.GetRepoContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getTilte());

            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Folder.getInteger()) {
                State.getInstance().CanUpload = false;
                State.getInstance().DocOpened = false;
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                networkHelper.GetFolderContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());

            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Document.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                // Storing BrowsingdocId here lets a later FileCategory refresh on the tablet find
                // the document. Metadata is requested before category "1", the reverse of the
                // phone order.
                State.getInstance().BrowsingdocId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId();
                State.getInstance().CanUpload = true;
                State.getInstance().DocOpened = true;
                networkHelper.GetDocumentMetaData(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());

                networkHelper.GetFileCategoryContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId(), "1");
            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.FileCategory.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                State.getInstance().CanUpload = true;
                State.getInstance().DocOpened = true;
                State.getInstance().FileCategoryId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId();

                networkHelper.GetDocumentMetaData(State.getInstance().BrowsingdocId);
                networkHelper.GetFileCategoryContent(State.getInstance().BrowsingdocId, State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Task-view refresh: like Refresh, but it changes neither CanUpload nor DocOpened, and it
     * takes the document id for categories from RoutingdocId. The breadcrumb is not reloaded.
     */
    public static void RefreshMyjobs(AppCompatActivity dash, int index) {
        try {

            State.getInstance().FilePageIndex = 1;
            State.getInstance().fileIsShowing = false;


            RepositoryJob runnableJob = new RepositoryJob(dash);
            NetworkHelper networkHelper = new NetworkHelper(dash, runnableJob);

            if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Repository.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                networkHelper.GetUserTasks(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getTilte());

            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Document.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());

                // Category "1" is requested without updating FileCategoryId, which keeps its
                // previous value.
                networkHelper.GetFileCategoryContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId(), "1");
                networkHelper.GetDocumentMetaData(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());
            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.FileCategory.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                State.getInstance().FileCategoryId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId();

                networkHelper.GetDocumentMetaData(State.getInstance().RoutingdocId);
                networkHelper.GetFileCategoryContent(State.getInstance().RoutingdocId, State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());
            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.File.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                FragmentHelper.putImageFragment(ImageFileViewFragment.newInstance(index), R.id.fragment_browse, dash.getSupportFragmentManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tablet task refresh: it sets breadCrumbClicked, reloads the breadcrumb to index, keeps
     * FilePageIndex and has no File branch. Its Document branch stores RoutingdocId, which the
     * FileCategory branch below then reads.
     */
    public static void RefreshTabletMyjobs(AppCompatActivity dash, int index) {

        try {
            State.getInstance().breadCrumbClicked = true;
            State.getInstance().fileIsShowing = false;

            State.getInstance().BreadCrumb.ReloadBreadCrumb(index);

            RepositoryJob runnableJob = new RepositoryJob(dash);
            NetworkHelper networkHelper = new NetworkHelper(dash, runnableJob);

            if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Repository.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                networkHelper.GetUserTasks(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getTilte());

            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.Document.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                State.getInstance().RoutingdocId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId();

                networkHelper.GetDocumentMetaData(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());

                networkHelper.GetFileCategoryContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId(), "1");
            } else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getType() == ResultItemCategory.FileCategory.getInteger()) {
                FragmentHelper.hideFragment(R.id.fragment_browse, dash.getSupportFragmentManager());
                State.getInstance().FileCategoryId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId();

                networkHelper.GetDocumentMetaData(State.getInstance().RoutingdocId);
                networkHelper.GetFileCategoryContent(State.getInstance().RoutingdocId, State.getInstance().BreadCrumb.getBreadCrumbItems().get(index).getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
