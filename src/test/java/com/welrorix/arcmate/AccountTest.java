/*
 * Tests in this class drive real screens through AppTestBase's helpers and check both the UI and
 * the stub service behind it. Each test logs in and then acts through the drawer, dialogs or list
 * taps as a user would. It waits with waitUntil for each asynchronous reply before it asserts on
 * toasts, stored Conf values, Session and the next started activity. stubSessions reaches into the
 * stub by reflection to read or clear its session table, so logout, keep-alive and expiry can be
 * confirmed on the service side as well.
 */
package com.welrorix.arcmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.SessionLanguage;
import com.welrorix.arcmate.View.AboutActivity;
import com.welrorix.arcmate.View.MasterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** The account and session jobs: password, language, logout, about, keep-alive, expiry, drawer. */
public class AccountTest extends AppTestBase {

    /** Chooses a drawer item as a tap on it does. */
    private static void drawer(MasterActivity activity, int item) {
        // The drawer is opened and allowed to settle before the menu action runs, so the action
        // sees the same drawer state as after a real swipe.
        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START);
        settle(layout, true);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Polls until the drawer reaches the wanted state: open true waits for it to open, false waits
     * for it to close.
     */
    private static void settle(DrawerLayout layout, boolean open) {
        waitUntil(() -> {
            layout.computeScroll(); // what each drawn frame calls to slide the drawer; Robolectric draws none
            return layout.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    /**
     * Dialogs arrive through an asynchronous fragment transaction, so the tag is polled for before
     * the cast. A fragment under that tag that is not a DialogFragment would throw
     * ClassCastException.
     */
    private static DialogFragment dialog(AppCompatActivity activity, String tag) {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void changePassword(BrowseActivity browse, String old, String next, String confirm) {
        drawer(browse, R.id.nav_changePasswowrd);
        // The three fields are filled directly and Save is clicked, with no keyboard input
        // involved.
        View view = dialog(browse, "Change password").getView();
        ((TextView) view.findViewById(R.id.old_password)).setText(old);
        ((TextView) view.findViewById(R.id.new_password)).setText(next);
        ((TextView) view.findViewById(R.id.new_password_confirm)).setText(confirm);
        view.findViewById(R.id.save_newPass).performClick();
    }

    /** The stub's open sessions by id; a value's lastSeen is when the session was last used. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> stubSessions() throws Exception {
        // Two reflective steps read the service's private api field and then that object's private
        // sessions map. The map object itself is returned, so clear() on it ends every session in
        // the stub.
        Field api = service.getClass().getDeclaredField("api");
        api.setAccessible(true);
        Object a = api.get(service);
        Field sessions = a.getClass().getDeclaredField("sessions");
        sessions.setAccessible(true);
        return (Map<String, Object>) sessions.get(a);
    }

    @Test
    public void changedPasswordIsStoredAndTakenByTheNextLogin() {
        BrowseActivity browse = login("admin", "admin123", true);
        changePassword(browse, "admin123", "secret9", "secret9");
        // The toast is awaited before Conf is read, because the stored password changes only once
        // the reply arrives.
        waitUntil(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret9", Session.getSession().Conf.GetPassword(app));
        waitUntil(() -> browse.getSupportFragmentManager().findFragmentByTag("Change password") == null);

        launch(AppActivity.class); // remembered: logs in with the stored, new password
        next(BrowseActivity.class);
    }

    @Test
    public void refusedPasswordChangeShowsTheServiceMessage() {
        BrowseActivity browse = login("admin", "admin123", false);
        changePassword(browse, "wrong", "secret9", "secret9");
        waitUntil(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused change the dialog stays up with its title visible, so the user can try
        // again.
        TextView title = dialog(browse, "Change password").getDialog().findViewById(android.R.id.title);
        assertTrue(title.isShown());
        assertEquals("Change password", title.getText().toString());
        changePassword(browse, "admin123", "secret9", "other");
        waitUntil(() -> "The new password and its confirmation differ".equals(ShadowToast.getTextOfLatestToast()));
        // The stored password is still admin123 after both the wrong old password and the
        // mismatched confirmation.
        assertEquals("admin123", Session.getSession().Conf.GetPassword(app));
    }

    @Test
    public void chosenLanguageIsStoredAndTheLoginScreenShowsIt() {
        BrowseActivity browse = login("admin", "admin123", false);
        drawer(browse, R.id.nav_chnagelanguage);
        View choices = dialog(browse, "Choose language").getView();
        // Tapping Arabic finishes the browse screen and opens a new login screen. The button text
        // shows that the locale was applied, not only stored.
        choices.findViewById(R.id.Arabic).performClick();
        LoginActivity login = next(LoginActivity.class);
        assertTrue(browse.isFinishing());
        assertEquals(SessionLanguage.Arabic.getInt(), Session.getSession().Conf.GetLanguage(app));
        assertEquals("تسجيل الدخول", ((Button) login.findViewById(R.id.login_button)).getText().toString());
    }

    @Test
    public void storedLanguageIsAppliedAtStartAndTheLoginScreenChangesIt() {
        // Saved before launch, so the first login screen already starts under the French locale.
        Session.getSession().Conf.SaveLanguage(app, SessionLanguage.French);
        launch(AppActivity.class);
        LoginActivity login = next(LoginActivity.class);
        assertEquals("Se connecter", ((Button) login.findViewById(R.id.login_button)).getText().toString());

        click(login, R.id.login_language);
        dialog(login, "Choose language").getView().findViewById(R.id.English).performClick();
        LoginActivity english = next(LoginActivity.class);
        // The French login screen finishes and a new English one replaces it.
        assertTrue(login.isFinishing());
        assertEquals("Login", ((Button) english.findViewById(R.id.login_button)).getText().toString());
    }

    @Test
    public void logoutClearsTheStoredLoginAndEndsTheSession() throws Exception {
        BrowseActivity browse = login("admin", "admin123", true);
        String session = Session.getSession().sessionId;
        // The session must be present in the stub before logout, or the last assertion would prove
        // nothing.
        assertTrue(stubSessions().containsKey(session));
        drawer(browse, R.id.nav_logout);
        next(LoginActivity.class);
        assertTrue(browse.isFinishing());
        // Logout clears the user name, the password and the remember flag.
        assertEquals("", Session.getSession().Conf.GetUsername(app));
        assertEquals("", Session.getSession().Conf.GetPassword(app));
        assertFalse(Session.getSession().Conf.IsRemember(app));
        assertFalse(stubSessions().containsKey(session));
    }

    @Test
    public void aboutShowsTheAppAndItsVersionAndBackReturns() {
        BrowseActivity browse = login("admin", "admin123", false);
        drawer(browse, R.id.nav_about);
        AboutActivity about = next(AboutActivity.class);
        assertEquals("ArcMate", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // Back finishes only the About screen; the browse screen under it stays alive.
        about.onBackPressed();
        assertTrue(about.isFinishing());
        assertFalse(browse.isFinishing());
    }

    @Test
    public void keepAliveStartsOnceAfterLoginAndRefreshesTheSession() throws Exception {
        login("admin", "admin123", true);
        // getNextStartedService removes the intent it returns, so the later assertNull sees only
        // services started after this point.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RefreshSessionService.class.getName(), started.getComponent().getClassName());

        // What the timer runs every two minutes, with the session last used a minute ago.
        Object session = stubSessions().get(Session.getSession().sessionId);
        Field lastSeen = session.getClass().getDeclaredField("lastSeen");
        lastSeen.setAccessible(true);
        // Backdating by 60000 ms makes any real refresh show up as a strictly larger lastSeen,
        // even within the same millisecond.
        long before = System.currentTimeMillis() - 60000;
        lastSeen.setLong(session, before);
        RefreshSessionService refresh = Robolectric.buildIntentService(RefreshSessionService.class, started).create().get();
        // The app counts as being in the foreground here, and refreshSession is then called
        // directly instead of waiting for the timer.
        assertFalse(refresh.isApplicationSentToBackground(app));
        refresh.refreshSession();
        waitUntil(() -> lastSeen.getLong(session) > before);

        launch(AppActivity.class); // logs in again by itself: no second timer
        next(BrowseActivity.class);
        // Null means the relaunch started no RefreshSessionService, since the first one was
        // already taken off the queue above.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void expiredSessionShowsTheMessageAndLogsInAgain() throws Exception {
        BrowseActivity browse = login("admin", "admin123", true);
        String old = Session.getSession().sessionId;
        // Clearing the stub's table voids the id the app still holds, so the next request is the
        // one that meets the expiry.
        stubSessions().clear();
        ListView list = (ListView) browse.findViewById(R.id.Repository_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Tapping the first repository sends a request with the dead session.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> "Session expired, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        next(AppActivity.class);
        assertTrue(browse.isFinishing());
        next(BrowseActivity.class);
        // A different id shows that a real second login took place.
        assertNotEquals(old, Session.getSession().sessionId);
    }

    @Test
    public void drawerShowsTheUserAndTheScreenShownOnlyClosesIt() {
        BrowseActivity browse = login("user1", "pass1", false);
        NavigationView nav = (NavigationView) browse.findViewById(R.id.nav_view);
        // Header view 0 of the drawer shows the logged-in user's name.
        assertEquals("user1", ((TextView) nav.getHeaderView(0).findViewById(R.id.textView_name)).getText().toString());
        drawer(browse, R.id.nav_brows);
        // Choosing the item for the screen already shown only closes the drawer. No activity is
        // queued and the browse screen stays open.
        settle((DrawerLayout) browse.findViewById(R.id.drawer_layout), false);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(browse.isFinishing());
    }

    @Test
    public void inboxPanelShowsTheReportedCount() {
        BrowseActivity browse = login("admin", "admin123", false);
        // Waits for the privileges reply so that the inbox item is chosen with its privilege
        // already set.
        waitUntil(() -> State.getInstance().globalPrivileges.getInternalEmailsPrivilege());
        drawer(browse, R.id.nav_inbox);
        InboxActivity inbox = next(InboxActivity.class);
        ListView mails = (ListView) inbox.findViewById(R.id.inboxList);
        waitUntil(() -> mails.getAdapter() != null && mails.getChildCount() > 0);
        mails.performItemClick(mails.getChildAt(0), 0, 0);
        // The test goes into an email's attachment and back, because returning from
        // AttachmentsActivity is when the drawer panel is built again.
        ListView attachments = (ListView) dialog(inbox, "Reading email").getView().findViewById(R.id.AttachList);
        attachments.performItemClick(attachments.getChildAt(0), 0, 0);
        AttachmentsActivity attached = next(AttachmentsActivity.class);
        attached.onSupportNavigateUp();
        waitUntil(() -> attached.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer) != null);
        TextView count = (TextView) attached.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        // The panel shows Session.InboxNumber, here the "(1/3)" that the stub reports.
        assertEquals("(1/3)", count.getText().toString());
    }
}
