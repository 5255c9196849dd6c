/*
 * Tests the drawer's "My jobs" screen under Robolectric, logged in as admin. The jobs screen is
 * reached by selecting the drawer item on the browse screen and then checked through the titles of
 * its routing items. shows waits until those titles match exactly, and tap, longPress and row turn
 * a title into its adapter position and child view. The tests drill down from repositories through
 * documents and categories to files and the page viewer. They go back up with breadcrumbs and
 * Back, and work the Operations dialog, upload, signing, sharing and the quick search filter.
 */
package com.welrorix.arcmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrorix.arcmate.View.MyJobs.RoutingItemView;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import uk.co.senab.photoview.PhotoView;

/** The drawer's "My jobs": jobs list, drill-down, viewer, routing operations, upload, signing, quick search. */
public class MyJobsTest extends AppTestBase {

    private MyJobsActivity openMyJobs(BrowseActivity browse) {
        NavigationView nav = (NavigationView) browse.findViewById(R.id.nav_view);
        // Calls the screen's navigation handler directly with the My jobs item, then waits for the
        // two repositories it lists.
        browse.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_jobs));
        MyJobsActivity jobs = next(MyJobsActivity.class);
        shows(jobs, "Contracts", "Human Resources");
        return jobs;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.Repository_list);
    }

    private static List<String> titles(Activity activity) {
        List<String> out = new ArrayList<>();
        ListView list = list(activity);
        // Titles are read only while the list is shown with an adapter and laid-out rows. They
        // come from the adapter's RoutingItemView items, so rows scrolled off screen are included,
        // and any other state gives an empty list.
        if (list != null && list.isShown() && list.getAdapter() != null && list.getChildCount() > 0)
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                out.add(((RoutingItemView) list.getAdapter().getItem(i)).getTitle());
        return out;
    }

    /** Waits until the list shows exactly these rows. */
    private static void shows(Activity activity, String... expected) {
        try {
            waitUntil(() -> titles(activity).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            // If the wait times out, this repeats the comparison so the failure shows expected
            // against actual titles. The original error is rethrown if they match by then.
            assertEquals(Arrays.asList(expected), titles(activity));
            throw e;
        }
    }

    private static View row(Activity activity, String title) {
        ListView list = list(activity);
        // Adapter position minus the first visible position gives the child index. With the first
        // visible at 0, the title at position 1 is child 1.
        return list.getChildAt(titles(activity).indexOf(title) - list.getFirstVisiblePosition());
    }

    private static void tap(Activity activity, String title) {
        int position = titles(activity).indexOf(title);
        list(activity).performItemClick(row(activity, title), position, position);
    }

    private static void longPress(Activity activity, String title) {
        ListView list = list(activity);
        int position = titles(activity).indexOf(title);
        list.getOnItemLongClickListener().onItemLongClick(list, row(activity, title), position, position);
    }

    private static void crumb(Activity activity, int position) {
        TwoWayView crumbs = (TwoWayView) activity.findViewById(R.id.bread_crumb_list);
        crumbs.performItemClick(crumbs.getChildAt(position), position, position);
    }

    private static void back(Activity activity) {
        // Calls onKeyDown directly instead of dispatching the event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static boolean menuShows(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    private static TextView pageLabel(Activity activity) {
        // The page label exists and is shown only while a file's pages are in the viewer.
        waitUntil(() -> activity.findViewById(R.id.PageNumberOfTotal) != null && activity.findViewById(R.id.PageNumberOfTotal).isShown());
        return (TextView) activity.findViewById(R.id.PageNumberOfTotal);
    }

    /** Long-presses a job and waits for the Operations dialog with its group list filled. */
    private static Dialog operations(MyJobsActivity jobs, String title) {
        longPress(jobs, title);
        // The dialog is taken from the Operations fragment, and the wait holds until its group
        // list has rows to click.
        waitUntil(() -> jobs.getSupportFragmentManager().findFragmentByTag("Operations") != null);
        Dialog dialog = ((DialogFragment) jobs.getSupportFragmentManager().findFragmentByTag("Operations")).getDialog();
        ListView groups = (ListView) dialog.findViewById(R.id.groug_id);
        waitUntil(() -> groups.getChildCount() > 0);
        return dialog;
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            out.add(spinner.getAdapter().getItem(i).toString());
        return out;
    }

    @Test
    public void menusAreNotRebuiltWhileNothingChanges() {
        BrowseActivity browse = login("admin", "admin123", false);
        // openMyJobs runs while the list is built, so both screens exist before the loop.
        for (Activity screen : Arrays.asList(browse, openMyJobs(browse))) {
            // A mark on the toolbar's menu that a rebuild of the menu would clear.
            Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
            // Idling the main looper for a second gives any rebuild time to run. The item must
            // still be visible afterwards.
            menu.findItem(R.id.Signature).setVisible(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(menu.findItem(R.id.Signature).isVisible());
        }
    }

    @Test
    public void jobsDrillDownThenBreadcrumbAndBackGoUp() {
        MyJobsActivity jobs = openMyJobs(login("admin", "admin123", false));
        tap(jobs, "Contracts");
        // Levels go repository, document, category, file, then the page viewer. The floor plan has
        // two pages.
        shows(jobs, "Acme lease", "Acme invoice 2016-001"); // the user's pending documents there
        tap(jobs, "Acme lease");
        shows(jobs, "Annexes", "Lease contract", "Notes");
        tap(jobs, "Annexes");
        shows(jobs, "Floor plan");
        tap(jobs, "Floor plan");
        assertEquals("1/2", pageLabel(jobs).getText().toString());

        // Back from the viewer returns to the category's files. Back from there returns to the
        // document's categories.
        back(jobs);
        shows(jobs, "Floor plan");
        back(jobs);
        shows(jobs, "Annexes", "Lease contract", "Notes");
        // Breadcrumb 1 jumps straight from the categories to the repository's documents.
        crumb(jobs, 1);
        shows(jobs, "Acme lease", "Acme invoice 2016-001");
        back(jobs);
        // Back from the documents level starts a new jobs screen listing the repositories.
        shows(next(MyJobsActivity.class), "Contracts", "Human Resources");
    }

    @Test
    public void jobFileShowsItsPagesAndTheDocumentItsMetadata() {
        BrowseActivity browse = login("admin", "admin123", false);
        waitUntil(() -> list(browse) != null && list(browse).getChildCount() == 3);
        // Leaves the browse screen one level down in another repository before My jobs opens. The
        // jobs steps below must still reach the lease's pages and metadata.
        list(browse).performItemClick(list(browse).getChildAt(2), 2, 2); // Archive: a one-row browse list
        waitUntil(() -> list(browse) != null && list(browse).isShown() && list(browse).getAdapter().getCount() == 1);
        MyJobsActivity jobs = openMyJobs(browse);
        openLease(jobs);
        tap(jobs, "Lease contract");
        TextView label = pageLabel(jobs);
        assertEquals("1/3", label.getText().toString());
        // Next and Previous move one page within the three pages of the contract.
        click(jobs, R.id.Next);
        assertEquals("2/3", label.getText().toString());
        click(jobs, R.id.Previous);
        assertEquals("1/3", label.getText().toString());

        shadowOf(jobs).clickMenuItem(R.id.GoToPage);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.PageNum)).setText("3");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> label.getText().toString().equals("3/3"));

        back(jobs);
        shows(jobs, "Annexes", "Lease contract", "Notes");
        // The metadata item appears back at the document level, once the viewer is left.
        waitUntil(() -> menuShows(jobs, R.id.MetaData));
        shadowOf(jobs).clickMenuItem(R.id.MetaData);
        waitUntil(() -> jobs.getSupportFragmentManager().findFragmentByTag("Document metadata") != null);
        Dialog metadata = ((DialogFragment) jobs.getSupportFragmentManager().findFragmentByTag("Document metadata")).getDialog();
        ListView pairs = (ListView) metadata.findViewById(R.id.meta_data_list);
        assertEquals(7, pairs.getAdapter().getCount()); // title, type, creator, date and the contract's three fields
    }

    @Test
    public void operationToAChosenUserMovesTheJobOn() {
        MyJobsActivity jobs = openMyJobs(login("admin", "admin123", false));
        tap(jobs, "Contracts");
        shows(jobs, "Acme lease", "Acme invoice 2016-001");
        Dialog dialog = operations(jobs, "Acme lease");
        assertEquals(Arrays.asList("Forward for review", "Approve", "Remove from workflow"),
                items((Spinner) dialog.findViewById(R.id.Operation)));
        ListView groups = (ListView) dialog.findViewById(R.id.groug_id);
        // Group 1 is "Clerks". Picking it fills the user list with its two users, and user1 is
        // chosen.
        assertEquals("Clerks", groups.getAdapter().getItem(1));
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        ListView users = (ListView) dialog.findViewById(R.id.users_id);
        waitUntil(() -> users.getChildCount() == 2);
        assertEquals("user1", users.getAdapter().getItem(0));
        users.performItemClick(users.getChildAt(0), 0, 0);
        ((EditText) dialog.findViewById(R.id.NoteTxt)).setText("Please check the annex");
        // Sending the operation closes the dialog and confirms by toast. The lease then leaves
        // admin's jobs, leaving only the invoice.
        click(dialog.findViewById(R.id.send_opearation));

        waitUntil(() -> !dialog.isShowing());
        assertEquals(app.getString(R.string.SetSuccessfully), ShadowToast.getTextOfLatestToast());
        shows(jobs, "Acme invoice 2016-001");
    }

    @Test
    public void publishNeedsNoRecipientWhileForwardWithoutOneIsRefused() {
        MyJobsActivity jobs = openMyJobs(login("admin", "admin123", false));
        tap(jobs, "Contracts");
        shows(jobs, "Acme lease", "Acme invoice 2016-001");
        Dialog dialog = operations(jobs, "Acme invoice 2016-001");
        click(dialog.findViewById(R.id.send_opearation)); // "Forward" with no user picked
        waitUntil(() -> "Choose the user to send the document to".equals(ShadowToast.getTextOfLatestToast()));
        // The refused forward keeps the dialog open.
        assertTrue(dialog.isShowing());

        Spinner operation = (Spinner) dialog.findViewById(R.id.Operation);
        assertEquals("Publish", operation.getAdapter().getItem(1));
        // Publish hides the group and user lists, so it is sent with no recipient and removes the
        // invoice from the jobs.
        operation.setSelection(1);
        waitUntil(() -> dialog.findViewById(R.id.groug_id).getVisibility() == View.GONE
                && dialog.findViewById(R.id.users_id).getVisibility() == View.GONE);
        click(dialog.findViewById(R.id.send_opearation));
        waitUntil(() -> !dialog.isShowing());
        assertEquals(app.getString(R.string.SetSuccessfully), ShadowToast.getTextOfLatestToast());
        shows(jobs, "Acme lease");
    }

    @Test
    public void uploadIntoAJobDocumentGoesToItsFirstCategory() throws Exception {
        // Granted beforehand, so Upload goes straight to the picker with no permission request to
        // answer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyJobsActivity jobs = openMyJobs(login("admin", "admin123", false));
        openLease(jobs);
        tap(jobs, "Annexes");
        shows(jobs, "Floor plan");
        // Breadcrumb 1 returns from the category to the documents, so the upload below goes to the
        // invoice, whose first category shows "Invoice scan".
        crumb(jobs, 1);
        shows(jobs, "Acme lease", "Acme invoice 2016-001");
        tap(jobs, "Acme invoice 2016-001");
        shows(jobs, "Invoice scan");

        File picked = new File(app.getCacheDir(), "receipt.png");
        // A real 20 by 30 image, written to the cache directory as the picked file.
        ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        waitUntil(() -> menuShows(jobs, R.id.Upload));
        devicePicker();
        shadowOf(jobs).clickMenuItem(R.id.Upload);
        IntentForResult picker = shadowOf(jobs).getNextStartedActivityForResult();
        assertTrue(ClipDescription.compareMimeTypes("image/png", picker.intent.getType())); // the picker offers the picture
        shadowOf(jobs).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload lands in the first category, after its existing file, named without its
        // extension.
        shows(jobs, "Invoice scan", "receipt");
    }

    @Test
    public void signingFromAJobIsStartedForAResultThatRefreshesThePage() {
        MyJobsActivity jobs = openMyJobs(login("admin", "admin123", false));
        openLease(jobs);
        tap(jobs, "Lease contract");
        pageLabel(jobs);
        PhotoView page = (PhotoView) jobs.findViewById(R.id.selected_imageview);
        waitUntil(() -> page.getDrawable() != null && menuShows(jobs, R.id.Signature)); // the jobs repository's privileges
        // The current page image is kept, so the wait below passes only when a different image is
        // set.
        Drawable shown = page.getDrawable();

        shadowOf(jobs).clickMenuItem(R.id.Signature);
        IntentForResult signing = shadowOf(jobs).getNextStartedActivityForResult();
        assertEquals(FullscreenActivity.class.getName(), signing.intent.getComponent().getClassName());
        // A cancelled result from the signing screen still makes the page reload. The new drawable
        // must be neither the old one nor a plain colour placeholder.
        shadowOf(jobs).receiveResult(signing.intent, Activity.RESULT_CANCELED, null); // the signing screen finished
        waitUntil(() -> page.getDrawable() != shown && !(page.getDrawable() instanceof ColorDrawable));
    }

    @Test
    public void sharingAJobFileOffersItsName() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyJobsActivity jobs = openMyJobs(login("admin", "admin123", false));
        openLease(jobs);
        tap(jobs, "Lease contract");
        pageLabel(jobs);
        // Share opens a dialog whose share button opens a second dialog. Its name field is filled
        // with the file's title.
        click(jobs, R.id.Share);
        ShadowDialog.getLatestDialog().findViewById(R.id.ShareFileBtn).performClick();
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.Shared_file_name);
        assertEquals("Lease contract", name.getText().toString());
    }

    @Test
    public void quickSearchNarrowsTheJobsAndTheTappedRowIsTheOneUsed() {
        MyJobsActivity jobs = openMyJobs(login("admin", "admin123", false));
        tap(jobs, "Contracts");
        shows(jobs, "Acme lease", "Acme invoice 2016-001");
        shadowOf(jobs).clickMenuItem(R.id.QuickSearch);
        waitUntil(() -> jobs.findViewById(R.id.QuickSearchTitle) != null && jobs.findViewById(R.id.QuickSearchTitle).isShown());
        SearchView search = (SearchView) jobs.findViewById(R.id.QuickSearchTitle);
        // Setting the query without submitting filters the list by title: "Invoice" leaves only
        // the invoice job.
        search.setQuery("Invoice", false);
        shows(jobs, "Acme invoice 2016-001");
        Dialog dialog = operations(jobs, "Acme invoice 2016-001");
        // These operations belong to the invoice, not to the lease at the same filtered position
        // 0, so the long press used the filtered row's item.
        assertEquals(Arrays.asList("Forward", "Publish"), items((Spinner) dialog.findViewById(R.id.Operation)));
        dialog.dismiss();

        // The filter also applies after drilling down: "Contract" narrows the lease's categories
        // to the one file, which opens with its three pages.
        search.setQuery("lease", false);
        shows(jobs, "Acme lease");
        tap(jobs, "Acme lease");
        shows(jobs, "Annexes", "Lease contract", "Notes");
        search.setQuery("Contract", false);
        shows(jobs, "Lease contract");
        tap(jobs, "Lease contract");
        assertEquals("1/3", pageLabel(jobs).getText().toString());
    }

    private static void click(View view) {
        view.performClick();
    }

    /** Contracts, then the job document Acme lease with its categories and files. */
    private static void openLease(MyJobsActivity jobs) {
        tap(jobs, "Contracts");
        shows(jobs, "Acme lease", "Acme invoice 2016-001");
        tap(jobs, "Acme lease");
        shows(jobs, "Annexes", "Lease contract", "Notes");
    }
}
