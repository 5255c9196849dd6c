package com.welrorix.arcmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.View.Repository.BrowseItemView;
import com.welrorix.arcmate.View.Repository.RepositoryFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The repository screen: browsing, breadcrumb, Back, Refresh, metadata and both searches. */
public class BrowseTest extends AppTestBase {

    /** The list shown on the repository screen, or null while a reply is awaited. */
    static ListView shown(BrowseActivity browse) {
        Fragment f = browse.getSupportFragmentManager().findFragmentById(R.id.fragment_browse);
        return f instanceof RepositoryFragment && f.isVisible() ? ((RepositoryFragment) f).BrowseItemViewListView : null;
    }

    static List<String> titles(BrowseActivity browse) {
        ListView list = shown(browse);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((BrowseItemView) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row with the title, as a finger would. */
    static void tap(BrowseActivity browse, String title) {
        ListView list = shown(browse);
        int i = titles(browse).indexOf(title);
        list.performItemClick(row(list, i), i, i);
    }

    /** Does the action, waits for the level it brings up on this screen and returns its titles. */
    static List<String> after(BrowseActivity browse, Runnable action) {
        ListView before = shown(browse);
        action.run();
        waitUntil(() -> shown(browse) != null && shown(browse) != before && State.getInstance().ServiceEnded);
        return titles(browse);
    }

    static List<String> open(BrowseActivity browse, String title) {
        return after(browse, () -> tap(browse, title));
    }

    static void back(BrowseActivity browse) {
        browse.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static void crumb(BrowseActivity browse, int position) {
        Fragment f = browse.getSupportFragmentManager().findFragmentById(R.id.fragment_breadCrumb);
        AdapterView<?> crumbs = (AdapterView<?>) f.getView().findViewById(R.id.bread_crumb_list);
        crumbs.performItemClick(crumbs.getAdapter().getView(position, null, crumbs), position, position);
    }

    static int crumbs() {
        return State.getInstance().BreadCrumb.getBreadCrumbItems().size();
    }

    /** The repository list the app brings up again on a new screen. */
    BrowseActivity home() {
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
    public void opensRepositoryFolderDocumentAndCategory() {
        BrowseActivity browse = start();
        assertEquals(Arrays.asList("Contracts", "Human Resources", "Archive"), titles(browse));
        assertEquals(Arrays.asList("Clients", "Suppliers", "Framework agreement"), open(browse, "Contracts"));
        assertEquals(Arrays.asList("Acme"), open(browse, "Clients"));
        assertEquals(Arrays.asList("Acme lease", "Acme invoice 2016-001"), open(browse, "Acme"));
        assertEquals(Arrays.asList("Annexes", "Lease contract", "Notes"), open(browse, "Acme lease"));
        assertEquals(Arrays.asList("Floor plan"), open(browse, "Annexes"));
        assertEquals(6, crumbs());
    }

    @Test
    public void breadcrumbAndBackGoUpALevel() {
        BrowseActivity browse = start();
        back(browse); // on the repository list Back leaves the app
        assertTrue(shadowOf(browse).isTaskMovedToBack());
        open(browse, "Contracts");
        open(browse, "Clients");
        open(browse, "Acme");
        open(browse, "Acme lease");
        assertEquals(Arrays.asList("Acme"), after(browse, () -> crumb(browse, 2)));
        assertEquals(3, crumbs());
        assertEquals(Arrays.asList("Clients", "Suppliers", "Framework agreement"), after(browse, () -> back(browse)));
        assertEquals(2, crumbs());
        back(browse);
        BrowseActivity again = home();
        assertEquals(Arrays.asList("Contracts", "Human Resources", "Archive"), titles(again));
        open(again, "Archive");
        crumb(again, 0);
        assertEquals(Arrays.asList("Contracts", "Human Resources", "Archive"), titles(home()));
        assertEquals(1, crumbs());
    }

    @Test
    public void refreshReloadsTheCurrentLevel() throws Exception {
        BrowseActivity browse = start();
        service("api", "store", "repos").remove(2); // Archive goes away on the service
        assertEquals(Arrays.asList("Contracts", "Human Resources"), after(browse, () -> shadowOf(browse).clickMenuItem(R.id.Refresh)));
        open(browse, "Contracts");
        service("api", "store", "repos", "0", "documents").remove(3); // and so does Framework agreement
        assertEquals(Arrays.asList("Clients", "Suppliers"), after(browse, () -> shadowOf(browse).clickMenuItem(R.id.Refresh)));
    }
}
