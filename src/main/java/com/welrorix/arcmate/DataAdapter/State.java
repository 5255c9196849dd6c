/*
 * Keeps one shared, mutable store of session and screen values reached through getInstance(). It
 * covers inbox, repository browsing, my-jobs lists, file viewing, signing, search and password
 * change. Every field is public with no accessors, so a write from one place is seen by every
 * other reader. Two reset methods split the work: ResetState swaps in fresh fragment objects and
 * lists, and ResetVariable puts flags, counters, ids and text back to their starting values.
 * Neither touches the view references, bitmaps or privilege objects.
 */
package com.welrorix.arcmate.DataAdapter;

import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welrorix.arcmate.Model.AttachsResult;
import com.welrorix.arcmate.Model.CurrentActivityName;
import com.welrorix.arcmate.View.BreadCrump.BreadCrumbFragment;
import com.welrorix.arcmate.View.Inbox.EmailOperationFragment;
import com.welrorix.arcmate.View.Inbox.ReadEmailFragment;
import com.welrorix.arcmate.View.Inbox.SendEmailFragment;
import com.welrorix.arcmate.View.MyJobs.JobsListFragment;
import com.welrorix.arcmate.View.MyJobs.OpearationFragment;
import com.welrorix.arcmate.View.MyJobs.RoutingItemView;
import com.welrorix.arcmate.View.Repository.BrowseItemView;
import com.welrorix.arcmate.View.Repository.RepositoryFragment;
import com.welrorix.arcmate.new_packages.model.GlobalPrivileges;
import com.welrorix.arcmate.new_packages.model.RepositoryPrivileges;

import java.util.ArrayList;

public class State {

    //******singleTon Pattern

    private static State _Instance = new State();

    /**
     * Static and separate from the instance field CurrentActivity. Both start at LoginActivity,
     * but only CurrentActivity is set back by ResetState, so this one keeps whatever was last
     * assigned.
     */
    public static CurrentActivityName CurrentAct = CurrentActivityName.LoginActivity;

    private State() {
        //Prevent Form Creating a new Obj outside
    }

    /**
     * Returns the one instance built when the class loads; the field is only reassigned here if it
     * is null, so every caller shares the same object and its fields.
     */
    public static State getInstance() {
        if (_Instance == null) {
            _Instance = new State();
        }

        return _Instance;
    }


    /**
     * Default-constructed so readers get a non-null object; neither reset method replaces these
     * two, so they carry over across both resets.
     */
    public RepositoryPrivileges currentRepositoryPrivileges = new RepositoryPrivileges();
    public GlobalPrivileges globalPrivileges = new GlobalPrivileges();

    /**
     * Replaces each fragment and list with a new object rather than clearing it, so code still
     * holding an old fragment or list keeps the old one and its contents. It also puts
     * CurrentActivity back to LoginActivity and SignWithHand to false. Flags, ids,
     * OpenedRepository and the email fragments are left alone, so restoring every starting value
     * takes both reset methods.
     */
    public void ResetState() {
        BreadCrumb = BreadCrumbFragment.newInstance(new ArrayList<>());
        Repository = new RepositoryFragment();

        childFragment = new RepositoryFragment();
        parentFragment = new RepositoryFragment();

        parentList = new ArrayList<BrowseItemView>();
        childList = new ArrayList<BrowseItemView>();


        parentMyjobsFragment = new JobsListFragment();
        childMyjobsFragment = new JobsListFragment();

        parentMyjobsList = new ArrayList<RoutingItemView>();
        childMyjobsList = new ArrayList<RoutingItemView>();


        CurrentActivity = CurrentActivityName.LoginActivity;
        OperationFragment = new OpearationFragment();
        SignWithHand = false;
        changePasswordFragment = new DialogFragment();
        sendEmailFragment = new SendEmailFragment();
    }

    //**************

    public AppCompatActivity Current;

    public View centerRef;

    //**********************************************
    // Inbox
    //**********************************************

    public FrameLayout InboxDrawerFrame;
    public int InboxIndex = 0;
    public View childContainer;
    public SendEmailFragment sendEmailFragment = new SendEmailFragment();
    /**
     * ResetVariable assigns a new empty list instead of clearing this one, so a reference taken
     * before the reset still holds the old attachments.
     */
    public ArrayList<AttachsResult> Attachments = new ArrayList<>();
    public boolean DocOpened = false;
    public boolean AttachmentSelected = false;
    public boolean ShareClicked = false;
    public ReadEmailFragment ReadEmailFragment;
    public EmailOperationFragment OpEmailFragment;

    /**
     * Neither reset method clears these views, so they keep pointing at the last fields assigned
     * to them.
     */
    public EditText TO, CC, BCC;

    //**********************************************
    // Repository and File
    //**********************************************

    public BrowseItemView OpenedRepository;
    public BreadCrumbFragment BreadCrumb = BreadCrumbFragment.newInstance(new ArrayList<>());
    public RepositoryFragment Repository = new RepositoryFragment();

    /**
     * ResetState recreates these two fragments and the two lists below together.
     */
    public RepositoryFragment childFragment = new RepositoryFragment();
    public RepositoryFragment parentFragment = new RepositoryFragment();

    public ArrayList<BrowseItemView> parentList = new ArrayList<BrowseItemView>();
    public ArrayList<BrowseItemView> childList = new ArrayList<BrowseItemView>();


    public int SelectedItemIndex = 0;


    // MY Jobs
    //**********

    public JobsListFragment parentMyjobsFragment = new JobsListFragment();
    public JobsListFragment childMyjobsFragment = new JobsListFragment();

