/*
 * Drives the repository screen through its UI as a user would: it logs in as admin against the
 * stub service and checks the titles listed at each level. The helpers read the list in the
 * fragment_browse slot, tap rows, press Back and pick breadcrumb entries. after() ties them
 * together: it runs an action, then polls the main looper until a different list is shown and
 * State's ServiceEnded flag is true, and returns the new titles. service(...) reaches the stub's
 * in-memory data by reflection, so a test can change what the service answers between requests.
 */
package com.welrorix.arcmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.View.MetaData.MetaDataItem;
import com.welrorix.arcmate.View.Repository.BrowseItemView;
import com.welrorix.arcmate.View.Repository.RepositoryFragment;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The repository screen: browsing, breadcrumb, Back, Refresh, metadata and both searches. */
public class BrowseTest extends AppTestBase {

    /** The list shown on the repository screen, or null while a reply is awaited. */
    static ListView shown(BrowseActivity browse) {
        // Only a visible RepositoryFragment counts. Any other fragment in the same slot, such as
        // the file viewer, or a hidden one, also gives null.
        Fragment f = browse.getSupportFragmentManager().findFragmentById(R.id.fragment_browse);
        return f instanceof RepositoryFragment && f.isVisible() ? ((RepositoryFragment) f).BrowseItemViewListView : null;
    }

