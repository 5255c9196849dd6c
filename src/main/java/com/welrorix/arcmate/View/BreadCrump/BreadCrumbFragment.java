/*
 * Shows a horizontal breadcrumb bar that starts with a Home crumb of type -1, and turns a tap on a
 * crumb into trimming the path and loading that level's content. The fragment and its
 * BreadCrumbListAdapter share one ArrayList, so each change to the list here is followed by
 * notifyDataSetChanged to redraw the bar. newInstance fills the list before onCreate builds the
 * adapter around it, and onCreateView binds that adapter to the TwoWayView. Tap handling goes
 * through the BreadCrumb fragment held by State, writes navigation flags into that singleton, and
 * sends NetworkHelper requests chosen by the tapped crumb's type.
 */
package com.welrorix.arcmate.View.BreadCrump;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.CurrentActivityName;
import com.welrorix.arcmate.Model.ResultItemCategory;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.R;
import com.welrorix.arcmate.View.Utility.FragmentHelper;

import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

/**
 * The BreadCrumb Fragment
 */
public class BreadCrumbFragment extends Fragment {
    TwoWayView BreadCrumbList;
    public BreadCrumbListAdapter BreadCrumbAdapter;
    /**
     * Shared by reference with BreadCrumbAdapter; once it exists, setBreadCrumbItems refills this
     * same object so the adapter keeps seeing the live list.
     */
    private ArrayList<BreadCrumbItem> BreadCrumbItems;

    /**
     * Copies the given crumbs into a new list behind a fresh Home crumb via setBreadCrumbItems, so
     * the caller's list is not changed; that caller list, without Home, also goes into the
     * arguments bundle under "breadCrumbItems".
     */
    public static BreadCrumbFragment newInstance (ArrayList<BreadCrumbItem> BreadCrumbItems) {
        BreadCrumbFragment f = new BreadCrumbFragment();
        Bundle bdl = new Bundle(1);
        bdl.putSerializable("breadCrumbItems", BreadCrumbItems);
        f.setBreadCrumbItems(BreadCrumbItems);
        f.setArguments(bdl);
        return f;
    }

    public ArrayList<BreadCrumbItem> getBreadCrumbItems() {
        return BreadCrumbItems;
    }

    /**
     * Appends a crumb as the new deepest level; onCreate must already have built
     * BreadCrumbAdapter, because nothing here catches a null adapter.
     */
    public void AddBreadItemToList(BreadCrumbItem item) {
        this.BreadCrumbItems.add(item);
        this.BreadCrumbAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the list and leaves one new Home crumb, reusing the same list object so the
     * adapter's reference stays valid.
     */
    public void ClearBreadCrumb() {
        this.BreadCrumbItems.clear();
        this.BreadCrumbItems.add(0, new BreadCrumbItem("Home", "#ffffff", null, -1, null));
        this.BreadCrumbAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only the one crumb just after clickedItem, then stores clickedItem as CurrentDir:
     * for [Home, Repo, Folder] and clickedItem 1, Folder is removed. If clickedItem + 1 is out of
     * range, remove throws, the trace is printed and CurrentDir keeps its old value.
     */
    public void ReloadBreadCrumbBackButton(int clickedItem) {
        try {
            //remove the item right after the clicked item
            this.BreadCrumbItems.remove((clickedItem + 1));
            BreadCrumbAdapter.notifyDataSetChanged();
            State.getInstance().CurrentDir = clickedItem;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pops crumbs off the end until clickedItem is the last index, and the loop runs size - 1 -
     * clickedItem times: with 5 crumbs and clickedItem 2 it removes two, leaving indices 0 to 2.
     * Tapping the last crumb removes nothing, but CurrentDir is still set.
     */
    public void ReloadBreadCrumb(int clickedItem) {
        try {
            // The length is read once before the loop because each removal shrinks the list.
            int size = getBreadCrumbItems().size();
            for (int i=clickedItem;i<size-1;i++) {
                //remove last item from list
                this.BreadCrumbItems.remove((getBreadCrumbItems().size()-1));
                BreadCrumbAdapter.notifyDataSetChanged();
            }
            State.getInstance().CurrentDir = clickedItem;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An existing list is cleared and refilled in place, keeping the adapter's reference, and the
     * adapter is told to redraw. On first use from newInstance, before onCreate, a new list is
     * made and no adapter exists yet to notify. Home always goes first. Any exception, such as
     * from a null argument, is ignored and leaves whatever was already added.
     */
    public void setBreadCrumbItems(ArrayList<BreadCrumbItem> breadCrumbItems) {
        try {
            if (this.BreadCrumbItems != null) {
                this.BreadCrumbItems.clear();
                this.BreadCrumbItems.add(0, new BreadCrumbItem("Home", "#ffffff", null, -1, null));
                this.BreadCrumbItems.addAll(breadCrumbItems);
                BreadCrumbAdapter.notifyDataSetChanged();
            }
            else {
                this.BreadCrumbItems = new ArrayList<>();
                this.BreadCrumbItems.add(0, new BreadCrumbItem("Home", "#ffffff", null, -1, null));
                this.BreadCrumbItems.addAll(breadCrumbItems);
            }
        }
        catch (Exception ex) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter receives the list itself, not a copy, which is how later list changes reach
        // the bar.
        try {
            //set custom bread crumb list adapter
            BreadCrumbAdapter = new BreadCrumbListAdapter(getActivity(), getBreadCrumbItems());
        }
        catch (Exception e) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bread_crumb, container, false);

        try {
            BreadCrumbList = (TwoWayView) v.findViewById(R.id.bread_crumb_list);
            // Each tap clears the long-press flag, then routes by the activity stored in State:
            // the browse screens go to SelectDir, the job screens to SelectRoutingDir, and a tap
            // in any other activity does nothing more.
            BreadCrumbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    State.getInstance().isLongPressed = false;
                    if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity || State.getInstance().CurrentActivity == CurrentActivityName.TabletBrowseActivity) {
                        SelectDir(position);
                    }
                    else if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity || State.getInstance().CurrentActivity == CurrentActivityName.MyJobsTabletActivity) {
                        SelectRoutingDir(position);
                    }
                }
            });

            BreadCrumbList.setAdapter(BreadCrumbAdapter);
            // Scrolls to the last, deepest crumb; the bar saves no scroll to restore over it when re-added.
            BreadCrumbList.setSelection(BreadCrumbAdapter.getCount() - 1);
            BreadCrumbList.setSaveEnabled(false);
        }
        catch (Exception ex) {}
        return v;
    }


