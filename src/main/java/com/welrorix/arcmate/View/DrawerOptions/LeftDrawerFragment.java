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
 * Drawer panel showing Session.InboxNumber. The EmailReportService handler builds it again after
 * setting that number.
 */
public class LeftDrawerFragment extends Fragment {

    public LeftDrawerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_left_drawer, container, false);
        view.setText(Session.getSession().InboxNumber);
        return view;
    }
}