    static List<String> titles(BrowseActivity browse) {
        // Callers wait for shown() to be non-null first, since a null list would throw here.
        ListView list = shown(browse);
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's items in order, so rows that are off screen are included
        // too.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((BrowseItemView) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    static View row(ListView list, int position) {
        // The row view is built fresh from the adapter rather than taken from the list's children,
        // so a row that is not laid out can still be passed to the click listener.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row with the title, as a finger would. */
    static void tap(BrowseActivity browse, String title) {
        ListView list = shown(browse);
        // Titles are matched exactly, and the first row with that title is tapped; its position is
        // passed as both position and id.
        int i = titles(browse).indexOf(title);
        list.performItemClick(row(list, i), i, i);
    }

    /** Does the action, waits for the level it brings up on this screen and returns its titles. */
    static List<String> after(BrowseActivity browse, Runnable action) {
        // The list is kept before the action so the wait can tell the new level from the old one
        // by identity.
        ListView before = shown(browse);
        action.run();
        // A level that reused the same ListView object would never satisfy this, and the wait
        // would fail after 20 seconds.
        waitUntil(() -> shown(browse) != null && shown(browse) != before && State.getInstance().ServiceEnded);
        return titles(browse);
    }

    static List<String> open(BrowseActivity browse, String title) {
        return after(browse, () -> tap(browse, title));
    }

    static void back(BrowseActivity browse) {
        // Only ACTION_DOWN is sent. The tests expect that to go up a level, or to move the task to
        // the back on the repository list.
        browse.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static void crumb(BrowseActivity browse, int position) {
        // The breadcrumb has its own fragment. Position 0 is the repository list and position n is
        // the n-th level opened below it.
        Fragment f = browse.getSupportFragmentManager().findFragmentById(R.id.fragment_breadCrumb);
        AdapterView<?> crumbs = (AdapterView<?>) f.getView().findViewById(R.id.bread_crumb_list);
        crumbs.performItemClick(crumbs.getAdapter().getView(position, null, crumbs), position, position);
    }

    static int crumbs() {
        // Counts the items held in State, not the views in the bar. After Contracts, Clients, Acme
        // and Acme lease there are five, and picking crumb 2 leaves three.
        return State.getInstance().BreadCrumb.getBreadCrumbItems().size();
    }

    /** The repository list the app brings up again on a new screen. */
    BrowseActivity home() {
        // Going to the top starts a new BrowseActivity instead of reusing this one, so callers
        // must go on with the returned screen.
        BrowseActivity browse = next(BrowseActivity.class);
        waitUntil(() -> shown(browse) != null);
        return browse;
    }

    /** Logs in as admin and waits for the repository list. */
    BrowseActivity start() {
        BrowseActivity browse = login("admin", "admin123", false);
        waitUntil(() -> shown(browse) != null);
        return browse;
    }

    /** The stub's data, reached by field names and list indexes, to change it as another hand would. */
    List<?> service(String... path) throws Exception {
        // Each segment made of digits indexes into the current list; any other segment reads the
        // field of that name declared on the current object's own class. For example, api, store,
        // repos, 0, documents reads api, then store, then repos, takes its first element and reads
        // documents. The last value must be a List.
        Object o = service;
        for (String name : path) {
            if (name.matches("\\d+")) {
                o = ((List<?>) o).get(Integer.parseInt(name));
                continue;
            }
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            o = f.get(o);
        }
        return (List<?>) o;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the crumbs' titles take their real widths
    public void opensRepositoryFolderDocumentAndCategory() {
        BrowseActivity browse = start();
        assertEquals(Arrays.asList("Contracts", "Human Resources", "Archive"), titles(browse));
        assertEquals(Arrays.asList("Clients", "Suppliers", "Framework agreement"), open(browse, "Contracts"));
        assertEquals(Arrays.asList("Acme"), open(browse, "Clients"));
        assertEquals(Arrays.asList("Acme lease", "Acme invoice 2016-001"), open(browse, "Acme"));
        assertEquals(Arrays.asList("Annexes", "Lease contract", "Notes"), open(browse, "Acme lease"));
        assertEquals(Arrays.asList("Floor plan"), open(browse, "Annexes"));
        // Six crumbs: the repository list plus the five levels opened.
        assertEquals(6, crumbs());
        TwoWayView bar = (TwoWayView) browse.findViewById(R.id.bread_crumb_list); // wider than the phone's screen
        // With six crumbs in a bar wider than the screen, a last visible position of 5 shows that
        // the bar has scrolled to the newest crumb, and the check below keeps that crumb's right
        // edge inside the bar.
        assertEquals(5, bar.getLastVisiblePosition());
        assertTrue(bar.getChildAt(bar.getChildCount() - 1).getRight() <= bar.getWidth());
    }

    @Test
    public void breadcrumbAndBackGoUpALevel() {
        BrowseActivity browse = start();
        back(browse); // on the repository list Back leaves the app
        // Moving the task to the back leaves this activity in place, so the test goes on with it.
        assertTrue(shadowOf(browse).isTaskMovedToBack());
        open(browse, "Contracts");
        open(browse, "Clients");
        open(browse, "Acme");
        open(browse, "Acme lease");
        // Crumb 2 is Clients (0 is the repository list, 1 is Contracts), so Clients' contents come
        // back and three crumbs remain.
        assertEquals(Arrays.asList("Acme"), after(browse, () -> crumb(browse, 2)));
        assertEquals(3, crumbs());
        // Back from Clients' contents shows Contracts' contents and drops one crumb.
        assertEquals(Arrays.asList("Clients", "Suppliers", "Framework agreement"), after(browse, () -> back(browse)));
        assertEquals(2, crumbs());
        // Back from the first level brings up a new screen with the repository list, so it is
        // awaited with home() rather than after().
        back(browse);
        BrowseActivity again = home();
        assertEquals(Arrays.asList("Contracts", "Human Resources", "Archive"), titles(again));
        open(again, "Archive");
        // Crumb 0 also brings up a new screen and leaves a single crumb.
        crumb(again, 0);
        assertEquals(Arrays.asList("Contracts", "Human Resources", "Archive"), titles(home()));
        assertEquals(1, crumbs());
    }

    @Test
    public void refreshReloadsTheCurrentLevel() throws Exception {
        BrowseActivity browse = start();
        // The list on screen still shows Archive until Refresh asks the stub again.
        service("api", "store", "repos").remove(2); // Archive goes away on the service
        assertEquals(Arrays.asList("Contracts", "Human Resources"), after(browse, () -> shadowOf(browse).clickMenuItem(R.id.Refresh)));
        open(browse, "Contracts");
        service("api", "store", "repos", "0", "documents").remove(3); // and so does Framework agreement
        // Refresh reloads the level that is open, Contracts, not the repository list.
        assertEquals(Arrays.asList("Clients", "Suppliers"), after(browse, () -> shadowOf(browse).clickMenuItem(R.id.Refresh)));
    }

    static void longPress(BrowseActivity browse, String title) {
        ListView list = shown(browse);
        int i = titles(browse).indexOf(title);
        // The long-click listener is called directly, so a list with none set would throw here.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
    }

    static DialogFragment metadataDialog(BrowseActivity browse) {
        // The dialog is found only by its fragment tag, which must match the tag the app shows it
        // under.
        return (DialogFragment) browse.getSupportFragmentManager().findFragmentByTag("Document metadata");
    }

    /** Waits for the metadata dialog, closes it and returns its lines, "Key: Value". */
    static List<String> closeMetadata(BrowseActivity browse) {
        waitUntil(() -> metadataDialog(browse) != null);
        ListView list = (ListView) metadataDialog(browse).getView().findViewById(R.id.meta_data_list);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each line joins the item's title and content with ": ", as in Invoice number:
            // 2016-001.
            MetaDataItem item = (MetaDataItem) list.getAdapter().getItem(i);
            lines.add(item.getTitle() + ": " + item.getContent());
        }
        metadataDialog(browse).dismiss();
        // Waiting until the fragment is gone keeps a later metadataDialog() check from finding
        // this dialog.
        waitUntil(() -> metadataDialog(browse) == null);
        return lines;
    }

    @Test
    public void longPressAndMenuShowMetadata() {
        BrowseActivity browse = start();
        open(browse, "Contracts");
        open(browse, "Clients");
        open(browse, "Acme");
        longPress(browse, "Acme invoice 2016-001");
        assertTrue(closeMetadata(browse).contains("Invoice number: 2016-001"));
        open(browse, "Acme lease");
        longPress(browse, "Lease contract");
        assertTrue(closeMetadata(browse).contains("Name: Lease contract.tif"));
        // the next replies bring no dialog unasked
        after(browse, () -> shadowOf(browse).clickMenuItem(R.id.Refresh));
        // Item 0 holding Acme lease shows that the metadata for the refreshed folder has been
        // stored. The 100 ms idle then gives any dialog time to appear before the test checks that
        // none did.
        waitUntil(() -> DataAdapter.getInstance().getMetaDataItems().get(0).getContent().equals("Acme lease"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(metadataDialog(browse));
        shadowOf(browse).clickMenuItem(R.id.MetaData);
        // Asked for from the menu, the metadata of the open folder, Acme lease, is shown.
        assertTrue(closeMetadata(browse).contains("Party: Acme Ltd"));
    }

    /** Types into the quick search panel, as the keyboard would, and waits for the list to narrow. */
    static List<String> quickSearch(BrowseActivity browse, String text, int count) {
        ((SearchView) browse.findViewById(R.id.QuickSearchTitle)).setQuery(text, false);
        // The filter works on the list in place, so the wait is on the row count. A count that
        // differs from the filtered result times out after 20 seconds.
        waitUntil(() -> shown(browse).getAdapter().getCount() == count);
        return titles(browse);
    }

    /** Fills the complete search dialog and runs the search; returns the titles listed. */
    static List<String> search(BrowseActivity browse, String words, boolean subfolders) {
        // The complete search is opened only once its item list from the service is filled. The
        // test below covers the case where it is still empty.
        waitUntil(() -> DataAdapter.getInstance().getCompleteSearchItems().size() > 0);
        shadowOf(browse).clickMenuItem(R.id.FullSearch);
        // The dialog arrives through a fragment transaction, so it is polled for by tag.
        waitUntil(() -> browse.getSupportFragmentManager().findFragmentByTag("Complete Search") != null);
        View dialog = browse.getSupportFragmentManager().findFragmentByTag("Complete Search").getView();
        ((SearchView) dialog.findViewById(R.id.CompleteSearchTitle)).setQuery(words, false);
        // A click toggles the box, so passing false relies on the box starting unchecked.
        if (subfolders)
            dialog.findViewById(R.id.IncludeSubFolders).performClick();
        // The results come up as a new list on this screen, which after() waits for.
        return after(browse, () -> dialog.findViewById(R.id.button_search).performClick());
    }

    @Test
    public void completeSearchListsTheServiceResults() {
        BrowseActivity browse = start();
        open(browse, "Contracts");
        open(browse, "Suppliers");
        after(browse, () -> back(browse)); // back at the repository's root, the search looks there
        // INVOICE in capitals still finds both invoices, including the one under Clients/Acme,
        // since subfolders are included.
        assertEquals(Arrays.asList("Acme invoice 2016-001", "Office supplies invoice"), search(browse, "INVOICE", true));
        assertEquals(Arrays.asList("Framework agreement"), search(browse, "", false)); // no words: all in the folder
        // No match gives an empty list and a toast with the Empty string.
        assertEquals(Arrays.asList(), search(browse, "lease", false));
        assertEquals(app.getString(R.string.Empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completeSearchBeforeTheDocumentTypesArriveLooksForAllTypes() throws Exception {
        BrowseActivity browse = start();
        tap(browse, "Contracts");
        // the repository is listed, and the user opens the complete search before its document types come
        for (long end = System.currentTimeMillis() + 20000; !State.getInstance().ServiceEnded && System.currentTimeMillis() < end; Thread.sleep(1))
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(0, DataAdapter.getInstance().getCompleteSearchItems().size());
        shadowOf(browse).clickMenuItem(R.id.FullSearch);
        // Pending transactions are executed at once to put the dialog in place without running the
        // looper, which could let the types arrive.
        browse.getSupportFragmentManager().executePendingTransactions();
        View dialog = browse.getSupportFragmentManager().findFragmentByTag("Complete Search").getView();
        // With no words and no types known, the search still lists Framework agreement, the only
        // document directly in Contracts.
        assertEquals(Arrays.asList("Framework agreement"), after(browse, () -> dialog.findViewById(R.id.button_search).performClick()));
    }

    @Test
    public void quickSearchNarrowsTheListAndOpensTheTappedRow() {
        BrowseActivity browse = start();
        open(browse, "Contracts");
        waitUntil(() -> DataAdapter.getInstance().getQuickSearchItems().size() > 0); // the document types
        shadowOf(browse).clickMenuItem(R.id.QuickSearch);
        waitUntil(() -> browse.findViewById(R.id.QuickSearchTitle) != null);
        // Sup narrows the three rows of Contracts to Suppliers alone.
        assertEquals(Arrays.asList("Suppliers"), quickSearch(browse, "Sup", 1));
        assertEquals(Arrays.asList("Office supplies invoice"), open(browse, "Suppliers"));
        // a complete search from here looks in the folder that was tapped
        assertEquals(Arrays.asList("Office supplies invoice"), search(browse, "", false));
        // Crumb 1 goes back to Contracts.
        after(browse, () -> crumb(browse, 1));
        open(browse, "Clients");
        open(browse, "Acme");
        quickSearch(browse, "", 2); // the words typed before are cleared
        Spinner type = (Spinner) browse.findViewById(R.id.QuickSearchSpinnerType);
        // The Invoice type is picked by its index in getQuickSearchItems(), which the test takes
        // to match the spinner's positions.
        type.setSelection(DataAdapter.getInstance().getQuickSearchItems().indexOf("Invoice"));
        waitUntil(() -> shown(browse).getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Acme invoice 2016-001"), titles(browse));
        type.setSelection(0); // ALL
        waitUntil(() -> shown(browse).getAdapter().getCount() == 2);
        open(browse, "Acme lease");
        assertEquals(Arrays.asList("Lease contract"), quickSearch(browse, "Lease", 1));
        // Tapping a document opens the viewer, whose page counter reads 1/3 for Lease contract.
        tap(browse, "Lease contract");
        waitUntil(() -> browse.findViewById(R.id.PageNumberOfTotal) != null);
        assertEquals("1/3", ((TextView) browse.findViewById(R.id.PageNumberOfTotal)).getText().toString());
    }

    @Test
    public void aFailedRequestSaysSoAndBackStillWorks() {
        BrowseActivity browse = start();
        open(browse, "Contracts");
        // With the stub stopped, the next request fails, and the app reports it as a timeout
        // toast.
        service.stop();
        tap(browse, "Clients");
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Time out !", ShadowToast.getTextOfLatestToast());
        // The crumb for Clients is kept even though its list never came, giving three crumbs.
        assertEquals(3, crumbs());
        // Back still removes that crumb, and a second toast follows while the service stays down.
        back(browse);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, crumbs());
    }
}
