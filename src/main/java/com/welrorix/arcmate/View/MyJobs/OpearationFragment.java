/*
 * Shows a dialog where the user picks an operation for the current routing document, optionally a
 * group and one of its users, adds notes and sends it. newInstance copies the given lists into the
 * fragment's own lists. onCreate builds the adapters, and onCreateView binds them, so onCreate
 * must run first. Choosing an operation either hides the recipient lists or requests that
 * operation's groups, and tapping a group refills the user list. Send packs the choice into the
 * shared OperationItem and hands it to OperationRunnable.
 */
package com.welrorix.arcmate.View.MyJobs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.Group;
import com.welrorix.arcmate.Model.Operation;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.R;

import java.util.ArrayList;

public class OpearationFragment extends DialogFragment {
    /**
     * Reused for every send; each click overwrites all five of its fields before running.
     */
    private OperationItem operationItem;
    private OperationRunnable runnable;


    /**
     * Wraps its own name list built in onCreate, not Groups, and is also published as
     * DataAdapter's groupAdapter.
     */
    private ArrayAdapter<String> GroupsAdapter;
    /**
     * Holds the operation Values copied in onCreate, so spinner position i corresponds to
     * Operations index i; later changes to Operations add no rows to it.
     */
    private ArrayAdapter<String> OperationsAdapter;
    /**
     * Wraps the Users list object itself, so refilling Users in place changes what the user list
     * shows.
     */
    private ArrayAdapter<String> UsersAdapter;

    /**
     * A fresh list per field makes the setters fill lists owned by this fragment; otherwise they
     * would clear and refill DataAdapter's shared lists, which the field initializers point to.
     */
    public static OpearationFragment newInstance(ArrayList<Group> groups,ArrayList<Operation> operations,ArrayList<String> users )
    {
        OpearationFragment fragment = new OpearationFragment();
        fragment.Groups = new ArrayList<Group>();
        // GroupsAdapter is still null here, so the copy completes and the notify call ends in the
        // setter's catch; the same holds for the other two setters.
        fragment.setGroups(groups);
        fragment.Operations = new ArrayList<Operation>();
        fragment.setOperations(operations);
        fragment.Users = new ArrayList<String>();
        fragment.setUsers(users);

        return fragment;
    }

    public ArrayList<Group> getGroups() {
        return Groups;
    }

    /**
     * Copies in place so holders of the list see the new contents. A null argument replaces the
     * list with null instead, and any exception is swallowed.
     */
    public void setGroups(ArrayList<Group> groups) {
        try
        {
            if(groups != null)
            {
                this.Groups.clear();
                this.Groups.addAll(groups);
                GroupsAdapter.notifyDataSetChanged();

            }
            else
                this.Groups = groups;

        }
        catch (Exception ex)
        {

        }
    }

    private ArrayList<Group> Groups = DataAdapter.getInstance().getGroupList();
    private ArrayList<Operation> Operations = DataAdapter.getInstance().getOperationList();
    Spinner operations_spinner;
    /**
     * Same in-place copy as setGroups; the spinner keeps showing the names captured in onCreate.
     */
    public void setOperations(ArrayList<Operation> operations) {
        try {
            if(operations != null)
            {

                this.Operations.clear();
                this.Operations.addAll(operations);
               OperationsAdapter.notifyDataSetChanged();

            }
            else
                this.Operations = operations;
        }
        catch (Exception ex)
        {

        }
    }

    public ArrayList<Operation> getOperations() {
        return Operations;
    }

    public ArrayList<String> getUsers() {
        return Users;
    }

