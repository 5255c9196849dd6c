/*
 * A drawer action that switches the app to browsing repositories. It runs LocalizationRunnable,
 * resets the shared State, marks that a drawer action started this load and that browsing is
 * active, clears the breadcrumb, then asks NetworkHelper for the repository list.
 */
package com.welrorix.arcmate.View.DrawerOptions;

import android.support.v7.app.AppCompatActivity;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.LocalizationRunnable;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;

public class BrowseRunnable implements Runnable {

    private AppCompatActivity context;

    public BrowseRunnable(AppCompatActivity context) {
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
            // Runs synchronously before any State change, so localization is applied before the
            // new request is made.
            locRun.run();

            State.getInstance().ResetVariable();

            // Both flags are assigned after ResetVariable, so they hold these values whatever the
            // reset sets them to.
            State.getInstance().DrawerRunnableClicked = true;

            State.getInstance().isBrowsing = true;

            State.getInstance().BreadCrumb.ClearBreadCrumb();
            RepositoryJob handler = new RepositoryJob(context);
            NetworkHelper helper = new NetworkHelper(context, handler);
            // Only the request is started here; the handler passed to the helper is built from
            // this activity.
            helper.GetRepos();
        } catch (Exception ex) {
        }
    }

}
