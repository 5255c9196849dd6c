/*
 * A drawer action that loads the user's routing repositories. After localization and a State reset
 * it flags that a drawer action started the load, clears the breadcrumb and asks NetworkHelper for
 * the routing list.
 */
package com.welrorix.arcmate.View.DrawerOptions;

import android.support.v7.app.AppCompatActivity;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.LocalizationRunnable;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;

public class MyJobsRunnable implements Runnable {

    private AppCompatActivity context;

    public MyJobsRunnable(AppCompatActivity context) {
        this.context = context;
    }

    public AppCompatActivity getContext() {
        return context;
    }

    public void setContext(AppCompatActivity context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            LocalizationRunnable locRun = new LocalizationRunnable(context);
            locRun.run();
            State.getInstance().ResetVariable();
            // Unlike the browse and inbox actions, isBrowsing is not set here, so it keeps
            // whatever value ResetVariable left.
            State.getInstance().DrawerRunnableClicked = true;
            State.getInstance().BreadCrumb.ClearBreadCrumb();
            RepositoryJob handler = new RepositoryJob(context);
            NetworkHelper helper = new NetworkHelper(context, handler);
            // The request goes through a RepositoryJob handler built from this activity, like the
            // other drawer actions.
            helper.GetRoutingRepos();
        } catch (Exception ex) {
        }
    }

}
