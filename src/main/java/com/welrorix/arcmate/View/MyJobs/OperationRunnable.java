package com.welrorix.arcmate.View.MyJobs;

import android.support.v4.app.FragmentActivity;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.Model.DocTypeResult;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;

/**
 * Sends one operation for a routing document. Its reply refreshes the current directory.
 */
public class OperationRunnable implements Runnable {
    private FragmentActivity context;
    private OperationItem OperationItem;


    public OperationRunnable(FragmentActivity context , OperationItem OperationItem)
    {
        this.context = context;
        this.OperationItem  = OperationItem;

    }

    public void setOperationItem(com.welrorix.arcmate.View.MyJobs.OperationItem operationItem) {
        OperationItem = operationItem;
    }

    public com.welrorix.arcmate.View.MyJobs.OperationItem getOperationItem() {
        return OperationItem;
    }

    public FragmentActivity getContext() {
        return context;
    }

    public void setContext(FragmentActivity context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {

            NetworkHelper networkHelper = new NetworkHelper(context, new RepositoryJob(context));
            // The doc type string is a key into DataAdapter's doc type results, and that entry's
            // ItemId is what gets sent. With no entry, docTypeResult is null and the exception is
            // caught, so nothing is sent.
            DocTypeResult docTypeResult = DataAdapter.getInstance().getDocTypeResults().get(OperationItem.getDocType());
            networkHelper.SetOperation(OperationItem.getUser(),OperationItem.getDocId(),docTypeResult.ItemId,OperationItem.getOperationKey(),OperationItem.getComments());
        }
        catch (Exception ex)
        {

        }
    }

}
