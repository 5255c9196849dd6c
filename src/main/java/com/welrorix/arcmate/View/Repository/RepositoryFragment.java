/*
 * Shows one level of a repository browse tree as a list and, when an item is tapped, records the
 * choice in the shared State singleton, extends the breadcrumb trail and asks NetworkHelper to
 * load the next level. Tapping works in two modes: inside BrowseActivity every tap follows one
 * path, while elsewhere a parent fragment reads State.parentList and a child fragment, created
 * when a file is opened, reads State.childList. Long presses on documents and files only request
 * metadata. The options menu is rebuilt from the State flags isRepoOpened and CanUpload and the
 * current repository privileges. Instances are made through newInstance so the item list exists
 * before onCreate builds the adapter around it.
 */
package com.welrorix.arcmate.View.Repository;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.CurrentActivityName;
import com.welrorix.arcmate.Model.ResultItemCategory;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.R;
import com.welrorix.arcmate.View.BreadCrump.BreadCrumbItem;
import com.welrorix.arcmate.View.Utility.FragmentHelper;

import java.util.ArrayList;

public class RepositoryFragment extends Fragment {
    public ListView BrowseItemViewListView;
    FragmentManager fragmentManager;
    /**
     * Chooses which shared list SelectedDir indexes into: true reads State.parentList, false reads
     * State.childList; child fragments created for an opened file set it to false.
     */
    public boolean isParent=true;
    /**
     * Passed to every NetworkHelper this fragment creates, so all requests from one fragment share
     * the same job object.
     */
    private RepositoryJob Job;
    private ArrayList<BrowseItemView> BrowseItemViewList;
    private BrowseItemViewListAdapter BrowseListAdapter;
    /**
     * Counts consecutive file taps in parent mode so only the first of them touches the
     * breadcrumb; it is reset in onCreateView and whenever a repository, folder, document or file
     * category is opened.
     */
    private int sequenceFileClicked;
    /**
     * Gives the fragment its own new list and copies the caller's items into it, so later changes
     * to the caller's list do not reach this fragment unless setBrowseItemViewList is called
     * again.
     */
    public static RepositoryFragment newInstance(RepositoryJob job,ArrayList<BrowseItemView> list) {

        RepositoryFragment fragment = new RepositoryFragment();
        fragment.BrowseItemViewList = new ArrayList<BrowseItemView>();
        fragment.setBrowseItemViewList(list);
        fragment.Job = job;
        return fragment;
    }

    public ArrayList<BrowseItemView> getBrowseItemViewList() {
        return BrowseItemViewList;
    }

    /**
     * Replaces the items shown, either by refilling the list the fragment already holds or, if it
     * has none, by adopting the given list object.
     */
    public void setBrowseItemViewList(ArrayList<BrowseItemView> browseItemViewList) {

        try {
            if (this.BrowseItemViewList!=null)
            {
                // The existing list object is kept rather than swapped because the adapter built
                // in onCreate was handed this same list and keeps reading from it; notifying the
                // adapter then redraws the rows.
                this.BrowseItemViewList.clear();
                this.BrowseItemViewList.addAll(browseItemViewList);
                BrowseListAdapter.notifyDataSetChanged();
            }
            else
            {
                // No copy is made here, so the fragment and the caller share one list.
                this.BrowseItemViewList = browseItemViewList;
            }
        }
        catch (Exception ex) { }
    }

