/*
 * Base activity that sets up the toolbar and navigation drawer for its subclasses and handles
 * drawer selections. setupNavigation looks up the toolbar, drawer_layout and nav_view, so it must
 * run after a content view containing them is set. It titles the toolbar by the concrete subclass,
 * shows the inbox item on drawer open when the stored global privileges allow, and puts the
 * session username in the header. onNavigationItemSelected opens the chosen screen unless the
 * activity already is that screen, logs out, or shows the language, password or about screens,
 * then closes the drawer.
 */
package com.welrorix.arcmate.View;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welrorix.arcmate.BrowseActivity;
import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.InboxActivity;
import com.welrorix.arcmate.MyJobsActivity;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.R;
import com.welrorix.arcmate.View.ChangePassword.ChangePasswordFragment;
import com.welrorix.arcmate.View.DrawerOptions.BrowseRunnable;
import com.welrorix.arcmate.View.DrawerOptions.InboxRunnable;
import com.welrorix.arcmate.View.DrawerOptions.MyJobsRunnable;
import com.welrorix.arcmate.View.Language.ChoosingLanguageFragment;

public class MasterActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    protected void setupNavigation() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title follows the runtime subclass; any other subclass keeps the toolbar's existing
        // title.
        if (this instanceof InboxActivity) {
            toolbar.setTitle(R.string.Inbox);

        } else if (this instanceof MyJobsActivity) {
            toolbar.setTitle(R.string.myJobs);
        } else if (this instanceof BrowseActivity) {
            toolbar.setTitle(R.string.browse);
        }
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; the two strings are the
        // accessibility descriptions for the open and closed states.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                Menu nav_Menu = navigationView.getMenu();
                // Checked on every opening, and the item is only ever made visible here, never
                // hidden; globalPrivileges must already be set, which LoginJob's privileges
                // callback does.
                if (State.getInstance().globalPrivileges.getInternalEmailsPrivilege()) {
                    nav_Menu.findItem(R.id.nav_inbox).setVisible(true);
                }
            }
        };
        // Registering the toggle keeps its icon in step with drawer movement; syncState sets the
        // icon for the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header index 0 means the navigation view's layout must declare a header containing
        // textView_name.
        View hview = navigationView.getHeaderView(0);
        TextView ntv = (TextView) hview.findViewById(R.id.textView_name);
        ntv.setText(Session.getSession().username);
    }


    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_brows) {
            // Choosing the screen the user is already on does nothing except close the drawer; the
            // same guard applies to inbox and jobs.
            if (!(this instanceof BrowseActivity)) {
                BrowseRunnable browseRunnable = new BrowseRunnable(this);
                // Exceptions from the runnable are printed and swallowed, so the drawer still
                // closes.
                try {
                    browseRunnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.nav_inbox) {
            if (!(this instanceof InboxActivity)) {
                InboxRunnable inboxRunnable = new InboxRunnable(this);
                try {
                    inboxRunnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.nav_jobs) {
            if (!(this instanceof MyJobsActivity)) {
                MyJobsRunnable myJobsRunnable = new MyJobsRunnable(this);
                try {
                    myJobsRunnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.nav_logout) {
            try {
                // Logout order: breadcrumb cleared, stored configuration cleared, then the Logout
                // request sent with a RepositoryJob bound to this activity; an exception at any
                // step skips the remaining ones.
                State.getInstance().BreadCrumb.ClearBreadCrumb();
                Session.getSession().Conf.ClearAll(this);
                new NetworkHelper(this, new RepositoryJob(this)).Logout();
            } catch (Exception e) {
                // failures here are ignored; the drawer still closes
            }

        } else if (id == R.id.nav_chnagelanguage) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                ChoosingLanguageFragment choosLangFragment = new ChoosingLanguageFragment();
                // The tag string identifies this dialog fragment within the FragmentManager.
                choosLangFragment.show(fm, "Choose language");
            } catch (Exception e) {
                // failures here are ignored; the drawer still closes
            }

        } else if (id == R.id.nav_about) {
            // Unlike the other actions this call is not wrapped in try, so an exception here skips
            // closing the drawer.
            startActivity(new Intent(this, AboutActivity.class));

        } else if (id == R.id.nav_changePasswowrd) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                changePasswordFragment.show(fm, "Change password");
            } catch (Exception e) {
                // failures here are ignored; the drawer still closes
            }
        }
        // Reached for every item id, matched or not; returning true marks the item as the selected
        // one in the NavigationView.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
