/*
 * Carries one CompleteSearchItem and, when run, builds a RepositoryJob handler and a NetworkHelper
 * bound to the stored context and sends the item's criteria as a folder search. The folder to
 * search is not part of the item; it is read from the shared State at the moment run() executes.
 */
package com.welrorix.arcmate.View.CompleteSearch;

import android.content.Context;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;

public class CompleteSearchItemRunnable implements Runnable {

    private Context context;
    private CompleteSearchItem completeSearchItem;

    public CompleteSearchItem getCompleteSearchItem() {
        return completeSearchItem;
    }

    public void setCompleteSearchItem(
            CompleteSearchItem completeSearchItem) {
        this.completeSearchItem = completeSearchItem;
    }

    public CompleteSearchItemRunnable(Context context,
                                      CompleteSearchItem completeSearchItem) {
        this.context = context;
        this.completeSearchItem = completeSearchItem;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            RepositoryJob handler = new RepositoryJob(context);
            NetworkHelper helper = new NetworkHelper(context, handler);
            // Argument order is title, type, current folder id, match-all-words, exact-matching,
            // include-subfolders, search text, annotation, which differs from the item
            // constructor's type-first order. The folder id comes from State at call time, so the
            // search covers whichever folder is current then.
            helper.FolderSearch(this.completeSearchItem.getTitle(),
                    this.completeSearchItem.getType(),
                    State.getInstance().FolderId,
                    this.completeSearchItem.getMatchAllWords(),
                    this.completeSearchItem.getExactMatching(),
                    this.completeSearchItem.getIncludeSubfolders(),
                    this.completeSearchItem.getSearchTxt(),
                    this.completeSearchItem.getAnnotation());
        } catch (Exception ex) {
        }
    }
}
