/*
 * A Runnable bound to a Context and a SearchItem; running it only shows a long "Searching" toast
 * and does not read the stored item.
 */
package com.welrorix.arcmate.View.QuickSearch;

import android.content.Context;
import android.widget.Toast;

public class SearchItemRunnable implements Runnable {
    public SearchItemRunnable(Context _context,SearchItem _searchItem) {
        context = _context;
        searchItem = _searchItem;
    }

    private SearchItem searchItem;
    private Context context;

    public SearchItem getSearchItem() {
        return searchItem;
    }

    public void setSearchItem(SearchItem searchItem) {
        this.searchItem = searchItem;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Toast needs a Looper thread; QuickSearchFragment calls run from the SearchView submit
        // callback on the UI thread.
        Toast.makeText(this.getContext(),"Searching",Toast.LENGTH_LONG).show();
    }
}
