/*
 * Static helpers that swap fragments in and out of container views through FragmentManager
 * transactions. Most put methods replace a container's fragment in two steps. They remove the
 * current fragment, force that removal to run at once with executePendingTransactions, then commit
 * an add of the new fragment. The signature, metadata, quick-search and reload helpers use a
 * single transaction, either add or replace. Every commit here is asynchronous unless the pending
 * transactions are executed.
 */
package com.welrorix.arcmate.View.Utility;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.R;
import com.welrorix.arcmate.View.BreadCrump.BreadCrumbFragment;
import com.welrorix.arcmate.View.ImageFile.ImageFileViewFragment;
import com.welrorix.arcmate.View.MetaData.MetaDataFragment;
import com.welrorix.arcmate.View.MyJobs.JobsListFragment;
import com.welrorix.arcmate.View.QuickSearch.QuickSearchFragment;
import com.welrorix.arcmate.View.Repository.RepositoryFragment;
import com.welrorix.arcmate.View.Signature.SignatureFragment;

public class FragmentHelper {

    public static int Start_index=0;

    /**
     * Adds the fragment on top of whatever the container already holds, without removing anything.
     */
    public static void initFragment(RepositoryFragment fragment, int containerViewId, FragmentManager fm)
    {
        FragmentTransaction selectionTransaction = fm.beginTransaction();
        selectionTransaction.add(containerViewId, fragment);
        selectionTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        selectionTransaction.commit();
    }
    public static void initFragment(JobsListFragment fragment, int containerViewId, FragmentManager fm)
    {
        FragmentTransaction selectionTransaction = fm.beginTransaction();
        selectionTransaction.add(containerViewId, fragment);
        selectionTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        selectionTransaction.commit();
    }

    /**
     * Looks up the container's current fragment so that it can be removed first. The overloads for
     * the two fragment types differ only in parameter type.
     */
    public static void putChildFragment(RepositoryFragment fragment, int containerViewId, FragmentManager fm)
    {
        Fragment currentFragment = fm.findFragmentById(containerViewId);
        FragmentTransaction removeTransaction = fm.beginTransaction();
        removeTransaction.remove(currentFragment);
        removeTransaction.commit();
        //Make sure to execute
        fm.executePendingTransactions();
        // The removal has already run by now, so the add starts on an empty container and never
        // shares it with the old fragment.
        FragmentTransaction selectionTransaction = fm.beginTransaction();
        selectionTransaction.add(containerViewId, fragment);
        selectionTransaction.commit();
    }
    public static void putChildFragment(JobsListFragment fragment, int containerViewId, FragmentManager fm)
    {
        Fragment currentFragment = fm.findFragmentById(containerViewId);
        FragmentTransaction removeTransaction = fm.beginTransaction();
        removeTransaction.remove(currentFragment);
        removeTransaction.commit();
        //Make sure to execute
        fm.executePendingTransactions();
        FragmentTransaction selectionTransaction = fm.beginTransaction();
        selectionTransaction.add(containerViewId, fragment);
        selectionTransaction.commit();
    }

    /**
     * Same remove-then-add sequence as putChildFragment. Parent, child and plain put differ only
     * in their names.
     */
    public static void putParentFragment(RepositoryFragment fragment, int containerViewId, FragmentManager fm)
    {
        Fragment currentFragment = fm.findFragmentById(containerViewId);
        FragmentTransaction removeTransaction = fm.beginTransaction();
        removeTransaction.remove(currentFragment);
        removeTransaction.commit();
        //Make sure to execute
        fm.executePendingTransactions();
        FragmentTransaction selectionTransaction = fm.beginTransaction();
        selectionTransaction.add(containerViewId, fragment);
        selectionTransaction.commit();
    }
    public static void putParentFragment(JobsListFragment fragment, int containerViewId, FragmentManager fm)
    {
        Fragment currentFragment = fm.findFragmentById(containerViewId);
        FragmentTransaction removeTransaction = fm.beginTransaction();
        removeTransaction.remove(currentFragment);
        removeTransaction.commit();
        //Make sure to execute
        fm.executePendingTransactions();
        FragmentTransaction selectionTransaction = fm.beginTransaction();
        selectionTransaction.add(containerViewId, fragment);
        selectionTransaction.commit();
    }


    /**
     * Same remove, flush and add sequence as the child and parent variants.
     */
    public static void putFragment(RepositoryFragment fragment, int containerViewId, FragmentManager fm)
    {
        Fragment currentFragment = fm.findFragmentById(containerViewId);
        FragmentTransaction removeTransaction = fm.beginTransaction();
        removeTransaction.remove(currentFragment);
        removeTransaction.commit();
        //Make sure to execute
        fm.executePendingTransactions();
        FragmentTransaction selectionTransaction = fm.beginTransaction();
        selectionTransaction.add(containerViewId, fragment);
        selectionTransaction.commit();
    }

