package com.welrorix.arcmate.View.DrawerOptions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.R;

/**
 * Drawer panel showing the inbox count. The EmailReportService handler builds it again after
 * setting Session.InboxNumber, so the count shown is the latest.
 */
public class LeftDrawerFragment extends Fragment {

    public LeftDrawerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_left_drawer, container, false);
        try {
            TextView inbox = (TextView) view.findViewById(R.id.left_drawer_inbox);
            inbox.setText(getString(R.string.Inbox) + " " + Session.getSession().InboxNumber);
        } catch (Exception e) {
        }
        return view;
    }
}
