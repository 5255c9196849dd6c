/*
 * Drives a quick-search panel made of a SearchView for text and a Spinner of search types built
 * from a string list. Each query change or spinner pick first copies the selected type into
 * State.SearchDocumentType through getByType. It then sets or clears the text filter on the shared
 * State.SearchListView, whose adapter filter reads that type. Submitting copies the type and text
 * into the one reused newSearch and runs its SearchItemRunnable at once. onCreate must run before
 * onCreateView, because the spinner is given the adapter built there; most failures land in empty
 * catch blocks.
 */
package com.welrorix.arcmate.View.QuickSearch;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.SearchView;
import android.widget.Spinner;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.R;

import java.util.ArrayList;

public class QuickSearchFragment extends Fragment{

    SearchView searchTitleEditText;
    SearchView.OnQueryTextListener queryTextListener;
    Spinner searchTypeSpinner;
    ArrayAdapter<String> adapter;
    /**
     * One SearchItem is reused for every submit, and each submit overwrites its type, title and
     * runnable.
     */
    SearchItem newSearch = new SearchItem("","");

    private ArrayList<String> SearchItems = DataAdapter.getInstance().getQuickSearchItems();

    public static QuickSearchFragment newInstance(ArrayList<String> searchItems) {
        QuickSearchFragment fragment = new QuickSearchFragment();
        // A fresh list, so setSearchItems copies the caller's items into it instead of sharing the
        // caller's list or the default list from DataAdapter.
        fragment.SearchItems = new ArrayList<String>();
        fragment.setSearchItems(searchItems);
        return fragment;
    }

    public QuickSearchFragment() {
        // Required empty public constructor
    }

    public ArrayList<String> getSearchItems() {
        return SearchItems;
    }
    /**
     * Keeps the same list object when one exists, because the spinner adapter built in onCreate is
     * backed by it; clearing and refilling that list and then notifying updates the spinner.
     * Before onCreate the adapter is still null, so the notify call throws after the copy and the
     * empty catch takes it, leaving the items in place.
     */
    public void setSearchItems(ArrayList<String> searchItems) {
        try{
            if(SearchItems != null) {
                this.SearchItems.clear();
                this.SearchItems.addAll(searchItems);
                adapter.notifyDataSetChanged();
            } else {
                this.SearchItems = searchItems;
            }
        }catch (Exception ex) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        /*
        Called before creating the View.
         */
        super.onCreate(savedInstanceState);
        try{
            adapter= new ArrayAdapter<String>(this.getActivity(),android.R.layout.simple_spinner_dropdown_item,this.getSearchItems());
        }catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_quick_search, container, false);
        try{
            searchTitleEditText = (SearchView) rootView.findViewById(R.id.QuickSearchTitle);
            searchTypeSpinner = (Spinner) rootView.findViewById(R.id.QuickSearchSpinnerType);
            searchTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    String queryText = searchTitleEditText.getQuery().toString();
                    // The type is stored before filtering because the list filter reads
                    // State.SearchDocumentType on each run.
                    getByType();
                    if (TextUtils.isEmpty(queryText)) {
                        // A blank query re-runs the filter with a single space; if the list uses
                        // BrowseItemViewListAdapter, that filter turns " " into "", so every item
                        // of the new type matches.
                        State.getInstance().SearchListView.clearTextFilter();
                        ((Filterable)State.getInstance().SearchListView.getAdapter()).getFilter().filter(" ");
                    } else {
                        // searchTxt keeps the last non-empty query and is not reset when the text
                        // is cleared.
                        State.getInstance().searchTxt = queryText;
                        State.getInstance().SearchListView.setFilterText(queryText);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            searchTypeSpinner.setAdapter(adapter);
            // Get the SearchView and set the searchable configuration
            SearchManager searchManager =
                    (SearchManager)this.getActivity().getSystemService(Context.SEARCH_SERVICE);
            if (searchTitleEditText != null) {
                searchTitleEditText.setSearchableInfo(
                        searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchTitleEditText.setIconifiedByDefault(false);
            }

            // The listener is built before setupSearchView runs, because that method registers
            // queryTextListener and would otherwise attach null.
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    getByType();
                    if (TextUtils.isEmpty(newText)) {
                        // Unlike the spinner path, clearing the text only clears the filter and
                        // does not re-filter with a space.
                        State.getInstance().SearchListView.clearTextFilter();
                    } else {
                        State.getInstance().searchTxt = newText;
                        State.getInstance().SearchListView.setFilterText(newText);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Needs a selected spinner item: with none, getSelectedItem gives null and
                    // toString throws here, outside any catch, since this callback runs after
                    // onCreateView has returned.
                    String sType = searchTypeSpinner.getSelectedItem().toString();
                    newSearch.setType(sType);
                    String sQuery = searchTitleEditText.getQuery().toString();
                    newSearch.setTitle(sQuery);
                    // A new runnable is bound to the current activity and run synchronously on the
                    // calling UI thread.
                    newSearch.setSearchItemRunnable(new SearchItemRunnable(getActivity(),newSearch));
                    newSearch.getSearchItemRunnable().run();
                    return true;
                }
            };
            setupSearchView();

        }catch(Exception ex) {

        }
        return rootView;
    }

    private void setupSearchView() {
        try{
            searchTitleEditText.setIconifiedByDefault(false);
            searchTitleEditText.setOnQueryTextListener(queryTextListener);
            searchTitleEditText.setSubmitButtonEnabled(false);
            searchTitleEditText.setQueryHint(getString(R.string.search_hint));
        }catch (Exception ex) {

        }
    }

    private void getByType() {
        try{
            // With nothing selected the toString call throws into the empty catch, and the
            // previous State.SearchDocumentType stays unchanged.
            String selected = searchTypeSpinner.getSelectedItem().toString();
            State.getInstance().SearchDocumentType = selected;
        }catch(Exception ex) {

        }
    }
}
