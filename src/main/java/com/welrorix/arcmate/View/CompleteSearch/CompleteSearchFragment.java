/*
 * A full-search dialog that reads a title, a document type from a spinner, three matching options,
 * search text and an annotation into one CompleteSearchItem, then runs CompleteSearchItemRunnable
 * and closes itself. The spinner's choices come from a list shared with DataAdapter or passed to
 * newInstance, and setSearchItems refills that list in place so the spinner adapter sees the
 * change. Both the search button and submitting the SearchView query lead to the same search()
 * method. View setup runs inside a try block that discards any exception.
 */
package com.welrorix.arcmate.View.CompleteSearch;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.R;

import java.util.ArrayList;

public class CompleteSearchFragment extends DialogFragment {

    boolean isCreated = false;
    ArrayAdapter<String> adapter;

    /**
     * One item per dialog, created with seven empty strings; every search overwrites its fields
     * rather than creating a new item.
     */
    CompleteSearchItem newSearch = new CompleteSearchItem("", "", "", "", "",
            "", "");

    /**
     * Starts as the list returned by DataAdapter, so by default the spinner adapter and
     * DataAdapter refer to the same list object.
     */
    private ArrayList<String> SearchItems = DataAdapter.getInstance()
            .getCompleteSearchItems();

    SearchView searchTitleEditText;
    Spinner searchTypeSpinner;
    CheckBox ExactMatching, MatchAllWords, IncludeSubfolders;
    EditText SearchTxt, Annotation;

    SearchView.OnQueryTextListener queryTextListener;

    CompleteSearchItemRunnable runnable;

    public CompleteSearchFragment() {
    }

    /**
     * Swaps in a fresh empty list before copying, so the given items do not land in DataAdapter's
     * list. Because the list is non-null, setSearchItems takes the clear-and-copy branch; the
     * adapter is not created yet, so the notify call throws and is caught after the copy has
     * already completed.
     */
    public static CompleteSearchFragment newInstance(
            ArrayList<String> SearchItem) {
        CompleteSearchFragment fragment = new CompleteSearchFragment();
        fragment.SearchItems = new ArrayList<String>();
        fragment.setSearchItems(SearchItem);
        return fragment;
    }

    public ArrayList<String> getSearchItems() {
        return SearchItems;
    }

    /**
     * Copying into the existing list keeps the adapter's reference valid, so an open dialog's
     * spinner shows the new types after notifyDataSetChanged. Only when the list is null is the
     * argument itself adopted.
     */
    public void setSearchItems(ArrayList<String> searchItems) {
        try {
            if (SearchItems != null) {
                SearchItems.clear();
                SearchItems.addAll(searchItems);
                adapter.notifyDataSetChanged();
            } else
                SearchItems = searchItems;
        } catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete_search,
                container, false);
        try {

            // ArrayAdapter uses the given List as its backing store, so later in-place changes
            // made by setSearchItems show up in the spinner.
            adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_dropdown_item,
                    getSearchItems());

            getDialog().setTitle(getString(R.string.FullSearch));

            searchTitleEditText = (SearchView) view
                    .findViewById(R.id.CompleteSearchTitle);
            searchTypeSpinner = (Spinner) view
                    .findViewById(R.id.CompleteSearchSpinnerType);
            ExactMatching = (CheckBox) view.findViewById(R.id.ExactMatching);
            MatchAllWords = (CheckBox) view.findViewById(R.id.MatchAllWords);
            IncludeSubfolders = (CheckBox) view
                    .findViewById(R.id.IncludeSubFolders);

            SearchTxt = (EditText) view.findViewById(R.id.SearchTxt);
            Annotation = (EditText) view.findViewById(R.id.Annotation);

            view.findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search();
                }
            });

            searchTypeSpinner.setAdapter(adapter);
            SearchManager searchManager = (SearchManager) getActivity()
                    .getSystemService(Context.SEARCH_SERVICE);
            if (null != searchTitleEditText) {
                // Uses the searchable configuration of the hosting activity and keeps the field
                // expanded instead of collapsed to an icon.
                searchTitleEditText.setSearchableInfo(searchManager
                        .getSearchableInfo(getActivity().getComponentName()));
                searchTitleEditText.setIconifiedByDefault(false);
            }

            // submitting the query runs the search
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    search();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing does not trigger anything; only a submit runs the search.
                    return true;
                }
            };
            searchTitleEditText.setOnQueryTextListener(queryTextListener);
        } catch (Exception ex) {
        }
        return view;
    }

    /**
     * Fills the shared item from the widgets, runs the request synchronously, then dismisses. With
     * no spinner selection (the document types have not arrived), the search is for ALL types.
     */
    void search() {
        String selected = searchTypeSpinner.getSelectedItem() != null ? searchTypeSpinner.getSelectedItem().toString() : "ALL";

        // For example, with no types loaded the spinner has no selection and the type becomes
        // "ALL".
        newSearch.setType(selected);

        String title = searchTitleEditText.getQuery()
                .toString();

        newSearch.setTitle(title);

        // Each check box is stored as the string "true" or "false"; with only Exact Matching
        // ticked, the item holds MatchAllWords "false", ExactMatching "true", IncludeSubfolders
        // "false".
        if (MatchAllWords.isChecked())
            newSearch.setMatchAllWords("true");
        else
            newSearch.setMatchAllWords("false");

        if (ExactMatching.isChecked())
            newSearch.setExactMatching("true");
        else
            newSearch.setExactMatching("false");

        if (IncludeSubfolders.isChecked())
            newSearch.setIncludeSubfolders("true");
        else
            newSearch.setIncludeSubfolders("false");

        newSearch.setAnnotation(Annotation.getText().toString());
        newSearch.setSearchTxt(SearchTxt.getText().toString());

        // The runnable keeps a reference to the same item, not a copy, so it reads whatever values
        // are in the fields when run() executes.
        runnable = new CompleteSearchItemRunnable(getActivity(), newSearch);
        runnable.run();
        // The dialog closes only after run() returns.
        dismiss();
    }
}