    /**
     * Users is the list UsersAdapter wraps, so after the notify the view shows the new names; a
     * null argument detaches Users from that adapter.
     */
    public void setUsers(ArrayList<String> users) {
        try {
            if(users != null)
            {
                Users.clear();
                this.Users.addAll(users);
                UsersAdapter.notifyDataSetChanged();

            }
            else
                this.Users = users;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> Users = DataAdapter.getInstance().getUsersList();

    boolean isCreated = false;
    ListView group_listview;
    ListView users_listview;
    EditText notesTxt;
    Button sendBtn;
    TextView userTxt,groupTxt;
    /**
     * Name of the tapped user, empty until one is picked or after a group change; Send passes it
     * as the recipient.
     */
    String userToSent;

    SearchView.OnQueryTextListener queryTextListener;

    /*
     * Initialize variables and prepare the adapters for the spinner and list views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        try {
            State.getInstance().OperationFragment=this;
            operationItem = new OperationItem();
            userToSent="";
            UsersAdapter = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_spinner_item, getUsers());

            ArrayList<String> groupNames = new ArrayList<String>();
            GroupsAdapter = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_spinner_item, groupNames);
            DataAdapter.getInstance().groupAdapter = GroupsAdapter;

            ArrayList<String> spinnerArray = new ArrayList<String>();
            // Labels follow Operations order; an empty Operations gives an empty spinner, which
            // the Send check relies on.
            for(int i=0;i<getOperations().size();i++)
            {
                spinnerArray.add(getOperations().get(i).Value);
            }
            OperationsAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        }
        catch (Exception ex)
        {

        }

    }

  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_routing_operation, container, false);

        // Everything below assumes onCreate built the adapters; any exception while wiring is
        // swallowed and the inflated view is still returned.
        try
        {

            getDialog().setTitle(getString(R.string.Operations));
            operations_spinner = (Spinner) view.findViewById(R.id.Operation);
            group_listview = (ListView) view.findViewById(R.id.groug_id);
            users_listview = (ListView) view.findViewById(R.id.users_id);
            notesTxt = (EditText) view.findViewById(R.id.NoteTxt);
            sendBtn = (Button) view.findViewById(R.id.send_opearation);
            userTxt = (TextView) view.findViewById(R.id.userTxt);
            groupTxt = (TextView) view.findViewById(R.id.groupTxt);
            // A Spinner reports its initial selection once laid out, so the first operation's
            // visibility and group request also run when the dialog opens.
            operations_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // These operations need no recipient, so the group and user lists are hidden
                    if (getOperations().get(pos).Key.equals("prvFlowApprove") || getOperations().get(pos).Key.equals("prvFlowPublish") || getOperations().get(pos).Key.equals("prvFlowDelete")) {
                        users_listview.setVisibility(View.GONE);
                        group_listview.setVisibility(View.GONE);
                        groupTxt.setVisibility(View.GONE);
                        userTxt.setVisibility(View.GONE);
                    }
                    else
                    {
                        users_listview.setVisibility(View.VISIBLE);
                        group_listview.setVisibility(View.VISIBLE);
                        groupTxt.setVisibility(View.VISIBLE);
                        userTxt.setVisibility(View.VISIBLE);
                        // Requests the group list for the selected operation key and the routing
                        // document type; the reply is not handled in this method.
                        NetworkHelper networkHelper = new NetworkHelper(getContext(), new RepositoryJob(getContext()));
                        networkHelper.GetGroupsList(getOperations().get(pos).Key, State.getInstance().RoutingdocType);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    // There is nothing to do when the user deselects the spinner
                }
            });

            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no operations offered there is nothing to send.
                    if (operations_spinner.getSelectedItemPosition() < 0)
                        return;
                    // userToSent may be empty when the lists were hidden or no user was tapped;
                    // the doc id and type come from State.
                    operationItem.setUser(userToSent);
                    operationItem.setDocId(State.getInstance().RoutingdocId);
                    operationItem.setDocType(State.getInstance().RoutingdocType);
                    operationItem.setComments(notesTxt.getText().toString());
                    operationItem.setOperationKey(getOperations().get(operations_spinner.getSelectedItemPosition()).Key);
                    runnable = new OperationRunnable(getActivity(),operationItem);
                    // run() is called directly, so OperationRunnable executes on this click's
                    // thread rather than a new one.
                    runnable.run();
                }
            });

            operations_spinner.setAdapter(OperationsAdapter);
            users_listview.setAdapter(UsersAdapter);
            group_listview.setAdapter(GroupsAdapter);
            users_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            group_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            users_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes Users, the same list the adapter shows, so the name matches
                    // the tapped row.
                    userToSent = getUsers().get(position).toString();
                    // getChildCount covers only the rows on screen, so only those are cleared
                    // before the tapped row is highlighted.
                    final int childCount = users_listview.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = users_listview.getChildAt(i);
                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                    view.setBackgroundColor(getResources().getColor(R.color.blueTxt));

                }
            });

            group_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Groups is refreshed from DataAdapter before indexing it with the row
                    // position; for example tapping the third row reads Groups.get(2).GroupUsers.
                    setGroups( DataAdapter.getInstance().getGroupList());
                    ArrayList<String> groupUserNames = new ArrayList<String>();
                    for (int i=0;i<getGroups().get(position).GroupUsers.length;i++)
                    {
                        groupUserNames.add(getGroups().get(position).GroupUsers[i].UserName);
                    }
                    setUsers(groupUserNames);
                    // A user picked in the previous group is not one of this group's.
                    userToSent = "";

                    final int childCount = group_listview.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = group_listview.getChildAt(i);
                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                    view.setBackgroundColor(getResources().getColor(R.color.blueTxt));
                }
            });

        }

        catch (Exception ex)
        {

        }




        return view;
    }
}
