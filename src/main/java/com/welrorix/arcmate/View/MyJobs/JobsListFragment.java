/*
 * Shows a list of routing items in a ListView and turns taps into navigation. Each tap updates the
 * shared State singleton and its breadcrumb, then asks a NetworkHelper built with this fragment's
 * RepositoryJob to load the next level. newInstance fills the backing list, onCreate builds the
 * adapter from that list, and onCreateView attaches the adapter and the click listeners.
 * SelectedDir has two paths: inside MyJobsActivity it acts on the tapped row's own item, elsewhere
 * it reads State.parentMyjobsList or State.childMyjobsList by position, chosen by isParent. The
 * options menu is shown or hidden from the same State flags that the taps set.
 */
package com.welrorix.arcmate.View.MyJobs;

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

public class JobsListFragment extends Fragment {

    /**
     * Public, and also stored in State.SearchListView by onCreateView so other code can reach it.
     * It stays null when onCreateView takes the file-reload path.
     */
    public ListView RoutingItemViewListView;

    //Spisok routings
    private ArrayList<RoutingItemView> RoutingItemViewList;

    /**
     * Built in onCreate from getRoutingItemViewList(). It is null before onCreate runs, which
     * setRoutingItemViewList has to live with.
     */
    private RoutingListAdapter routingListAdapter;

    /**
     * Taken from getFragmentManager() in onCreate and used only to place the breadcrumb fragment.
     * Other fragment changes here go through the activity's support fragment manager.
     */
    FragmentManager fragmentManager;
    JobsListFragment fragmentRouting;
    /**
     * True for a list whose taps read State.parentMyjobsList. SelectedDir sets it false on the
     * child fragment it creates for a file, so that fragment reads State.childMyjobsList. The flag
     * matters only outside MyJobsActivity.
     */
    public boolean isParent = true;
    /**
     * Counts file taps in a row in the parent path of SelectedDir. It is reset to 0 by
     * onCreateView and by a tap on a repository, folder, document or file category. Only the first
     * file tap of a run (count going from 0 to 1) touches the breadcrumb.
     */
    private int sequenceFileClicked;
    /**
     * Passed to every NetworkHelper this fragment creates.
     */
    private RepositoryJob Job;

    /**
     * Gives the fragment its own empty list before copying the given items into it, so the adapter
     * later built in onCreate sees them. The copy holds the same item objects, but later adds to
     * the caller's list do not reach this fragment.
     */
    public static JobsListFragment newInstance( RepositoryJob Job, ArrayList<RoutingItemView> routingItemViewList) {
        JobsListFragment fragment = new JobsListFragment();
        fragment.RoutingItemViewList = new ArrayList<RoutingItemView>();

        // onCreate has not run yet, so the adapter is still null here. The items are copied before
        // the adapter is touched, so they are kept, and the exception from the notify call is
        // dropped by the empty catch.
        fragment.setRoutingItemViewList(routingItemViewList);
        fragment.Job = Job;
        return fragment;
    }

    public ArrayList<RoutingItemView> getRoutingItemViewList() {
        return RoutingItemViewList;
    }

