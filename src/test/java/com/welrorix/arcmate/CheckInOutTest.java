/*
 * Checks which check-out, check-in, undo and signature items the file viewer's toolbar menu shows
 * to different users, and that the menu actions change the file on the stub service. viewer() logs
 * in, taps from the repository list down to a file, and waits for fresh repository privileges and
 * the viewer. shown() reads each item's visibility from the toolbar's menu. fileInfo() reads the
 * service's side over plain HTTP form posts with the app's session, and asUser() logs in a second
 * user over HTTP and acts as them.
 */
package com.welrorix.arcmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.View.ImageFile.ImageFileViewFragment;
import com.welrorix.arcmate.View.Repository.BrowseItemView;
import com.welrorix.arcmate.new_packages.model.RepositoryPrivileges;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Privileges, and check-out / check-in / undo check-out from the file viewer's menu. */
public class CheckInOutTest extends AppTestBase {

    @Test
    public void privilegesFromTheServiceShowCheckOutAndSignatureInTheViewer() {
        BrowseActivity browse = viewer(this, "admin", "admin123", "Contracts", "Framework agreement", "Agreement");
        // Global privileges arrive from the service at login, and admin holds the internal e-mail
        // one.
        assertTrue(State.getInstance().globalPrivileges.getInternalEmailsPrivilege());
        assertTrue(shown(browse, R.id.Checkout));
        assertTrue(shown(browse, R.id.Signature));
        // A file that is not checked out offers neither check-in nor undo.
        assertFalse(shown(browse, R.id.Checkin) || shown(browse, R.id.UndoCheckout));
    }

    @Test
    public void noCheckOutWithoutPrivilegesOrVersioning() {
        BrowseActivity browse = viewer(this, "user1", "pass1", "Human Resources", "Leave request", "Request form");
        assertFalse(shown(browse, R.id.Signature) || shown(browse, R.id.Checkout));

        // A second login in the same test brings up a new BrowseActivity, which replaces the
        // earlier one.
        browse = viewer(this, "admin", "admin123", "Archive", "2015", "Old letter", "Letter scan");
        assertTrue(shown(browse, R.id.Signature));
        assertFalse(shown(browse, R.id.Checkout) || shown(browse, R.id.UndoCheckout));
    }

    @Test
    public void checkOutCheckInWithVersionAndUndoCheckOut() {
        BrowseActivity browse = viewer(this, "admin", "admin123", "Contracts", "Framework agreement", "Agreement");
        shadowOf(browse).clickMenuItem(R.id.Checkout);
        // After check-out, the menu swaps Checkout for Checkin and UndoCheckout.
        waitUntil(() -> shown(browse, R.id.Checkin));
        assertEquals(app.getString(R.string.check_out_done), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(browse, R.id.UndoCheckout) && !shown(browse, R.id.Checkout));
        // The service now lists admin under Checked out by for FL6, the file these tests act on.
        assertTrue(fileInfo(this, "FL6").contains("{\"Key\":\"Checked out by\",\"Value\":\"admin\"}"));

        shadowOf(browse).clickMenuItem(R.id.Checkin);
        // Check-in asks for a version and a comment in an AlertDialog, and the positive button
        // sends them.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_versionNumber)).setText("2.5");
        ((EditText) dialog.findViewById(R.id.editText_comment)).setText("Reviewed");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown(browse, R.id.Checkout));
        assertEquals(app.getString(R.string.check_in_done), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing() || ShadowDialog.getLatestDialog().isShowing());
        String info = fileInfo(this, "FL6");
        // Check-in stores 2.5 as the version and Reviewed as the comment, and clears Checked out
        // by to an empty string.
        assertTrue(info, info.contains("\"Version\",\"Value\":\"2.5\"") && info.contains("\"Reviewed\"")
                && info.contains("\"Checked out by\",\"Value\":\"\""));

        shadowOf(browse).clickMenuItem(R.id.Checkout);
        waitUntil(() -> shown(browse, R.id.UndoCheckout));
        ImageView page = page(browse);
        // The drawable is kept so that the wait also needs the page reloaded: a new, non-null
        // drawable.
        Drawable before = page.getDrawable();
        shadowOf(browse).clickMenuItem(R.id.UndoCheckout);
        waitUntil(() -> shown(browse, R.id.Checkout) && page.getDrawable() != before && page.getDrawable() != null);
        assertEquals(app.getString(R.string.undo_check_out_done), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(fileInfo(this, "FL6").contains("\"Checked out by\",\"Value\":\"\""));
    }