    public ArrayList<RoutingItemView> parentMyjobsList = new ArrayList<RoutingItemView>();
    public ArrayList<RoutingItemView> childMyjobsList = new ArrayList<RoutingItemView>();


    //************


    public boolean ServiceEnded = false;
    /**
     * isFirstTouch, isParentClicked and isFirstClick start true, unlike the other flags, and
     * ResetVariable restores true, so checks on them see the first-use state again after a reset.
     */
    public boolean isFirstTouch = true;
    public boolean isLongPressed = false;
    public boolean isParentClicked = true;
    public boolean breadCrumbClicked = false;


    public boolean isFirstClick = true;
    public int CurrentDir = 0;
    public int PagesCount = 0;
    public int FileIndex = 0;
    /**
     * Text fields start as empty strings, not null, and ResetVariable empties them again.
     * BrowsingdocName and CameraImagePath are the exceptions: they have no initializer, so they
     * are null until assigned and no reset touches them.
     */
    public String FolderId = "";
    public String searchTxt = "";
    public boolean isRefreshed = false;
    public boolean isSignatureChoosed = false;
    public boolean isAddressBook = false;


    /**
     * ResetVariable writes the same "ALL" literal, so a change to the default has to be made in
     * both places.
     */
    public String SearchDocumentType = "ALL";
    public String RepoTitle = "";
    public boolean isRepoOpened = false;
    public String SignatureURL = "";
    public boolean isBrowsing = false;
    /**
     * Set back to LoginActivity by ResetState only; ResetVariable leaves it as it is.
     */
    public CurrentActivityName CurrentActivity = CurrentActivityName.LoginActivity;
    /**
     * Two separate lists that ResetVariable replaces with new empty ones; nothing in this class
     * keeps their lengths equal.
     */
    public ArrayList<String> Signatures = new ArrayList<String>();
    public ArrayList<String> SignaturesKey = new ArrayList<String>();

    public ImageView FullscreenImageview;
    /**
     * This bitmap and the image views and bitmaps below are never cleared by either reset, so each
     * keeps its last image until reassigned.
     */
    public Bitmap fullScreenBitmap;

    //***************************************************************
    //State of file
    public boolean fileIsShowing = false;

    public ImageView CameraImageView;

    //bitmap which will upload Future
    public Bitmap UploadedBitmap;

    //uploaded path of image
    public String CameraImagePath;

    public ImageView SignatureImageView;

    public Bitmap signatureBitmap;

    //spinner while loading image
    public ProgressBar spinner, spinnerSig;


    public boolean DrawerRunnableClicked = false;
    public FrameLayout DrawerFrame;


    //fileViewer
    public int FilePageIndex = 1;

    public String RoutingdocId = "", BrowsingdocId = "";
    public String RoutingdocType = "";
    public String FileCategoryId = "";
    public String FileId = "";
    //operations wnd
    public OpearationFragment OperationFragment = new OpearationFragment();
    public boolean isSigning = false;
    public String imageUrlToSign = "";
    public ListView SearchListView;

    //Sign
    public String FileData = "";
    public boolean CanUpload = false;
    public boolean QuickSearchIsOn = false;
    public boolean DrawerIsOn = false;


    /**
     * Kept as text rather than numbers and empty until set; ResetVariable empties all six along
     * with SplitId.
     */
    public String x_left = "";
    public String x_right = "";
    public String y_left = "";
    public String y_right = "";
    public String height = "";
    public String width = "";

    public String SplitId = "";

    public boolean SignWithHand = false;

    public String BrowsingdocName;


    public DialogFragment changePasswordFragment = new DialogFragment();

    public String newPassword = "";

    public FrameLayout QuickSearchFrame;

    /**
     * Puts every boolean, int and String field that has an initializer back to that value, and
     * gives Attachments, Signatures and SignaturesKey new empty lists. CurrentActivity, the
     * fragments, views and bitmaps are not touched. A new field with a starting value needs its
     * own line here too, or its value survives the reset.
     */
    public void ResetVariable() {
        SelectedItemIndex = 0;
        ServiceEnded = false;
        isLongPressed = false;
        isParentClicked = true;
        breadCrumbClicked = false;
        isFirstClick = true;
        CurrentDir = 0;
        PagesCount = 0;
        FileIndex = 0;
        FolderId = "";
        SignatureURL = "";
        searchTxt = "";
        isRefreshed = false;
        SearchDocumentType = "ALL";
        isSignatureChoosed = false;
        RepoTitle = "";
        isAddressBook = false;
        isRepoOpened = false;
        isBrowsing = false;
        Signatures = new ArrayList<String>();
        SignaturesKey = new ArrayList<String>();
        fileIsShowing = false;
        DrawerRunnableClicked = false;
        // Back to 1, its declared start, while the other counters above return to 0.
        FilePageIndex = 1;
        RoutingdocId = "";
        BrowsingdocId = "";
        RoutingdocType = "";
        FileCategoryId = "";
        isFirstTouch = true;
        ShareClicked = false;
        FileId = "";

        isSigning = false;
        imageUrlToSign = "";
        FileData = "";
        CanUpload = false;
        QuickSearchIsOn = false;
        DrawerIsOn = false;

        x_left = "";
        x_right = "";
        y_left = "";
        y_right = "";
        height = "";
        width = "";
        SplitId = "";
        SignWithHand = false;
        newPassword = "";
        InboxIndex = 0;
        Attachments = new ArrayList<>();
        DocOpened = false;
        AttachmentSelected = false;
    }
}
