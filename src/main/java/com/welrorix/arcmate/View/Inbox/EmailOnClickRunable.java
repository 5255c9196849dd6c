package com.welrorix.arcmate.View.Inbox;

import android.content.Context;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.InboxResult;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;

import java.util.ArrayList;

/**
 * When the user select any email this runnable will be invoked and pass the
 * email index to fetch it from the list and request its attachments by the
 * email id
 */
public class EmailOnClickRunable implements Runnable {
    //paramenters
    private int Index;
    private Context context;

    //initiate runnable
    public EmailOnClickRunable(Context c, int i) {
        Index = i;
        context = c;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // when the user selected any email you invoke this method
    public void run() {
        try {
            ArrayList<InboxResult> list = DataAdapter.getInstance().getInboxItems();
            // The selected email's repo title is stored in shared state before its attachments are
            // requested. An index out of range throws here, so RepoTitle is left unchanged and
            // nothing is requested.
            State.getInstance().RepoTitle = list.get(Index).Repo;
            // create helper instance
            NetworkHelper nwhelper = new NetworkHelper(context, new RepositoryJob(context));
            // request the attachments of the email at the selected index
            nwhelper.GetAttachs(list.get(Index).Id);
        } catch (Exception e) {
        }

    }

}