    public static void putFragment(JobsListFragment fragment, int containerViewId, FragmentManager fm)
    {
        Fragment currentFragment = fm.findFragmentById(containerViewId);
        FragmentTransaction removeTransaction = fm.beginTransaction();
        removeTransaction.remove(currentFragment);
        removeTransaction.commit();
        //Make sure to execute
        fm.executePendingTransactions();
        FragmentTransaction selectionTransaction = fm.beginTransaction();
        selectionTransaction.add(containerViewId, fragment);
        selectionTransaction.commit();
    }

    /**
     * Swaps the container's fragment for an image view fragment, using the same two-step sequence.
     */
    public static void putImageFragment(ImageFileViewFragment fragment,int containerViewId, FragmentManager fm)
    {
        Fragment currentFragment = fm.findFragmentById(containerViewId);
        FragmentTransaction removeTransaction = fm.beginTransaction();
        removeTransaction.remove(currentFragment);
        removeTransaction.commit();
        //Make sure to execute
        fm.executePendingTransactions();
        FragmentTransaction selectionTransaction = fm.beginTransaction();
        selectionTransaction.add(containerViewId, fragment);
        selectionTransaction.commit();
    }
    /**
     * Always targets R.id.fragment_signature, so the current layout must contain that view.
     * replace removes every fragment in that container before adding the new one.
     */
    public static void putSignatureFragment(SignatureFragment fragment,FragmentManager fm)
    {
        FragmentTransaction selectionTransaction = fm.beginTransaction();
        selectionTransaction.replace(R.id.fragment_signature, fragment);
        selectionTransaction.commit();
    }
    /**
     * Nothing forces this removal to run, so the fragment is still attached until the manager runs
     * its pending transactions.
     */
    public static void removeSignatureFragment(int containerViewId, FragmentManager fm)
    {
        Fragment currentFragment = fm.findFragmentById(containerViewId);
        FragmentTransaction removeTransaction = fm.beginTransaction();
        removeTransaction.remove(currentFragment);
        removeTransaction.commit();
    }

    /**
     * Adds without removing, so repeated calls stack more metadata fragments in the same
     * container.
     */
    public static void putMetaDataFragment(MetaDataFragment fragment,int containerViewId,FragmentManager fm){
        FragmentTransaction selection = fm.beginTransaction();
        selection.add(containerViewId, fragment);
        selection.commit();
    }

    /**
     * Adds without removing, like putMetaDataFragment.
     */
    public static void putQuickSearchFragment(QuickSearchFragment fragment,int containerViewId,FragmentManager fm){
        FragmentTransaction selection = fm.beginTransaction();
        selection.add(containerViewId, fragment);
        selection.commit();
    }

    /**
     * Hides the fragment instead of removing it, so it keeps its state and views and can be shown
     * again later.
     */
    public static void hideFragment(int containerViewId,FragmentManager fm){
        Fragment fragment = fm.findFragmentById(containerViewId);
        FragmentTransaction selection = fm.beginTransaction();
        selection.hide(fragment);
        selection.commit();
    }

    /**
     * True when any fragment is currently attached to the container, whatever its type.
     */
    public static boolean isExisted(int containerViewId,FragmentManager fm){
        Fragment currentFragment = fm.findFragmentById(containerViewId);
        boolean existed=false;
        if(currentFragment!=null){
            existed=true;
        }
        return existed;
    }

    /**
     * Builds a new image fragment for State.FileIndex in place of the current one. Because this is
     * on the back stack, pressing Back restores the previous fragment.
     */
    public static void FileFragmentReload(int containerViewId,FragmentManager fm){
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerViewId, ImageFileViewFragment.newInstance(State.getInstance().FileIndex));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Swaps the breadcrumb fragment using the same remove, flush and add sequence as the put
     * methods above.
     */
    public static void putBreadCrumbFragment(BreadCrumbFragment fragment, int containerViewId, FragmentManager fm)
    {
        Fragment currentFragment = fm.findFragmentById(containerViewId);
        FragmentTransaction removeTransaction = fm.beginTransaction();
        removeTransaction.remove(currentFragment);
        removeTransaction.commit();
        //Make sure to execute
        fm.executePendingTransactions();
        FragmentTransaction selectionTransaction = fm.beginTransaction();
        selectionTransaction.add(containerViewId, fragment);
        selectionTransaction.commit();
    }
}