    /**
     * Registers the fragment as State.Repository and builds the adapter once, before any view
     * exists; setHasOptionsMenu makes Android call onPrepareOptionsMenu below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        try {
            // The adapter is labelled Repository while no repository is open and Unknown once one
            // is, matching the divider choice in onCreateView.
            if (!State.getInstance().isRepoOpened)
            {
                BrowseListAdapter = new BrowseItemViewListAdapter(ResultItemCategory.Repository, getActivity(), getBrowseItemViewList());
            }
            else
            {
                BrowseListAdapter = new BrowseItemViewListAdapter(ResultItemCategory.Unknown, getActivity(), getBrowseItemViewList());
            }
            fragmentManager=getFragmentManager();
            State.getInstance().Repository = this;
        } catch (Exception ex) {
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_repository, container, false);
        // Each new view starts the consecutive-file-tap count at zero.
        sequenceFileClicked=0;
        try {
            // While a file is open in BrowseActivity the file fragment is reloaded into
            // fragment_browse instead, and the list in this view is left without an adapter or
            // listeners.
            if (State.getInstance().fileIsShowing && State.getInstance().CurrentActivity== CurrentActivityName.BrowseActivity)
            {
                FragmentHelper.FileFragmentReload(R.id.fragment_browse, getActivity().getSupportFragmentManager());
            }
            else
            {
                BrowseItemViewListView = (ListView) rootView.findViewById(R.id.Repository_list);
                // The list of repositories has no dividers; the contents of an opened repository
                // use a 3-pixel divider.
                if (!State.getInstance().isRepoOpened)
                {
                    BrowseItemViewListView.setDividerHeight(0);
                }
                else
                {
                    BrowseItemViewListView.setDividerHeight(3);
                }
                BrowseItemViewListView.setTextFilterEnabled(true);
                // Publishing the list view through State lets other code reach it, for example to
                // apply text filtering, which is enabled on the line above.
                State.getInstance().SearchListView = BrowseItemViewListView;
                BrowseItemViewListView.setAdapter(BrowseListAdapter);
                BrowseItemViewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A plain tap clears the long-press flag and records the tapped position
                        // before SelectedDir runs; the item is read from the row's view tag, so
                        // the adapter must tag each row with its BrowseItemView.
                        State.getInstance().isLongPressed=false;
                        State.getInstance().SelectedItemIndex = position;
                        BrowseItemView browseItemView = (BrowseItemView) view.getTag();
                        if (browseItemView.Category == ResultItemCategory.File.getInteger())
                        {
                            // Opening a file always starts its viewer at page 1.
                            State.getInstance().FilePageIndex = 1;
                        }
                        if (browseItemView.Category == ResultItemCategory.Repository.getInteger())
                        {
                            State.getInstance().OpenedRepository = browseItemView;
                        }
                        SelectedDir(browseItemView,position);
                    }
                });
                // Only Document and File rows react, by fetching their metadata, but returning
                // true consumes every long press, so no normal tap fires after one.
                BrowseItemViewListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                        BrowseItemView browseItemView = (BrowseItemView) view.getTag();
                        if (browseItemView.Category == ResultItemCategory.Document.getInteger())
                        {
                            State.getInstance().isLongPressed = true;
                            NetworkHelper helper = new NetworkHelper(getActivity(), Job);
                            helper.GetDocumentMetaData(browseItemView.getId());
                        }
                        else if (browseItemView.Category == ResultItemCategory.File.getInteger())
                        {
                            State.getInstance().isLongPressed = true;
                            NetworkHelper helper = new NetworkHelper(getActivity(), Job);
                            helper.GetFileMetaData(browseItemView.getId());
                        }
                        return true;
                    }
                });
                // On tablets the visible rows are cleared and the row at SelectedItemIndex is
                // highlighted; getChildAt counts visible rows, not adapter positions.
                if (State.getInstance().CurrentActivity==CurrentActivityName.TabletBrowseActivity) {
                    int total = BrowseItemViewListView.getChildCount();
                    for (int k = 0; k < total; k++) {
                        BrowseItemViewListView.getChildAt(k).setBackgroundColor(Color.TRANSPARENT);
                    }
                    BrowseItemViewListView.getChildAt(State.getInstance().SelectedItemIndex).setBackgroundColor(getResources().getColor(R.color.grayLight));
                }
            }
        }
        catch (Exception ex) {
        }
        return rootView;
    }
    /**
     * Opens the tapped item: sets the State fields that describe the new location, updates the
     * breadcrumb, then starts the network request for its contents; which State list is used
     * depends on the activity and on isParent.
     */
    public void SelectedDir(BrowseItemView selectedView,int index) {
        try {
            // In BrowseActivity each tap appends a breadcrumb entry and points CurrentDir at it,
            // so a trail of 3 entries gives CurrentDir 2; the browse fragment is then hidden while
            // the request runs.
            if (State.getInstance().CurrentActivity==CurrentActivityName.BrowseActivity) {
                State.getInstance().fileIsShowing=false;
                State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(selectedView.getTitle(), "#ffffff", selectedView.getIcon(), selectedView.getCategory(),selectedView.getId()));
                FragmentHelper.putBreadCrumbFragment(State.getInstance().BreadCrumb, R.id.fragment_breadCrumb, fragmentManager);
                State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size()-1;
                NetworkHelper helper = new NetworkHelper(getActivity(), Job);
                if (selectedView.Category == ResultItemCategory.Repository.getInteger()) {
                    // The repository title is kept for later requests, uploads are disabled and
                    // FolderId is reset to "1" before the repository's contents are requested.
                    State.getInstance().RepoTitle = selectedView.getTitle();
                    State.getInstance().CanUpload=false;
                    State.getInstance().FolderId = "1";
                    FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                    helper.GetRepoContent(selectedView.getTitle());
                } else if (selectedView.Category == ResultItemCategory.Folder.getInteger()) {
                    State.getInstance().CanUpload = false;
                    // The folder id is stored in FolderId before its contents are requested.
                    State.getInstance().FolderId = selectedView.getId();
                    FragmentHelper.hideFragment(R.id.fragment_browse,getActivity().getSupportFragmentManager()) ;
                    helper.GetFolderContent(selectedView.getId());
                } else if (selectedView.Category == ResultItemCategory.Document.getInteger()) {
                    // A document opens on file category "1"; its id is kept in BrowsingdocId
                    // because a later FileCategory tap needs it to ask for that category's files.
                    State.getInstance().FileCategoryId ="1";
                    State.getInstance().CanUpload = true;
                    State.getInstance().BrowsingdocId =selectedView.getId();
                    FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                    helper.GetFileCategoryContent(selectedView.getId(),"1");
                    helper.GetDocumentMetaData(selectedView.getId());
                } else if (selectedView.Category == ResultItemCategory.FileCategory.getInteger()) {
                    State.getInstance().CanUpload = true;
                    State.getInstance().FileCategoryId = selectedView.getId();
                    FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                    // Uses the document id saved when the document was opened, so this depends on
                    // a document having been tapped first.
                    helper.GetFileCategoryContent(State.getInstance().BrowsingdocId,selectedView.getId());
                } else if (selectedView.Category == ResultItemCategory.File.getInteger()) {
                    // FileIndex is found by searching DataAdapter's repository items for this
                    // object, which relies on BrowseItemView equality; the quick search frame is
                    // hidden while the file is shown.
                    State.getInstance().FileIndex = DataAdapter.getInstance().getRepositoryItems().indexOf(selectedView);
                    State.getInstance().fileIsShowing=true;
                    FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                    State.getInstance().QuickSearchFrame.setVisibility(View.GONE);
                    String id = selectedView.getId();
                    State.getInstance().FileId = id;
                    helper.IsFileViewable(id);
                }else if (selectedView.Category == 1000){
                    State.getInstance().CanUpload=true;
                    FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                    helper.GetDocumentContent(selectedView.getId());
                    helper.GetDocumentMetaData(selectedView.getId());
                }
            }
            else {
                // Outside BrowseActivity the parent fragment and the child fragment share this
                // method; the two branches below differ in which list is read and how the
                // breadcrumb is changed.
                State.getInstance().fileIsShowing=false;
                NetworkHelper helper = new NetworkHelper(getActivity(), Job);
                if (isParent) {
                    State.getInstance().isParentClicked=true;
                    // Only the first parent tap places the breadcrumb fragment; later taps change
                    // the shared BreadCrumb object without putting the fragment again.
                    if (State.getInstance().isFirstClick) {
                        State.getInstance().isFirstClick=false;
                        State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(State.getInstance().parentList.get(index).getTitle(), "#ffffff", State.getInstance().parentList.get(index).getIcon(), State.getInstance().parentList.get(index).getCategory(),State.getInstance().parentList.get(index).getId()));
                        State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size()-1;
                        FragmentHelper.putBreadCrumbFragment(State.getInstance().BreadCrumb, R.id.fragment_breadCrumb, fragmentManager);
                    }
                    else {
                        // After navigation through the breadcrumb the next tap simply appends, and
                        // the flag is cleared so it affects one tap only.
                        if (State.getInstance().breadCrumbClicked) {
                            State.getInstance().breadCrumbClicked = false;
                            State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(State.getInstance().parentList.get(index).getTitle(), "#ffffff", State.getInstance().parentList.get(index).getIcon(), State.getInstance().parentList.get(index).getCategory(), State.getInstance().parentList.get(index).getId()));
                            State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size() - 1;
                        }
                        else {
                            // For consecutive file taps only the first calls
                            // ReloadBreadCrumbBackButton with the index before CurrentDir: the
                            // count goes 0 to 1 and the call runs, goes 1 to 2 and it is skipped.
                            if (State.getInstance().parentList.get(index).Category == ResultItemCategory.File.getInteger()) {
                                sequenceFileClicked++;
                                if (sequenceFileClicked < 2) {
                                    State.getInstance().BreadCrumb.ReloadBreadCrumbBackButton(State.getInstance().CurrentDir-1);
                                    State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size() - 1;
                                }
                            }
                            else {
                                // A non-file tap after one or more file taps only appends; with no
                                // preceding file tap, ReloadBreadCrumbBackButton is called first
                                // and then the entry is appended.
                                if (sequenceFileClicked>0) {
                                    State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(State.getInstance().parentList.get(index).getTitle(), "#ffffff", State.getInstance().parentList.get(index).getIcon(), State.getInstance().parentList.get(index).getCategory(),State.getInstance().parentList.get(index).getId()));
                                    State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size()-1;
                                }
                                else {
                                    State.getInstance().BreadCrumb.ReloadBreadCrumbBackButton(State.getInstance().CurrentDir-1);
                                    State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(State.getInstance().parentList.get(index).getTitle(), "#ffffff", State.getInstance().parentList.get(index).getIcon(), State.getInstance().parentList.get(index).getCategory(), State.getInstance().parentList.get(index).getId()));
                                    State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size() - 1;
                                }
                            }
                        }
                    }
                    // Every listed category except File and code 1000 resets the file-tap count,
                    // so the next file tap again takes the first-tap path above.
                    if (State.getInstance().parentList.get(index).Category == ResultItemCategory.Repository.getInteger()) {
                        sequenceFileClicked=0;
                        State.getInstance().RepoTitle = State.getInstance().parentList.get(index).getTitle();
                        State.getInstance().CanUpload=false;
                        State.getInstance().FolderId = "1";
                        helper.GetRepoContent(State.getInstance().parentList.get(index).getTitle());
                    } else if (State.getInstance().parentList.get(index).Category == ResultItemCategory.Folder.getInteger()) {
                        sequenceFileClicked=0;
                        State.getInstance().CanUpload = false;
                        State.getInstance().FolderId = DataAdapter.getInstance().getRepositoryItems().get(index).getId();
                        helper.GetFolderContent(State.getInstance().parentList.get(index).getId());
                    } else if (State.getInstance().parentList.get(index).Category == ResultItemCategory.Document.getInteger()) {
                        sequenceFileClicked=0;
                        State.getInstance().FileCategoryId ="1";
                        State.getInstance().CanUpload = true;
                        State.getInstance().BrowsingdocId =State.getInstance().parentList.get(index).getId();
                        helper.GetFileCategoryContent(State.getInstance().parentList.get(index).getId(),"1");
                        helper.GetDocumentMetaData(State.getInstance().parentList.get(index).getId());
                    } else if (State.getInstance().parentList.get(index).Category == ResultItemCategory.FileCategory.getInteger()) {
                        sequenceFileClicked=0;
                        State.getInstance().CanUpload = true;
                        State.getInstance().FileCategoryId = State.getInstance().parentList.get(index).getId();
                        FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                        helper.GetFileCategoryContent(State.getInstance().BrowsingdocId,State.getInstance().parentList.get(index).getId());
                    } else if (State.getInstance().parentList.get(index).Category == ResultItemCategory.File.getInteger()) {
                        // Opening a file creates a child fragment over a fresh empty childList and
                        // puts it into fragment_browse; later taps in that fragment go through the
                        // child branch below.
                        State.getInstance().childList = new ArrayList<BrowseItemView>();
                        State.getInstance().childFragment = newInstance(new RepositoryJob(getActivity()), State.getInstance().childList);
                        State.getInstance().childFragment.isParent=false;
                        State.getInstance().fileIsShowing=true;
                        FragmentHelper.putChildFragment(State.getInstance().childFragment, R.id.fragment_browse, getActivity().getSupportFragmentManager());
                        // FileIndex here is the position in parentList, unlike the BrowseActivity
                        // path, which searches DataAdapter's list.
                        State.getInstance().FileIndex = index;
                        String id = State.getInstance().parentList.get(index).getId();
                        State.getInstance().FileId = id;
                        helper.IsFileViewable(id);
                    }else if (State.getInstance().parentList.get(index).Category == 1000){
                        State.getInstance().CanUpload=true;
                        helper.GetDocumentContent(State.getInstance().parentList.get(index).getId());
                        helper.GetDocumentMetaData(State.getInstance().parentList.get(index).getId());
                    }
                }
                else {
                    // A child tap clears the breadcrumb-click and parent-click flags, appends an
                    // entry, and places the breadcrumb fragment every time.
                    State.getInstance().breadCrumbClicked=false;
                    State.getInstance().isParentClicked=false;
                    State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(State.getInstance().childList.get(index).getTitle(), "#ffffff", State.getInstance().childList.get(index).getIcon(), State.getInstance().childList.get(index).getCategory(),State.getInstance().childList.get(index).getId()));
                    State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size()-1;
                    FragmentHelper.putBreadCrumbFragment(State.getInstance().BreadCrumb, R.id.fragment_breadCrumb, fragmentManager);
                    if (State.getInstance().childList.get(index).Category == ResultItemCategory.Repository.getInteger()) {
                        State.getInstance().RepoTitle = State.getInstance().childList.get(index).getTitle();
                        State.getInstance().CanUpload=false;
                        State.getInstance().FolderId = "1";
                        helper.GetRepoContent(State.getInstance().childList.get(index).getTitle());
                    } else if (State.getInstance().childList.get(index).Category == ResultItemCategory.Folder.getInteger()) {
                        State.getInstance().CanUpload = false;
                        State.getInstance().FolderId = DataAdapter.getInstance().getRepositoryItems().get(index).getId();
                        helper.GetFolderContent(State.getInstance().childList.get(index).getId());
                    } else if (State.getInstance().childList.get(index).Category == ResultItemCategory.Document.getInteger()) {
                        State.getInstance().FileCategoryId ="1";
                        State.getInstance().CanUpload = true;
                        State.getInstance().BrowsingdocId =State.getInstance().childList.get(index).getId();
                        helper.GetFileCategoryContent(State.getInstance().childList.get(index).getId(),"1");
                        helper.GetDocumentMetaData(State.getInstance().childList.get(index).getId());
                    } else if (State.getInstance().childList.get(index).Category == ResultItemCategory.FileCategory.getInteger()) {
                        State.getInstance().CanUpload = true;
                        State.getInstance().FileCategoryId = State.getInstance().childList.get(index).getId();
                        FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                        helper.GetFileCategoryContent(State.getInstance().BrowsingdocId,State.getInstance().childList.get(index).getId());
                    } else if (State.getInstance().childList.get(index).Category == ResultItemCategory.File.getInteger()) {
                        State.getInstance().fileIsShowing=true;
                        // After the append above, ReloadBreadCrumbBackButton is called with the
                        // index before CurrentDir, which is left unchanged here.
                        State.getInstance().BreadCrumb.ReloadBreadCrumbBackButton(State.getInstance().CurrentDir -1);
                        State.getInstance().FileIndex = index;
                        String id = State.getInstance().childList.get(index).getId();
                        State.getInstance().FileId = id;
                        helper.IsFileViewable(id);
                    }else if (State.getInstance().childList.get(index).Category == 1000){
                        State.getInstance().CanUpload=true;
                        helper.GetDocumentContent(State.getInstance().childList.get(index).getId());
                        helper.GetDocumentMetaData(State.getInstance().childList.get(index).getId());
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, including an index outside the chosen list, is printed and the tap is
            // dropped, possibly after some State fields were already set.
            ex.printStackTrace();
        }
    }
    /**
     * The menu items toggled in onPrepareOptionsMenu are not inflated here; this only delegates.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Visibility is set from State on every menu preparation. For example, with a repository open,
     * CanUpload true and the add-file privilege missing, QuickSearch and MetaData show while
     * FullSearch, Upload and UploadCamera are hidden; GoToPage is always hidden.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Both search actions appear only once a repository is open; FullSearch may still be
        // hidden again below.
        if (State.getInstance().isRepoOpened) {
            menu.findItem(R.id.FullSearch).setVisible(true);
            menu.findItem(R.id.QuickSearch).setVisible(true);
        } else {
            menu.findItem(R.id.FullSearch).setVisible(false);
            menu.findItem(R.id.QuickSearch).setVisible(false);
        }
        // Upload actions require both the edit-document and add-file privileges. When CanUpload is
        // set without them, Upload and UploadCamera are hidden.
        Boolean canEditAndAdd=State.getInstance().currentRepositoryPrivileges.getEditDocumentPrivilege() && State.getInstance().currentRepositoryPrivileges.getAddFilePrivilege();
        // Once CanUpload is set, MetaData is shown and FullSearch is hidden even inside an opened
        // repository.
        if (State.getInstance().CanUpload) {
            if(canEditAndAdd) {
                menu.findItem(R.id.Upload).setVisible(true);
                menu.findItem(R.id.UploadCamera).setVisible(true);
            } else {
                menu.findItem(R.id.Upload).setVisible(false);
                menu.findItem(R.id.UploadCamera).setVisible(false);
            }
            menu.findItem(R.id.MetaData).setVisible(true);
            menu.findItem(R.id.FullSearch).setVisible(false);
        }
        else {
            menu.findItem(R.id.Upload).setVisible(false);
            menu.findItem(R.id.UploadCamera).setVisible(false);
            menu.findItem(R.id.MetaData).setVisible(false);
        }
        menu.findItem(R.id.GoToPage).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

}
