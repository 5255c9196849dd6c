package com.welrorix.arcmate;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.EmailOperation;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.View.Inbox.InboxListFragment;
import com.welrorix.arcmate.View.Inbox.SendEmailFragment;
import com.welrorix.arcmate.View.MasterActivity;

/**
 * Internal mail screen. The list is read from DataAdapter, which the InboxService handler fills
 * before starting this activity.
 */
public class InboxActivity extends MasterActivity {

    FragmentManager fragmentManager;
    InboxListFragment inboxListFragment;
    private ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Set first, because every screen switch in RepositoryJob finishes State.Current.
            State.getInstance().Current = this;
            new LocalizationRunnable(this).run();
            setContentView(R.layout.activity_phone_new);
            setupNavigation();

            spinner = (ProgressBar) findViewById(R.id.progressBar);
            State.getInstance().spinner = spinner;
            State.getInstance().spinner.setVisibility(View.GONE);
            // AttachmentsActivity restores DrawerFrame from InboxDrawerFrame when it comes back here.
            State.getInstance().InboxDrawerFrame = (FrameLayout) findViewById(R.id.fragment_drawer);
            State.getInstance().DrawerFrame = State.getInstance().InboxDrawerFrame;
            findViewById(R.id.fragment_breadCrumb).setVisibility(View.GONE);
            findViewById(R.id.fragment_quickSearch).setVisibility(View.GONE);

            fragmentManager = getSupportFragmentManager();
            inboxListFragment = InboxListFragment.newInstance(new RepositoryJob(this), DataAdapter.getInstance().getInboxItems());
            fragmentManager.beginTransaction().replace(R.id.fragment_browse, inboxListFragment).commit();
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inbox, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Compose:
                try {
                    SendEmailFragment.newInstance(0, EmailOperation.COMPOSE).show(getSupportFragmentManager(), "Send email");
                } catch (Exception ex) {
                }
                return true;
            case R.id.Refresh:
                try {
                    // The InboxService reply restarts this screen with the new list.
                    new NetworkHelper(this, new RepositoryJob(this)).GetInbox();
                } catch (Exception ex) {
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back closes an open drawer; otherwise it sends the task to the background, as the other
     * drawer screens do at their top level.
     */
    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START))
                drawer.closeDrawers();
            else
                moveTaskToBack(true);
        } catch (Exception ex) {
        }
    }
}