    /**
     * Refills the existing list in place instead of replacing it, so an adapter built from that
     * list object can show the new items after notifyDataSetChanged. A null argument replaces the
     * field with null instead. Any exception, including one from a missing list or adapter, is
     * swallowed.
     */
    public void setRoutingItemViewList(ArrayList<RoutingItemView> routingItemViewList) {
        try {
            if (routingItemViewList != null) {
                this.RoutingItemViewList.clear();
                this.RoutingItemViewList.addAll(routingItemViewList);
                routingListAdapter.notifyDataSetChanged();
            } else this.RoutingItemViewList = routingItemViewList;
        } catch (Exception ex) {
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this fragment take part in the options menu, so onPrepareOptionsMenu is called for
        // it.
        setHasOptionsMenu(true);
        try {
            // The adapter's category is fixed once here: Repository while no repository is open,
            // Unknown once State.isRepoOpened is set. A later change of that flag does not rebuild
            // the adapter.
            if (!State.getInstance().isRepoOpened)
                routingListAdapter = new RoutingListAdapter(ResultItemCategory.Repository, getActivity(), getRoutingItemViewList());
            else
                routingListAdapter = new RoutingListAdapter(ResultItemCategory.Unknown, getActivity(), getRoutingItemViewList());
            fragmentManager = getFragmentManager();
            fragmentRouting = new JobsListFragment();
        } catch (Exception ex) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_repository, container, false);
        // Each newly created view starts the file-tap count over.
        sequenceFileClicked = 0;
        try {
            // When a file is already being shown in MyJobsActivity, the file fragment is reloaded
            // and the list is not wired up at all. The inflated layout is still returned.
            if (State.getInstance().fileIsShowing && State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity) {
                FragmentHelper.FileFragmentReload(R.id.fragment_browse, getActivity().getSupportFragmentManager());
            } else {
                RoutingItemViewListView = (ListView) rootView.findViewById(R.id.Repository_list);
                // Uses the same flag as onCreate: no dividers at the top level, and 3-pixel
                // dividers inside an open repository.
                if (!State.getInstance().isRepoOpened) {
                    RoutingItemViewListView.setDividerHeight(0);
                } else
                    RoutingItemViewListView.setDividerHeight(3);
                // Text filtering, together with the shared SearchListView reference, lets a search
                // elsewhere narrow this list.
                RoutingItemViewListView.setTextFilterEnabled(true);
                State.getInstance().SearchListView = RoutingItemViewListView;
                RoutingItemViewListView.setAdapter(routingListAdapter);
                RoutingItemViewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {
                        // Every tap records its position and switches signing off. A file tap also
                        // restarts file paging at page 1 before SelectedDir runs.
                        State.getInstance().SelectedItemIndex = position;
                        State.getInstance().isSigning = false;
                        // The row's item is read from the row view's tag, not looked up by
                        // position.
                        RoutingItemView routingItemView = (RoutingItemView) view.getTag();
                        if (routingItemView.Category == ResultItemCategory.File.getInteger()) {
                            State.getInstance().FilePageIndex = 1;
                        }
                        SelectedDir(routingItemView, position);
                    }
                });
                RoutingItemViewListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        RoutingItemView routingItemView = (RoutingItemView) view.getTag();
                        // A long press acts only on document rows. It records the document id and
                        // type in State and requests the operations list for that type.
                        if (routingItemView.Category == ResultItemCategory.Document.getInteger()) {
                            // The id and type come from the row's tag too, which stays right
                            // while a filter narrows the list.
                            State.getInstance().RoutingdocId = routingItemView.getId();
                            State.getInstance().RoutingdocType = routingItemView.getType();
                            NetworkHelper loadHelper = new NetworkHelper(getActivity(), Job);
                            loadHelper.GetOperationsList(routingItemView.getType());
                        }
                        // Returning true marks every long press as handled, so Android does not
                        // also fire a normal item click for it.
                        return true;
                    }
                });

            }


        } catch (Exception ex) {

        }
        return rootView;
    }

    /**
     * Handles a tap. Inside MyJobsActivity it uses the given item. Elsewhere it uses only
     * position, indexing State.parentMyjobsList or State.childMyjobsList, so those lists must line
     * up with the rows shown. Each branch sets its State fields before starting the NetworkHelper
     * request.
     */
    public void SelectedDir(RoutingItemView routingItemView,int position) {
        try {
            NetworkHelper loadHelper;
            if(State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity) {
                State.getInstance().fileIsShowing = false;
                loadHelper = new NetworkHelper(getActivity(), Job);
                // Every tap in this path appends a breadcrumb and makes it current. For example,
                // with 3 crumbs after the add, CurrentDir becomes 2.
                State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(routingItemView.getTitle(), "#ffffff", routingItemView.getIcon(), routingItemView.getCategory(), routingItemView.getId()));
                State.getInstance().BreadCrumb.getBreadCrumbItems().size();
                FragmentHelper.putBreadCrumbFragment(State.getInstance().BreadCrumb, R.id.fragment_breadCrumb, fragmentManager);
                State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size()-1;
                // Dispatches on the item's category. A category not listed here still gets its
                // breadcrumb but loads nothing.
                if (routingItemView.Category == ResultItemCategory.Repository.getInteger()) {
                    State.getInstance().DocOpened = false;
                    // Opening a repository sets isRepoOpened. Fragments created later read that
                    // flag to pick the adapter category and divider height, and the menu reads it
                    // for QuickSearch.
                    State.getInstance().isRepoOpened = true;
                    FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                    loadHelper.GetUserTasks(routingItemView.getTitle());
                } else if (routingItemView.Category == ResultItemCategory.Document.getInteger()) {
                    State.getInstance().DocOpened = true;
                    // A document always opens at file category "1". Its id is kept in RoutingdocId
                    // so that a later file-category tap can be paired with it.
                    State.getInstance().FileCategoryId = "1";
                    State.getInstance().RoutingdocId = routingItemView.getId();
                    FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                    loadHelper.GetFileCategoryContent(routingItemView.getId(), "1");
                    loadHelper.GetDocumentMetaData(routingItemView.getId());
                } else if (routingItemView.Category == ResultItemCategory.FileCategory.getInteger()) {
                    State.getInstance().FileCategoryId = routingItemView.getId();
                    FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                    // The content request uses the stored RoutingdocId, that is, the document
                    // opened last, not anything taken from this row.
                    loadHelper.GetFileCategoryContent(State.getInstance().RoutingdocId, routingItemView.getId());
                } else if (routingItemView.Category == ResultItemCategory.File.getInteger()) {
                    State.getInstance().DocOpened = false;
                    // With fileIsShowing set, the next onCreateView in MyJobsActivity reloads the
                    // file fragment instead of building the list.
                    State.getInstance().fileIsShowing = true;
                    // FileIndex is the item's place in DataAdapter's routing items, which hold the
                    // same objects as this fragment's list, also while a filter narrows the list.
                    State.getInstance().FileIndex = DataAdapter.getInstance().getRoutingsItems().indexOf(routingItemView);
                    FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                    String fileId = routingItemView.getId();
                    State.getInstance().FileId = fileId;
                    loadHelper.IsFileViewable(fileId);
                }
            } else {
                // Outside MyJobsActivity each tap first clears fileIsShowing; only a file tap sets
                // it again.
                State.getInstance().fileIsShowing = false;
                loadHelper = new NetworkHelper(getActivity(), Job);
                if(isParent) {
                    State.getInstance().isParentClicked = true;
                    // On the first tap in this path, the crumb is added and made current and the
                    // breadcrumb fragment is placed. isFirstClick is then cleared, and this code
                    // never sets it back.
                    if(State.getInstance().isFirstClick) {
                        State.getInstance().isFirstClick = false;
                        State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(State.getInstance().parentMyjobsList.get(position).getTitle(), "#ffffff", State.getInstance().parentMyjobsList.get(position).getIcon(), State.getInstance().parentMyjobsList.get(position).getCategory(), State.getInstance().parentMyjobsList.get(position).getId()));
                        State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size() - 1;
                        FragmentHelper.putBreadCrumbFragment(State.getInstance().BreadCrumb, R.id.fragment_breadCrumb, fragmentManager);
                    } else if(State.getInstance().breadCrumbClicked) {
                        State.getInstance().breadCrumbClicked = false;
                        State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(State.getInstance().parentMyjobsList.get(position).getTitle(), "#ffffff", State.getInstance().parentMyjobsList.get(position).getIcon(), State.getInstance().parentMyjobsList.get(position).getCategory(), State.getInstance().parentMyjobsList.get(position).getId()));
                        State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size() - 1;
                    } else if(State.getInstance().parentMyjobsList.get(position).Category != ResultItemCategory.File.getInteger()) {
                        if(sequenceFileClicked > 0) {
                            State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(State.getInstance().parentMyjobsList.get(position).getTitle(), "#ffffff", State.getInstance().parentMyjobsList.get(position).getIcon(), State.getInstance().parentMyjobsList.get(position).getCategory(), State.getInstance().parentMyjobsList.get(position).getId()));
                            State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size() - 1;
                        } else {
                            State.getInstance().BreadCrumb.ReloadBreadCrumbBackButton(State.getInstance().CurrentDir - 1);
                            State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(State.getInstance().parentMyjobsList.get(position).getTitle(), "#ffffff", State.getInstance().parentMyjobsList.get(position).getIcon(), State.getInstance().parentMyjobsList.get(position).getCategory(), State.getInstance().parentMyjobsList.get(position).getId()));
                            State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size() - 1;
                        }
                    } else if(State.getInstance().parentMyjobsList.get(position).Category == ResultItemCategory.File.getInteger()) {
                        // Only the first file tap of a run (count 0 to 1) calls
                        // ReloadBreadCrumbBackButton and re-reads CurrentDir. The second and later
                        // file taps leave the breadcrumb alone, because the count is then 2 or
                        // more.
                        sequenceFileClicked++;
                        if(sequenceFileClicked < 2) {
                            State.getInstance().BreadCrumb.ReloadBreadCrumbBackButton(State.getInstance().CurrentDir - 1);
                            State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size() - 1;
                        }
                    }

                    // A second dispatch on the same category does the loading. Every non-file
                    // branch resets the counter except the category 1000 branch.
                    if (State.getInstance().parentMyjobsList.get(position).Category == ResultItemCategory.Repository.getInteger()) {
                        State.getInstance().isRepoOpened = true;
                        sequenceFileClicked = 0;
                        State.getInstance().RepoTitle = State.getInstance().parentMyjobsList.get(position).getTitle();
                        State.getInstance().DocOpened = false;
                        State.getInstance().FolderId = "1";
                        loadHelper.GetUserTasks(State.getInstance().parentMyjobsList.get(position).getTitle());
                    } else if (State.getInstance().parentMyjobsList.get(position).Category == ResultItemCategory.Folder.getInteger()) {
                        sequenceFileClicked = 0;
                        State.getInstance().DocOpened = false;
                        State.getInstance().FolderId = DataAdapter.getInstance().getRoutingsItems().get(position).getId();
                        loadHelper.GetFolderContent(State.getInstance().parentMyjobsList.get(position).getId());

                    } else if (State.getInstance().parentMyjobsList.get(position).Category == ResultItemCategory.Document.getInteger()) {
                        sequenceFileClicked = 0;
                        State.getInstance().FileCategoryId = "1";
                        State.getInstance().DocOpened = true;
                        State.getInstance().RoutingdocId = State.getInstance().parentMyjobsList.get(position).getId();
                        loadHelper.GetFileCategoryContent(State.getInstance().parentMyjobsList.get(position).getId(), "1");
                        loadHelper.GetDocumentMetaData(State.getInstance().parentMyjobsList.get(position).getId());
                    } else if (State.getInstance().parentMyjobsList.get(position).Category == ResultItemCategory.FileCategory.getInteger()) {
                        sequenceFileClicked = 0;
                        State.getInstance().DocOpened = true;
                        State.getInstance().FileCategoryId = State.getInstance().parentMyjobsList.get(position).getId();
                        FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                        loadHelper.GetFileCategoryContent(State.getInstance().RoutingdocId, State.getInstance().parentMyjobsList.get(position).getId());
                    } else if (State.getInstance().parentMyjobsList.get(position).Category == ResultItemCategory.File.getInteger()) {
                        State.getInstance().fileIsShowing = true;

                        // A file tap opens a child fragment in the browse container. newInstance
                        // copies State.childMyjobsList, so the child's list is a separate object
                        // that starts empty, and items later put into State.childMyjobsList reach
                        // it only through setRoutingItemViewList.
                        State.getInstance().childMyjobsList = new ArrayList<RoutingItemView>();
                        // The child fragment gets a new RepositoryJob and isParent = false. Its
                        // own clicks then read childMyjobsList instead of parentMyjobsList.
                        State.getInstance().childMyjobsFragment = newInstance(new RepositoryJob(getActivity()), State.getInstance().childMyjobsList);
                        State.getInstance().childMyjobsFragment.isParent = false;
                        FragmentHelper.putChildFragment(State.getInstance().childMyjobsFragment, R.id.fragment_browse, getActivity().getSupportFragmentManager());

                        // Here FileIndex is the tap position in the parent list. The
                        // MyJobsActivity path instead looks the item up in DataAdapter's routing
                        // items.
                        State.getInstance().FileIndex = position;
                        String fileId = State.getInstance().parentMyjobsList.get(position).getId();
                        State.getInstance().FileId = fileId;
                        loadHelper.IsFileViewable(fileId);
                    } else if (State.getInstance().parentMyjobsList.get(position).Category == 1000) {
                        State.getInstance().DocOpened = true;
                        loadHelper.GetDocumentContent(State.getInstance().parentMyjobsList.get(position).getId());
                        loadHelper.GetDocumentMetaData(State.getInstance().parentMyjobsList.get(position).getId());
                    }
                }else {
                    // In the child path every tap clears breadCrumbClicked and isParentClicked,
                    // appends a crumb, makes it current and places the breadcrumb fragment again.
                    State.getInstance().breadCrumbClicked = false;
                    State.getInstance().isParentClicked = false;
                    State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(State.getInstance().childMyjobsList.get(position).getTitle(), "#ffffff", State.getInstance().childMyjobsList.get(position).getIcon(), State.getInstance().childMyjobsList.get(position).getCategory(), State.getInstance().childMyjobsList.get(position).getId()));
                    State.getInstance().CurrentDir = State.getInstance().BreadCrumb.getBreadCrumbItems().size() - 1;
                    FragmentHelper.putBreadCrumbFragment(State.getInstance().BreadCrumb, R.id.fragment_breadCrumb, fragmentManager);

                    if (State.getInstance().childMyjobsList.get(position).Category == ResultItemCategory.Repository.getInteger()) {
                        State.getInstance().RepoTitle = State.getInstance().childMyjobsList.get(position).getTitle();
                        State.getInstance().DocOpened = false;
                        State.getInstance().FolderId = "1";
                        loadHelper.GetUserTasks(State.getInstance().childMyjobsList.get(position).getTitle());
                    } else if (State.getInstance().childMyjobsList.get(position).Category == ResultItemCategory.Folder.getInteger()) {
                        State.getInstance().DocOpened = false;
                        State.getInstance().FolderId = DataAdapter.getInstance().getRoutingsItems().get(position).getId();
                        loadHelper.GetFolderContent(State.getInstance().childMyjobsList.get(position).getId());

                    } else if (State.getInstance().childMyjobsList.get(position).Category == ResultItemCategory.Document.getInteger()) {
                        State.getInstance().FileCategoryId = "1";
                        State.getInstance().DocOpened = true;
                        State.getInstance().RoutingdocId = State.getInstance().childMyjobsList.get(position).getId();
                        loadHelper.GetFileCategoryContent(State.getInstance().childMyjobsList.get(position).getId(), "1");
                        loadHelper.GetDocumentMetaData(State.getInstance().childMyjobsList.get(position).getId());
                    } else if (State.getInstance().childMyjobsList.get(position).Category == ResultItemCategory.FileCategory.getInteger()) {
                        State.getInstance().DocOpened = true;
                        State.getInstance().FileCategoryId = State.getInstance().childMyjobsList.get(position).getId();
                        FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                        loadHelper.GetFileCategoryContent(State.getInstance().RoutingdocId, State.getInstance().childMyjobsList.get(position).getId());
                    } else if (State.getInstance().childMyjobsList.get(position).Category == ResultItemCategory.File.getInteger()) {
                        State.getInstance().fileIsShowing = true;
                        // For a file, ReloadBreadCrumbBackButton is called with the index before
                        // the crumb just added. CurrentDir is not updated afterwards.
                        State.getInstance().BreadCrumb.ReloadBreadCrumbBackButton(State.getInstance().CurrentDir - 1);
                        State.getInstance().FileIndex = position;
                        String fileId = State.getInstance().childMyjobsList.get(position).getId();
                        State.getInstance().FileId = fileId;
                        loadHelper.IsFileViewable(fileId);
                    } else if (State.getInstance().childMyjobsList.get(position).Category == 1000) {
                        State.getInstance().DocOpened = true;
                        loadHelper.GetDocumentContent(State.getInstance().childMyjobsList.get(position).getId());
                        loadHelper.GetDocumentMetaData(State.getInstance().childMyjobsList.get(position).getId());
                    }
                }
            }
        } catch (Exception ex) {
            // A failure stops the rest of that tap's steps. State fields set before the failure
            // keep their new values.
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items of its own; the items' visibility is decided in onPrepareOptionsMenu.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each pass sets every one of these items in both branches, so no item keeps a visibility
        // left over from an earlier screen. The menu must contain QuickSearch, MetaData, Upload
        // and UploadCamera, because findItem returns null for an id it does not find.
        if (State.getInstance().isRepoOpened)
            menu.findItem(R.id.QuickSearch).setVisible(true);
        else
            menu.findItem(R.id.QuickSearch).setVisible(false);
        // DocOpened is set by document and category-1000 taps in both paths and by file-category
        // taps outside MyJobsActivity. It shows the metadata and both upload actions together.
        if (State.getInstance().DocOpened) {
            menu.findItem(R.id.MetaData).setVisible(true);
            menu.findItem(R.id.Upload).setVisible(true);
            menu.findItem(R.id.UploadCamera).setVisible(true);
        }
        else{
            menu.findItem(R.id.MetaData).setVisible(false);
            menu.findItem(R.id.Upload).setVisible(false);
            menu.findItem(R.id.UploadCamera).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);

    }

}
