/*
 * Shows the inbox as a list and sends taps on its rows to the email actions. newInstance stores
 * the repository job and the messages, onCreate builds the adapter from that list, and
 * onCreateView binds the adapter to the list view and adds the click handlers. A tap or long press
 * stores the row position in the shared State as the current inbox index before running its
 * action, so the action reads the same message from there. setInboxList changes the shown messages
 * after creation.
 */
package com.welrorix.arcmate.View.Inbox;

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
import android.widget.TextView;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.InboxResult;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.R;

import java.util.ArrayList;

public class InboxListFragment extends Fragment {

    private ArrayList<InboxResult> InboxList;
    private RepositoryJob Job;
    public ListView InboxListView ;
    private InboxListAdapter inboxListAdapter;
    InboxListFragment fragmentInbox;
    FragmentManager fragmentManager;


    public InboxListFragment() {
    }

    /**
     * Fields are set directly, not through arguments. InboxList starts as an empty list, so
     * setInboxList takes its copying branch and fills that list from the given one.
     */
    public static InboxListFragment newInstance(RepositoryJob Job,ArrayList<InboxResult> InboxList) {
        InboxListFragment fragment = new InboxListFragment();
        fragment.InboxList = new ArrayList<InboxResult>();
        fragment.setInboxList(InboxList);
        fragment.Job = Job;
        return fragment;
    }

    public  ArrayList<InboxResult> getInboxList() {
        return InboxList;
    }

    /**
     * If a list already exists, its contents are replaced in place and the adapter is told to
     * redraw. If none exists, the given list itself is kept. Any exception is swallowed.
     */
    public  void setInboxList(ArrayList<InboxResult> InboxList) {

        try {
            if(this.InboxList != null){
                this.InboxList.clear();
                this.InboxList.addAll(InboxList);
                this.inboxListAdapter.notifyDataSetChanged();
            } else this.InboxList = InboxList;

        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        try {
            // The adapter is built from the list that getInboxList returns, so newInstance or
            // setInboxList must have supplied that list before this runs.
            inboxListAdapter = new InboxListAdapter(getActivity(), getInboxList());
            fragmentManager = getFragmentManager();
            fragmentInbox = new InboxListFragment();
        }catch (Exception e){

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.inbox_list, container, false);
        try{

            InboxListView = (ListView) view.findViewById(R.id.inboxList);
            InboxListView.setAdapter(inboxListAdapter);

            InboxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, final int position, long id)
                {

                    // The position is stored before the action runs, so the shared index is
                    // already current when the action executes.
                    State.getInstance().InboxIndex = position;

                    TextView sender =(TextView) v.findViewById(R.id.senderName);
                    // The gray sender text and the IsReaded flag mark the row as read at once,
                    // without waiting for a reload.
                    sender.setTextColor( getActivity().getResources().getColor(R.color.gray));
                    InboxList.get(position).IsReaded = true;

                    EmailOnClickRunable emailOnClickRunable = new EmailOnClickRunable(getActivity(),position);

                    // run() is called directly, so the action executes on the UI thread within
                    // this click.
                    emailOnClickRunable.run();
                }
            });

            InboxListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    State.getInstance().InboxIndex = position;
                    EmailOnLongClickRunable emailOnLongClickRunable = new EmailOnLongClickRunable(getActivity(), position);
                    emailOnLongClickRunable.run();
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

        }catch (Exception e){

        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
}
