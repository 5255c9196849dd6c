/*
 * Holds one quick search: the type picked in the spinner, the query title and the
 * SearchItemRunnable that acts on it. QuickSearchFragment fills a single instance through the
 * setters on each submit.
 */
package com.welrorix.arcmate.View.QuickSearch;

public class SearchItem {
    public SearchItem(String type, String title) {
        Type = type;
        Title = title;
    }

    private String Title;
    private String Type;
    private SearchItemRunnable searchItemRunnable;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public SearchItemRunnable getSearchItemRunnable() {
        return searchItemRunnable;
    }

    public void setSearchItemRunnable(SearchItemRunnable searchItemRunnable) {
        this.searchItemRunnable = searchItemRunnable;
    }
}