    /**
     * The path is trimmed first through the fragment held in State, so get(position) afterwards
     * reads the tapped crumb, now the last one. The crumb's type then picks the request: Home
     * resets state, clears the bar and reloads repositories; Repository loads by title; Folder
     * loads by id; Document and FileCategory load document metadata and one file category.
     */
    public void SelectDir(int position) {
        try {
            State.getInstance().breadCrumbClicked = true;
            State.getInstance().fileIsShowing = false;
            State.getInstance().BreadCrumb.ReloadBreadCrumb(position);

            RepositoryJob rj = new RepositoryJob(getActivity());

            NetworkHelper nh = new NetworkHelper(getActivity(), rj);

            if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getType() == -1) {
                //Home
                //GET REPOS
                State.getInstance().CanUpload = false;
                State.getInstance().ResetVariable();
                State.getInstance().DrawerRunnableClicked = true;
                State.getInstance().isBrowsing = true;
                // Whatever trimming left, the list is rebuilt here as a single fresh Home crumb.
                State.getInstance().BreadCrumb.ClearBreadCrumb();
                nh.GetRepos();
            }
            else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getType() == ResultItemCategory.Repository.getInteger()) {
                //Repository
                //GET CONTENT OF REPOSITORY
                State.getInstance().CanUpload = false;
                FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                nh.GetRepoContent( State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getTilte());
            }
            else if(State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getType() == ResultItemCategory.Folder.getInteger()) {
                //Folder
                //GET CONTENT OF THAT FOLDER
                State.getInstance().CanUpload = false;
                FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                nh.GetFolderContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getId());
            }
            else if(State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getType() == ResultItemCategory.Document.getInteger()) {
                //Document
                //GET FIRST FILE CATEGORY CONTENT OF THAT DOCUMENT
                FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                // A later FileCategory tap reads BrowsingdocId, so this branch stores the document
                // id and selects file category "1" for that later use.
                State.getInstance().BrowsingdocId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getId();
                State.getInstance().FileCategoryId = "1";

                State.getInstance().CanUpload = true;
                //GET DOC META DATA
                nh.GetDocumentMetaData(State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getId());



                //GET FILE CATEGORY CONTENT
                nh.GetFileCategoryContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getId(), "1");
            }
            else if(State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getType() == ResultItemCategory.FileCategory.getInteger()) {
                //File Category
                //GET CONTENT OF THAT FILE CATEGORY
                FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                State.getInstance().CanUpload = true;
                State.getInstance().FileCategoryId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getId();

                //GET DOC META DATA
                nh.GetDocumentMetaData(State.getInstance().BrowsingdocId);

                //GET FILE CATEGORY CONTENT
                nh.GetFileCategoryContent(State.getInstance().BrowsingdocId, State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getId());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same trimming and type dispatch as SelectDir, but sends routing requests: Home
     * reloads routing repositories, Repository fetches user tasks by title, and Document and
     * FileCategory track their document through RoutingdocId. No branch matches Folder, so a
     * Folder crumb is only trimmed to.
     */
    public void SelectRoutingDir(int position) {
        try {
            State.getInstance().breadCrumbClicked = true;
            State.getInstance().fileIsShowing = false;
            State.getInstance().BreadCrumb.ReloadBreadCrumb(position);

            RepositoryJob rj = new RepositoryJob(getActivity());

            NetworkHelper nh = new NetworkHelper(getActivity(), rj);

            if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getType() == -1) {
                //Home
                //GET ROUTING REPOS
                State.getInstance().ResetVariable();
                State.getInstance().DrawerRunnableClicked = true;
                State.getInstance().BreadCrumb.ClearBreadCrumb();
                nh.GetRoutingRepos();
            }
            else if (State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getType() == ResultItemCategory.Repository.getInteger()) {
                //Repository
                State.getInstance().DocOpened = false;
                FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                nh.GetUserTasks( State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getTilte());
            }
            else if(State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getType() == ResultItemCategory.Document.getInteger()) {
                //Document
                State.getInstance().DocOpened = true;
                FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                State.getInstance().RoutingdocId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getId();
                State.getInstance().FileCategoryId = "1";

                nh.GetDocumentMetaData(State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getId());

                //GET FILE CATEGORY CONTENT
                nh.GetFileCategoryContent(State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getId(), "1");
            }
            else if(State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getType() == ResultItemCategory.FileCategory.getInteger()) {
                //File Category
                FragmentHelper.hideFragment(R.id.fragment_browse, getActivity().getSupportFragmentManager());
                State.getInstance().FileCategoryId = State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getId();

                // A file category crumb carries only its own id, so this relies on RoutingdocId
                // already holding the document id, as the Document branch stores it.
                nh.GetDocumentMetaData(State.getInstance().RoutingdocId);
                nh.GetFileCategoryContent(State.getInstance().RoutingdocId, State.getInstance().BreadCrumb.getBreadCrumbItems().get(position).getId());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