    @Test
    public void aFileHeldByAnotherUserIsRefusedAndOffersOnlyUndoWithFileHistory() {
        BrowseActivity browse = viewer(this, "admin", "admin123", "Contracts", "Framework agreement", "Agreement");
        // user2 checks FL6 out from a separate session, so admin's check-out is refused with a
        // toast naming user2, and the menu stays as it was.
        asUser(this, "user2", "pass2", "FileCheckOut", "FL6");
        shadowOf(browse).clickMenuItem(R.id.Checkout);
        waitUntil(() -> "The file is checked out by user2".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(browse, R.id.Checkout));

        browse = viewer(this, "admin", "admin123", "Contracts", "Framework agreement", "Agreement");
        // Opened again, the file held by user2 offers admin only UndoCheckout.
        assertTrue(shown(browse, R.id.UndoCheckout));
        assertFalse(shown(browse, R.id.Checkout) || shown(browse, R.id.Checkin));

        browse = viewer(this, "user1", "pass1", "Contracts", "Framework agreement", "Agreement");
        assertTrue(shown(browse, R.id.Signature));
        assertFalse(shown(browse, R.id.Checkout) || shown(browse, R.id.Checkin) || shown(browse, R.id.UndoCheckout));
    }

    /** Logs in and taps the rows from the repository list down to a file, once its privileges have come. */
    static BrowseActivity viewer(AppTestBase t, String user, String password, String... rows) {
        BrowseActivity browse = t.login(user, password, false);
        // The privileges are read before the taps, and the wait needs a different object.
        // Privileges left from an earlier login therefore don't satisfy it.
        RepositoryPrivileges before = State.getInstance().currentRepositoryPrivileges;
        for (String title : rows)
            tap(browse, title);
        waitUntil(() -> State.getInstance().currentRepositoryPrivileges != before
                && viewerOf(browse) != null && shown(browse, R.id.GoToPage));
        return browse;
    }

    static ImageView page(AppCompatActivity activity) {
        return (ImageView) viewerOf(activity).getView().findViewById(R.id.selected_imageview);
    }

    static void tap(AppCompatActivity activity, String title) {
        ListView[] list = new ListView[1];
        int[] row = new int[1];
        // The lambda cannot assign locals, so one-element arrays carry the found list and row out
        // of it. Each poll skips a missing, hidden or viewless fragment or a missing adapter, and
        // stops at the first row whose title matches.
        waitUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_browse);
            list[0] = f == null || f.isHidden() || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.Repository_list);
            for (row[0] = 0; list[0] != null && list[0].getAdapter() != null && row[0] < list[0].getAdapter().getCount(); row[0]++)
                if (((BrowseItemView) list[0].getAdapter().getItem(row[0])).getTitle().equals(title))
                    return true;
            return false;
        });
        View view = list[0].getAdapter().getView(row[0], null, list[0]);
        // The row view is built from the adapter, and the click passes the row index as both
        // position and id.
        list[0].performItemClick(view, row[0], row[0]);
    }

    static ImageFileViewFragment viewerOf(AppCompatActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_browse);
        // Only an ImageFileViewFragment whose view has been created counts as the viewer.
        return f instanceof ImageFileViewFragment && f.getView() != null ? (ImageFileViewFragment) f : null;
    }

    /** As the user sees it: the item in the toolbar's menu. */
    static boolean shown(AppCompatActivity activity, int id) {
        // Menu.findItem returns null for an id the menu lacks, which would throw here rather than
        // read as hidden.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    /** The service's file information, as the signed-in user. */
    static String fileInfo(AppTestBase t, String fileId) {
        // Uses the app's current session id, so the service answers for the signed-in user. The
        // form values are not URL-encoded.
        return post(t, "/arcmateDroidSvc/WebServices/AmDroidSvc.asmx/GetFileInfo",
                "sessionId=" + Session.getSession().sessionId + "&fileId=" + fileId);
    }

    /** Another user acting on the service from another device. */
    static void asUser(AppTestBase t, String user, String password, String action, String fileId) {
        String login = post(t, "/arcmateDroidSvc/WebServices/AmDroidSvc.asmx/Login", "username=" + user + "&password=" + password);
        // SessionId is taken from the JSON reply to the Login call, so the action below runs under
        // a session separate from the app's.
        String session = new JsonParser().parse(login).getAsJsonObject().get("SessionId").getAsString();
        post(t, "/ArcmateDroidSvc/ArcMate.ashx?action=" + action, "session_id=" + session + "&file_id=" + fileId);
    }

    static String post(AppTestBase t, String path, String form) {
        try {
            // Every post goes to the stub on loopback at the port it was started on.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + t.service.getPort() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only at the start of the input, so next() returns the
                // whole body. An empty body makes next() throw, and that becomes an AssertionError
                // below.
                return s.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            // Any failure becomes an AssertionError, including an HTTP error status, which makes
            // getInputStream throw.
            throw new AssertionError(e);
        }
    }
}
