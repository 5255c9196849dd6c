/*
 * Asks the server to delete one inbox email. run looks up the email's Id at Index in DataAdapter's
 * inbox list and passes it to NetworkHelper.DeleteInternalEmail.
 */
package com.welrorix.arcmate.View.Inbox;

import android.content.Context;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.Model.InboxResult;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;

import java.util.ArrayList;

/**
 * Delete the selected email
 */
public class DeleteRunnable implements Runnable {
    private Context context;
    private int Index;
    
    
    //initiate runnable
    public DeleteRunnable(Context c, int index) {
        context = c;
        Index = index;
    }

    public Context getContext() {
        return context;
    }
    
    public void setContext(Context context) {
        this.context = context;
    }

    public void run() {
        try {
            // The list is read when run executes, so Index must still point at the intended email;
            // an out-of-range index throws and is swallowed.
            ArrayList<InboxResult> list = DataAdapter.getInstance().getInboxItems();

            NetworkHelper nwhelper = new NetworkHelper(context, new RepositoryJob(context));
            // Only the Id is sent; the local inbox list is not changed here.
            nwhelper.DeleteInternalEmail(list.get(Index).Id);
        } catch (Exception e) {

        }
            
    }

}
