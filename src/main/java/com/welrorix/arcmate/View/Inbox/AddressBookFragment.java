/*
 * Shows the users from DataAdapter as a dialog list for one recipient field. newInstance stores
 * the field code in the arguments under "REC", and onCreate reads it back. A click appends the
 * chosen user and a ";" to the matching shared State field (TO, CC or BCC) and dismisses the
 * dialog.
 */
package com.welrorix.arcmate.View.Inbox;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.R;

/**
 * Dialog listing the users; picking one appends it to the TO, CC or BCC field.
 */
public class AddressBookFragment extends DialogFragment {

    ListView usersList;
    /**
     * Read from the arguments in onCreate, so the field code survives recreation by the framework.
     */
    private int RecipientField;

    /*
     * Creates the dialog for a recipient field: 0 = TO, 1 = CC, 2 = BCC.
	 */
    public static AddressBookFragment newInstance(int recipientField) {
        // Create the dialog through this method: onCreate calls getArguments().getInt with no null
        // check, so the empty constructor alone leaves no arguments.
        AddressBookFragment fragment = new AddressBookFragment();
        Bundle args = new Bundle(1);
        args.putInt("REC", recipientField);
        fragment.setArguments(args);
        return fragment;
    }

    public AddressBookFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0, which selects TO, if the "REC" key is missing from the bundle.
        RecipientField = getArguments().getInt("REC");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_addressbook, container, false);
        usersList = (ListView) view.findViewById(R.id.Users_list);
        try {
            // The adapter shows the same list the click handler indexes, so the click position
            // maps straight to the clicked name.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, DataAdapter.getInstance().getUsersList());

            usersList.setAdapter(adapter);
            usersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Any code other than 0, 1 or 2 appends nothing and leaves the dialog open.
                    switch (RecipientField) {
                        case 0:
                            // Each pick appends and never replaces: a TO of "userA;" plus userB
                            // becomes "userA;userB;".
                            State.getInstance().TO.setText(State.getInstance().TO.getText() + DataAdapter.getInstance().getUsersList().get(position) + ";");
                            dismiss();
                            break;
                        case 1:
                            State.getInstance().CC.setText(State.getInstance().CC.getText() + DataAdapter.getInstance().getUsersList().get(position) + ";");
                            dismiss();
                            break;
                        case 2:
                            State.getInstance().BCC.setText(State.getInstance().BCC.getText() + DataAdapter.getInstance().getUsersList().get(position) + ";");
                            dismiss();
                            break;
                    }


                }
            });

            // getDialog returns null when the fragment is not shown as a dialog; the resulting
            // exception is caught and the list still shows.
            getDialog().setTitle(getString(R.string.Users));

        } catch (Exception e) {

        }

        return view;
    }

}
