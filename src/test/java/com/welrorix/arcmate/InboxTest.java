/*
 * Tests admin's internal mail end to end under Robolectric. Each test logs in through the base
 * class, opens the Inbox from the navigation drawer, and then works the inbox list, the dialogs
 * (read, operation, send, user picker, metadata, each found by its fragment tag) and the
 * attachment browser. The helpers hold the waiting. Dialogs are awaited until their view exists,
 * the inbox until its rows are laid out, and document lists until the service has ended and an
 * exact row count shows. Screens that restart themselves are picked up again with next, and the
 * finished browse screen is destroyed by hand.
 */
package com.welrorix.arcmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.View.ImageFile.ImageFileViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** Internal mail: inbox, read, actions, reply, forward, compose, delete, attachments. */
public class InboxTest extends AppTestBase {

    /** (Re)opens the drawer, without the slide Robolectric never draws, and returns its menu. */
    private static Menu openDrawer(Activity activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Closing first, without animation, makes each call a fresh open, even when an earlier
        // pass of the same wait loop left the drawer open.
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /** admin's inbox, from login through the drawer, with its rows laid out. */
    private InboxActivity openInbox() {
        BrowseActivity browse = login("admin", "admin123", false);
        // The privileges arrive after the repositories: the user reopens the drawer until Inbox shows.
        waitUntil(() -> openDrawer(browse).findItem(R.id.nav_inbox).isVisible());
        // Triggers the Inbox item as the drawer would, then takes the InboxActivity that this
        // starts and waits for its rows.
        openDrawer(browse).performIdentifierAction(R.id.nav_inbox, 0);
        InboxActivity inbox = shown(next(InboxActivity.class));
        // Opening the inbox must have finished the browse screen, or the assertion in destroy
        // fails.
        destroy(browse);
        return inbox;
    }

    /** The system destroys a finished screen (and its fragments); Robolectric leaves that to the test. */
    private static void destroy(Activity finished) {
        // Only a screen that is finishing may be torn down this way.
        assertTrue(finished.isFinishing());
        try {
            // performDestroy is not public, so it is looked up on Activity and made accessible.
            // Any reflective failure is rethrown as an AssertionError so that the test fails.
            Method destroy = Activity.class.getDeclaredMethod("performDestroy");
            destroy.setAccessible(true);
            destroy.invoke(finished);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static InboxActivity shown(InboxActivity inbox) {
        // Waiting for child views rather than the adapter count means the rows exist, so
        // getChildAt and the colour checks work on them.
        waitUntil(() -> rows(inbox).getChildCount() > 0);
        return inbox;
    }

    private static ListView rows(Activity activity) {
        return (ListView) activity.findViewById(R.id.inboxList);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(AppCompatActivity activity, String tag) {
        waitUntil(() -> {
            // A dialog counts as shown only once its fragment is attached under the tag and has
            // created its view. The fragment is looked up again after the wait because the
            // lambda's local cannot escape it.
            DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return d != null && d.getView() != null;
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void clickRow(ListView list, int position) {
        // The row's position also serves as its id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static void longPress(ListView list, int position) {
        // Calls the list's long-click listener directly with the same position and id convention
        // as clickRow. Its boolean result is ignored.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    /** Opens the mail at position and returns its read dialog. */
    private static View read(InboxActivity inbox, int position) {
        clickRow(rows(inbox), position);
        return dialog(inbox, "Reading email").getView();
    }

    /** Picks the user from the address book opened by the button addId of the send dialog. */
    private static void pick(InboxActivity inbox, View send, int addId, String user) {
        waitUntil(() -> !DataAdapter.getInstance().getUsersList().isEmpty()); // the address book's reply
        send.findViewById(addId).performClick();
        ListView users = (ListView) dialog(inbox, "Users").getView().findViewById(R.id.Users_list);
        // Waits until every user has a laid-out row, so getChildAt(i) matches position i in the
        // loop below.
        waitUntil(() -> users.getCount() > 0 && users.getChildCount() == users.getCount());
        // Every row equal to the user is clicked, so a name listed twice would be picked twice.
        for (int i = 0; i < users.getCount(); i++)
            if (users.getItemAtPosition(i).equals(user))
                users.performItemClick(users.getChildAt(i), i, i);
    }

    private static String field(View send, int id) {
        return ((EditText) send.findViewById(id)).getText().toString();
    }

    /** Sends and waits for the service's answer, which is always toasted. */
    private static void send(View send) {
        // The count is taken before the click, so the wait only passes on a toast raised by this
        // send.
        int toasts = ShadowToast.shownToastCount();
        send.findViewById(R.id.sendEmail).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** Refreshes the inbox from its menu and returns the restarted screen. */
    private InboxActivity refresh(InboxActivity inbox) {
        // The Refresh item restarts the inbox. The new instance is the next started InboxActivity.
        shadowOf(inbox).clickMenuItem(R.id.Refresh);
        return shown(next(InboxActivity.class));
    }

    @Test
    public void drawerHidesInboxWithoutTheInternalMailPrivilege() {
        // Keeps the current privileges object, so the wait below passes only once login has
        // replaced it (reference inequality).
        Object before = State.getInstance().globalPrivileges;
        BrowseActivity browse = login("user1", "pass1", false);
        waitUntil(() -> State.getInstance().globalPrivileges != before);
        assertFalse(openDrawer(browse).findItem(R.id.nav_inbox).isVisible());
    }

    @Test
    public void inboxListsTheMailsNewestFirstWithTheUnreadMarked() {
        InboxActivity inbox = openInbox();
        assertEquals(app.getString(R.string.Inbox), inbox.getSupportActionBar().getTitle());
        assertEquals("admin", text(((NavigationView) inbox.findViewById(R.id.nav_view)).getHeaderView(0), R.id.textView_name));
        ListView list = rows(inbox);
        // admin's inbox holds three mails. The first row is the newest and is unread, shown in
        // blueTxt, while the second row is already read.
        assertEquals(3, list.getCount());
        View newest = list.getChildAt(0);
        assertEquals("user2", text(newest, R.id.senderName));
        assertEquals("New employee", text(newest, R.id.subjectBody));
        assertEquals("2016-05-05 15:25", text(newest, R.id.dateBody));
        assertEquals("Human Resources", text(newest, R.id.RepoName));
        int unread = inbox.getResources().getColor(R.color.blueTxt);
        assertEquals(unread, ((TextView) newest.findViewById(R.id.senderName)).getCurrentTextColor());
        assertTrue(unread != ((TextView) list.getChildAt(1).findViewById(R.id.senderName)).getCurrentTextColor());
    }

    @Test
    public void tappingAMailShowsItAndMarksItRead() {
        InboxActivity inbox = openInbox();
        View mail = read(inbox, 0);
        assertEquals("user2", text(mail, R.id.sender));
        assertEquals("New employee", text(mail, R.id.subject));
        assertEquals("2016-05-05 15:25", text(mail, R.id.date));
        assertEquals("Please see the record.", text(mail, R.id.MessageTxt));
        ListView attachments = (ListView) mail.findViewById(R.id.AttachList);
        assertEquals("John Smith record", attachments.getItemAtPosition(0));
        // Reading the mail must also end the progress indicator.
        assertEquals(View.GONE, inbox.findViewById(R.id.progressBar).getVisibility());

        // After a refresh the first row comes back gray, so the read mark was stored by the
        // service and not only in the view.
        inbox = refresh(inbox);
        assertEquals(inbox.getResources().getColor(R.color.gray),
                ((TextView) rows(inbox).getChildAt(0).findViewById(R.id.senderName)).getCurrentTextColor());
    }

    @Test
    public void anOpenMailIsShownAgainWhenTheAppIsRestored() throws Exception {
        // Mail at position 2 is the one with subject "Lease for review". restoreProcess must bring
        // its read dialog back.
        read(openInbox(), 2);
        InboxActivity restored = restoreProcess();
        assertEquals("Lease for review", text(dialog(restored, "Reading email").getView(), R.id.subject));
    }

    @Test
    public void longPressAndTheReadMenuIconOfferForwardReplyDelete() {
        InboxActivity inbox = openInbox();
        longPress(rows(inbox), 1);
        View ops = dialog(inbox, "Email operation").getView();
        assertEquals(View.VISIBLE, ops.findViewById(R.id.EmailForwardTxt).getVisibility());
        ops.findViewById(R.id.EmailReplyTxt).performClick();
        View send = dialog(inbox, "Send email").getView();
        // The reply prefix is "Re:" with no space. Forward below uses "Fw:".
        assertEquals("Re:Invoices", field(send, R.id.Subject));
        ((DialogFragment) inbox.getSupportFragmentManager().findFragmentByTag("Send email")).dismiss();

        // The read dialog's own menu icon opens the same operation dialog as a long press.
        View mail = read(inbox, 2);
        mail.findViewById(R.id.menu_icon).performClick();
        dialog(inbox, "Email operation").getView().findViewById(R.id.EmailForward).performClick();
        assertEquals("Fw:Lease for review", field(dialog(inbox, "Send email").getView(), R.id.Subject));
    }

    @Test
    public void replyIsPrefilledAndSendDeliversToTheChosenRecipients() {
        InboxActivity inbox = openInbox();
        read(inbox, 0).findViewById(R.id.imageButton_reply).performClick();
        View send = dialog(inbox, "Send email").getView();
        // Reply fills the recipient with the sender and puts the original message at the end of
        // the body.
        assertEquals("user2", field(send, R.id.reciever));
        assertEquals("Re:New employee", field(send, R.id.Subject));
        assertTrue(field(send, R.id.Message).endsWith("Please see the record."));
        // Opening the reply closes the read dialog and ends the progress indicator before the send
        // dialog is used.
        waitUntil(() -> inbox.getSupportFragmentManager().findFragmentByTag("Reading email") == null);
        waitUntil(() -> inbox.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        pick(inbox, send, R.id.addCC, "admin");
        // A picked user is appended to its field followed by ";".
        assertEquals("admin;", field(send, R.id.CC));
        ((EditText) send.findViewById(R.id.Message)).getText().insert(0, "Seen, thanks.");
        send(send);
        assertEquals("Email sent", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> inbox.getSupportFragmentManager().findFragmentByTag("Send email") == null);

        InboxActivity again = refresh(inbox);
        // admin copied itself, so the reply lands in admin's own inbox: 3 mails become 4, with the
        // reply newest.
        assertEquals(4, rows(again).getCount());
        View mail = read(again, 0);
        assertEquals("admin", text(mail, R.id.sender));
        assertEquals("Re:New employee", text(mail, R.id.subject));
        String body = text(mail, R.id.MessageTxt);
        assertTrue(body, body.startsWith("Seen, thanks."));
        // The quote marker comes before the original text in the body.
        assertTrue(body, body.indexOf("----- Original message") < body.indexOf("Please see the record."));
    }

    @Test
    public void forwardNeedsARecipientFromTheAddressBook() {
        InboxActivity inbox = openInbox();
        read(inbox, 0).findViewById(R.id.imageButton_forward).performClick();
        View send = dialog(inbox, "Send email").getView();
        assertEquals("", field(send, R.id.reciever));
        assertEquals("Fw:New employee", field(send, R.id.Subject));
        // With the recipient field empty, the click sends nothing and the send dialog stays open.
        send.findViewById(R.id.sendEmail).performClick();
        assertNotNull(inbox.getSupportFragmentManager().findFragmentByTag("Send email"));

        pick(inbox, send, R.id.addReciever, "admin");
        pick(inbox, send, R.id.addBCC, "user2");
        assertEquals("admin;", field(send, R.id.reciever));
        assertEquals("user2;", field(send, R.id.BCC));
        send(send);
        assertEquals("Fw:New employee", text(rows(refresh(inbox)).getChildAt(0), R.id.subjectBody));
    }

    @Test
    public void composeFromTheInboxMenuShowsTheServiceRefusalThenSends() {
        InboxActivity inbox = openInbox();
        shadowOf(inbox).clickMenuItem(R.id.Compose);
        View send = dialog(inbox, "Send email").getView();
        assertEquals("", field(send, R.id.Subject));
        // type replaces the whole field, so the second attempt below sends only to admin.
        type(send, R.id.reciever, "nobody");
        type(send, R.id.Subject, "Hello");
        type(send, R.id.Message, "A new mail.");
        send(send);
        // The service refuses the unknown recipient. Its message is toasted and the dialog stays
        // open for a retry.
        assertEquals("Unknown recipient nobody", ShadowToast.getTextOfLatestToast());
        assertNotNull(inbox.getSupportFragmentManager().findFragmentByTag("Send email"));

        type(send, R.id.reciever, "admin");
        send(send);
        View mail = read(refresh(inbox), 0);
        assertEquals("Hello", text(mail, R.id.subject));
        assertEquals("A new mail.", text(mail, R.id.MessageTxt));
    }

    @Test
    public void deleteRemovesTheMailFromTheServiceAndTheInbox() {
        InboxActivity inbox = openInbox();
        longPress(rows(inbox), 0);
        dialog(inbox, "Email operation").getView().findViewById(R.id.EmailDeleteTxt).performClick();
        // Deleting restarts the inbox, so the fresh instance is taken and awaited.
        inbox = shown(next(InboxActivity.class));
        assertEquals("Email deleted", ShadowToast.getTextOfLatestToast());
        // 3 mails become 2 and the next newest, "Invoices", moves to the top. The count after a
        // refresh shows that the service deleted it too.
        assertEquals(2, rows(inbox).getCount());
        assertEquals("Invoices", text(rows(inbox).getChildAt(0), R.id.subjectBody));
        assertEquals(2, rows(refresh(inbox)).getCount());
    }

    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    /** The rows of the document list once shown, -1 while it is loading. */
    private static int shownItems(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.Repository_list);
        // A document list counts as shown only when the service has ended and the list is on
        // screen with laid-out rows. Any other state returns -1, so items never matches a stale or
        // half-drawn list.
        return State.getInstance().ServiceEnded && list != null && list.isShown() && list.getChildCount() > 0
                ? list.getCount() : -1;
    }

    private static ListView items(Activity activity, int count) {
        waitUntil(() -> shownItems(activity) == count);
        return (ListView) activity.findViewById(R.id.Repository_list);
    }

    private static String title(ListView list, int position) {
        return text(list.getChildAt(position), R.id.browse_item_title);
    }

    private AttachmentsActivity openAttachment() {
        InboxActivity inbox = openInbox();
        // Mail 2 carries the attachment. Its first entry opens the attachment browser, which first
        // lists three items.
        ListView attachments = (ListView) read(inbox, 2).findViewById(R.id.AttachList);
        attachments.performItemClick(attachments.getChildAt(0), 0, 0);
        AttachmentsActivity attachment = next(AttachmentsActivity.class);
        items(attachment, 3);
        return attachment;
    }

    @Test
    public void anAttachmentListsItsDocumentAndBackReturnsLevelByLevelToTheInbox() {
        AttachmentsActivity attachments = openAttachment();
        ListView list = items(attachments, 3);
        assertFalse(attachments.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // left to the system
        assertEquals("Annexes", title(list, 0));
        AdapterView<?> crumbs = (AdapterView<?>) attachments.findViewById(R.id.bread_crumb_list);
        // The last breadcrumb names the attached document, ending in "  |".
        assertEquals("Acme lease  |", ((TextView) crumbs.getChildAt(crumbs.getChildCount() - 1)
                .findViewById(R.id.title)).getText().toString());

        // Opening the first entry, a category, shows its single file.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Floor plan", title(items(attachments, 1), 0));

        // The first Back goes up one level to the three items. The second Back finishes the screen
        // and returns to a new inbox.
        attachments.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        items(attachments, 3);
        attachments.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(attachments.isFinishing());
        InboxActivity inbox = shown(next(InboxActivity.class));
        assertEquals(3, rows(inbox).getCount());
        assertEquals(inbox.getResources().getColor(R.color.gray), // the mail just read, shown as read
                ((TextView) rows(inbox).getChildAt(2).findViewById(R.id.senderName)).getCurrentTextColor());
    }

    @Test
    public void anAttachedFileOpensInTheViewerWithMetadataAndUpload() throws Exception {
        AttachmentsActivity attachments = openAttachment();
        // The metadata is asked for beside the content; its reply may come after the list.
        waitUntil(() -> !DataAdapter.getInstance().getMetaDataItems().isEmpty());
        shadowOf(attachments).clickMenuItem(R.id.MetaData);
        ListView meta = (ListView) dialog(attachments, "Document metadata").getView().findViewById(R.id.meta_data_list);
        waitUntil(() -> meta.getCount() > 0);
        // The row is built straight from the adapter, so its text is read without waiting for the
        // list to lay it out.
        assertEquals("Acme lease", ((TextView) meta.getAdapter().getView(0, null, meta).findViewById(R.id.meta_data_content)).getText().toString());
        ((DialogFragment) attachments.getSupportFragmentManager().findFragmentByTag("Document metadata")).dismiss();

        // A small file in the cache directory stands for the picture the user picks.
        File picked = new File(app.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        // On a fresh login, Upload shows by the privileges of the attachment's repository.
        waitUntil(() -> ((Toolbar) attachments.findViewById(R.id.toolbar)).getMenu().findItem(R.id.Upload).isVisible());
        shadowOf(attachments).clickMenuItem(R.id.Upload);
        // Upload asks for a permission. The test grants it in the application shadow and then
        // delivers the granted result to the screen itself.
        PermissionsRequest asked = shadowOf(attachments).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        devicePicker();
        attachments.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // After the grant, the screen starts a picker for a result. Its type must accept an
        // image/png file.
        Intent pick = shadowOf(attachments).getNextStartedActivityForResult().intent;
        assertTrue(ClipDescription.compareMimeTypes("image/png", pick.getType())); // the picker offers the picture
        // Returning the file's URI as the picker's result uploads it. The list grows from 3 to 4
        // rows, and the new row is titled with the file name without its extension.
        shadowOf(attachments).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ListView list = items(attachments, 4);
        assertEquals("receipt", title(list, 3));
        // Tapping the second row opens the image viewer fragment in the browse container.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitUntil(() -> attachments.getSupportFragmentManager().findFragmentById(R.id.fragment_browse) instanceof ImageFileViewFragment);
    }
}
