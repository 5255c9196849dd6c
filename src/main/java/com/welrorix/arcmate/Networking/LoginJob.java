/*
 * Handles the outcome of a login call: Run picks a handler by the runtime type of the object it
 * receives. A ServiceResponce with status "OK" stores global privileges through a callback, starts
 * the session refresh service once per process, resets the shared State singleton, loads the
 * repository list and opens BrowseActivity. Any other status, or an Exception, shows a toast and
 * reopens LoginActivity. All three of these paths finish the activity held in context.
 */
package com.welrorix.arcmate.Networking;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.welrorix.arcmate.BrowseActivity;
import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.DataAdapter.UtilityFuncs;
import com.welrorix.arcmate.LoginActivity;
import com.welrorix.arcmate.Model.response.ServiceResponce;
import com.welrorix.arcmate.RefreshSessionService;
import com.welrorix.arcmate.new_packages.connection.FailureCallback;
import com.welrorix.arcmate.new_packages.connection.SuccessCallback;
import com.welrorix.arcmate.new_packages.controller.UserController;
import com.welrorix.arcmate.new_packages.model.GlobalPrivileges;

public class LoginJob extends JobRunable {
    /**
     * Same object passed to super as view, kept with its activity type so startActivity,
     * startService and finish can be called without casting.
     */
    public AppCompatActivity context;

    public LoginJob(AppCompatActivity ctx) {
        super(ctx);
        context = ctx;
    }

    @Override
    public void Run(Object obj) {
        // A null argument fails both instanceof checks and falls through to DefaultRun.
        if (obj instanceof ServiceResponce)
            CustomRun((ServiceResponce) obj);
        else if (obj instanceof Exception)
            CustomRun((Exception) obj);
        else
            DefaultRun(obj);
    }

    public void CustomRun(ServiceResponce res) {
        // Credentials are saved before the status is checked, so they are stored even when the
        // server rejects them; Remember is called only when isRemember is set.
        if (Session.getSession().isRemember)
            Session.getSession().Conf.Remember(context);

        Session.getSession().Conf.Save(context, Session.getSession().username, Session.getSession().password);
        // The comparison is exact and case-sensitive, and Status must be non-null; any other value
        // takes the failure branch.
        if (res.Status.equals("OK")) {
            UserController.getInstance(context).GetGlobalPrivileges(new SuccessCallback<GlobalPrivileges>() {
                                                                        @Override
                                                                        public void onSuccess(GlobalPrivileges object) {
                                                                            // Only the success callback writes globalPrivileges;
                                                                            // on failure State keeps whatever value it already
                                                                            // held, which MasterActivity reads when the drawer
                                                                            // opens.
                                                                            State.getInstance().globalPrivileges = object;
                                                                        }
                                                                    }, new FailureCallback() {
                                                                        @Override
                                                                        public void onFaild(String msg) {

                                                                        }
                                                                    }

            );
            // One timer keeps the session alive for the whole process; it reads the current session id.
            if (!Session.getSession().isRefreshing) {
                // The flag is raised before the service starts, so later successful logins skip
                // this block while it stays true.
                Session.getSession().isRefreshing = true;
                context.startService(new Intent(context, RefreshSessionService.class));
            }
            State.getInstance().ResetState();
            State.getInstance().ResetVariable();
            State.getInstance().isBrowsing = true;
            State.getInstance().ServiceEnded = true;
            // parentList is read from DataAdapter only after AddRepoList has processed this
            // response.
            UtilityFuncs.AddRepoList(res);
            State.getInstance().isFirstClick = true;
            State.getInstance().parentList = DataAdapter.getInstance().getRepositoryItems();
            final Intent intent = new Intent(context, BrowseActivity.class);
            context.startActivity(intent);
            // Finishing removes this activity from the back stack, so Back from BrowseActivity
            // does not return here.
            context.finish();
        } else {
            // The server's own Message is shown, centred on screen.
            Toast toast = Toast.makeText(context, res.Message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            final Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            context.finish();
        }
    }

    public void CustomRun(Exception ex) {
        // The toast text is fixed and the exception's details are not shown; DontRemember is
        // called on the stored configuration before going back to login.
        Toast toast = Toast.makeText(context, "Could not connect to the server", Toast.LENGTH_LONG);
        toast.show();
        Session.getSession().Conf.DontRemember(context);
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        context.finish();
    }
    /**
     * Objects that are neither a ServiceResponce nor an Exception, null included, are ignored.
     */
    private void DefaultRun(Object obj) {


    }

}
