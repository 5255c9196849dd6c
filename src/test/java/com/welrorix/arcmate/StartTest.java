/*
 * Tests the start-up flows against the service: a first launch with no saved address goes to the
 * connection settings, where a blank address is refused and a valid one leads on to login; a good
 * login lists the repositories, a wrong password returns to a fresh login screen with the
 * service's message, and remember-me logs in again at the next launch.
 */
package com.welrorix.arcmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.welrorix.arcmate.DataAdapter.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start: first launch, connection settings, login, remember-me. */
public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchAsksForTheAddressThenGoesToLogin() {
        // An empty saved address is what makes the launch count as the first.
        Session.getSession().Conf.SaveDomainIP(app, "");
        AppActivity start = launch(AppActivity.class);
        ConnectionSettingsActivity settings = next(ConnectionSettingsActivity.class);
        assertTrue(settings.getIntent().getBooleanExtra("first_lunch", false));
        assertTrue(start.isFinishing());

        // An address of spaces only counts as empty.
        type(settings, R.id.connection_address, "  ");
        click(settings, R.id.connection_save);
        assertEquals(app.getString(R.string.EmptyAddress), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // After the refusal no other screen may have been started.
        assertNull(shadowOf(app).peekNextStartedActivity());

        type(settings, R.id.connection_address, "http://127.0.0.1:" + service.getPort() + "/");
        click(settings, R.id.connection_save);
        assertEquals("127.0.0.1:" + service.getPort(), Session.getSession().Conf.GetDomainIP(app));
        assertTrue(settings.isFinishing());
        next(LoginActivity.class);
    }

    @Test
    public void goodLoginShowsTheRepositories() {
        BrowseActivity browse = login("admin", "admin123", false);
        ListView list = (ListView) browse.findViewById(R.id.Repository_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount()); // the seed gives admin three repositories
    }

    @Test
    public void wrongPasswordShowsTheServiceMessageAndTheLoginScreenAgain() {
        launch(AppActivity.class);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.login_username, "admin");
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_button);
        // The failed login starts a new LoginActivity and finishes the old one.
        next(LoginActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberedUserIsLoggedInAtTheNextLaunch() {
        login("admin", "admin123", true);
        // With the id cleared, a non-null id after relaunch can only come from a new login with
        // the remembered credentials.
        Session.getSession().sessionId = null;
        launch(AppActivity.class);
        next(BrowseActivity.class);
        assertTrue(Session.getSession().sessionId != null);
    }
}
