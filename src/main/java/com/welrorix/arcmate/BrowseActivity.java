/*
 * Hosts the browsing screen: on creation it registers itself, its progress bar and its
 * quick-search frame in the shared State singleton, then fills the breadcrumb, quick-search and
 * browse containers with fragments built from DataAdapter items. Menu actions open search and
 * metadata dialogs, toggle quick search, refresh the current directory or repository list, start
 * signing, and start file or camera uploads. Uploads first pass a storage-permission check; when
 * permission must be requested, onRequestPermissionsResult resumes the same upload. Results from
 * the file picker, camera and signing screens return through onActivityResult, which hands picked
 * files to UploadFileRunnable or saves the captured bitmap and records it in State for
 * CameraFragment.
 */
package com.welrorix.arcmate;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.DataAdapter.UtilityFuncs;
import com.welrorix.arcmate.Model.CurrentActivityName;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.View.BreadCrump.BreadCrumbFragment;
import com.welrorix.arcmate.View.CompleteSearch.CompleteSearchFragment;
import com.welrorix.arcmate.View.DrawerOptions.BrowseRunnable;
import com.welrorix.arcmate.View.DrawerOptions.LeftDrawerFragment;
import com.welrorix.arcmate.View.ImageFile.ImageFileViewFragment;
import com.welrorix.arcmate.View.ImageFile.UploadFileRunnable;
import com.welrorix.arcmate.View.MasterActivity;
import com.welrorix.arcmate.View.MetaData.MetaDataFragment;
import com.welrorix.arcmate.View.QuickSearch.QuickSearchFragment;
import com.welrorix.arcmate.View.Repository.RepositoryFragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BrowseActivity extends MasterActivity {

    BreadCrumbFragment fragmentBreadCrumb;
    LeftDrawerFragment fragmentDrawer;
    QuickSearchFragment fragmentQuickSearch;
    RepositoryFragment fragmentRepository;
    FragmentManager fragmentManager;
    ActionBar bar;
    /**
     * Matches CameraFragment.REQUEST_IMAGE_CAPTURE: the fragment starts the camera through this
     * activity, so the camera result arrives in this activity's onActivityResult and is told apart
     * by this code.
     */
    static final int REQUEST_IMAGE_CAPTURE = 2;

    /**
     * Request codes for activity results; they must stay distinct so onActivityResult can tell the
     * file picker (1), camera (2) and signing screen (545) apart.
     */
    final int PICKFILE_REQUEST_CODE = 1;
    final int SIGNING_CODE = 545;
    private ProgressBar spinner;
    /**
     * Permission request codes; each one tells onRequestPermissionsResult which upload to resume
     * once storage access is granted.
     */
    static final int
            MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FILE=25,
            MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FROM_CAMERA=55;
    /**
     * State.Current and localization are set before the layout is inflated, and the spinner and
     * quick-search frame are stored in State before anything below reads them. Any exception is
     * caught and ignored, so setup simply stops at the failing step.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            State.getInstance().Current = this;
            new LocalizationRunnable(this).run();
            State.CurrentAct = CurrentActivityName.BrowseActivity;
            setContentView(R.layout.activity_phone_new);
            spinner = (ProgressBar) findViewById(R.id.progressBar);
            // Shared through State so other code can show or hide the progress bar; it starts
            // hidden.
            State.getInstance().spinner = spinner;
            State.getInstance().spinner.setVisibility(View.GONE);
            State.getInstance().CurrentActivity = CurrentActivityName.BrowseActivity;
            this.fragmentDrawer = new LeftDrawerFragment();
            State.getInstance().QuickSearchFrame = (FrameLayout)findViewById(R.id.fragment_quickSearch);
            setupNavigation();
            this.fragmentManager = getSupportFragmentManager();
            // If DrawerRunnableClicked is set, a new empty breadcrumb is shown and the flag is
            // cleared, so only the first creation after the flag is set starts empty; otherwise
            // the breadcrumb fragment kept in State.BreadCrumb is shown again.
            if (!State.getInstance().DrawerRunnableClicked) {
                fragmentManager.beginTransaction().replace(R.id.fragment_breadCrumb, State.getInstance().BreadCrumb).commit();
            }
            else
            {
                fragmentManager.beginTransaction().replace(R.id.fragment_breadCrumb,BreadCrumbFragment.newInstance(new ArrayList<>())).commit();
                State.getInstance().DrawerRunnableClicked=false;
            }
            // Quick-search visibility follows the shared QuickSearchIsOn flag, so it is restored
            // when this activity is created again.
            if (State.getInstance().QuickSearchIsOn) {
                State.getInstance().QuickSearchFrame.setVisibility(View.VISIBLE);
            }
            else{
                State.getInstance().QuickSearchFrame.setVisibility(View.GONE);
            }
            // The browse container starts on a repository list built from DataAdapter's current
            // repository items.
            this.fragmentRepository = RepositoryFragment.newInstance(new RepositoryJob(this),
                    DataAdapter.getInstance().getRepositoryItems());
            this.fragmentManager.beginTransaction().replace(R.id.fragment_browse,fragmentRepository).commit();
        }
        catch (Exception ex){

        }
    }

    /**
     * FullSearch, QuickSearch and Signature are hidden on this screen; onPrepareOptionsMenu hides
     * them again each time the menu is prepared.
     */
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.menu_main, paramMenu);
        paramMenu.findItem(R.id.FullSearch).setVisible(false);
        paramMenu.findItem(R.id.QuickSearch).setVisible(false);
        paramMenu.findItem(R.id.Signature).setVisible(false);
        return true;
    }

    /**
     * Each handled item returns true to consume the selection; unknown ids go to the superclass.
     * Exceptions inside the handled cases are caught and ignored.
     */
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        switch (paramMenuItem.getItemId()) {
            case R.id.FullSearch:
                try {
                    CompleteSearchFragment.newInstance(DataAdapter.getInstance().getCompleteSearchItems()).show(fragmentManager, "Complete Search");
                } catch (Exception ex) {

                }
                return true;

            case R.id.MetaData:
                try {
                    MetaDataFragment.newInstance(DataAdapter.getInstance().getMetaDataItems()).show(getSupportFragmentManager(), "Document metadata");
                } catch (Exception ex) {

                }
                return true;

            case R.id.QuickSearch:
                try {
                    // Toggle: turning on builds a fresh QuickSearchFragment from the current
                    // items, shows the frame and clears DrawerIsOn; turning off only hides the
                    // frame and leaves the fragment in place.
                    if (!State.getInstance().QuickSearchIsOn) {
                        State.getInstance().QuickSearchIsOn = true;
                        fragmentQuickSearch = QuickSearchFragment.newInstance(DataAdapter.getInstance().getQuickSearchItems());
                        State.getInstance().QuickSearchFrame.setVisibility(View.VISIBLE);
                        fragmentManager.beginTransaction().replace(R.id.fragment_quickSearch, this.fragmentQuickSearch).commit();
                        State.getInstance().DrawerIsOn = false;
                    } else {
                        State.getInstance().QuickSearchIsOn = false;
                        State.getInstance().QuickSearchFrame.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {

                }
                return true;
            case R.id.Refresh:
                try {
                    // isRefreshed is set before either path starts loading. With a repository
                    // open, its current directory is reloaded; otherwise the repository list is
                    // fetched again through NetworkHelper.
                    State.getInstance().isRefreshed = true;
                    if (State.getInstance().isRepoOpened)
                        UtilityFuncs.Refresh(BrowseActivity.this, State.getInstance().CurrentDir);
                    else {
                        RepositoryJob job = new RepositoryJob(BrowseActivity.this);
                        NetworkHelper helper = new NetworkHelper(BrowseActivity.this, job);
                        helper.GetRepos();
                    }
                } catch (Exception ex) {

                }
                return true;

            case R.id.Signature:
                try {
                    // Resets the shared signing flags before opening FullscreenActivity; its
                    // result comes back with SIGNING_CODE, which makes onActivityResult refresh
                    // the fragment in the browse container.
                    State.getInstance().isSigning = true;
                    State.getInstance().isFirstTouch = true;
                    State.getInstance().isSignatureChoosed = false;
                    startActivityForResult(new Intent(this, FullscreenActivity.class), SIGNING_CODE);
                } catch (Exception ex) {

                }
                return true;
            case R.id.Upload:{
                // The upload starts now only if storage permission is already held; otherwise the
                // permission request is made and onRequestPermissionsResult calls upload() once it
                // is granted.
                if(checkStoragePermission(MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FILE))
                    upload();
                return true;
            }
            case R.id.UploadCamera: {
                if(checkStoragePermission(MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FROM_CAMERA))
                uploadFromCamera();
                return true;
            }

            default:
                return super.onOptionsItemSelected(paramMenuItem);
        }
    }

    public boolean onPrepareOptionsMenu(Menu paramMenu) {
        paramMenu.findItem(R.id.FullSearch).setVisible(false);
        paramMenu.findItem(R.id.QuickSearch).setVisible(false);
        paramMenu.findItem(R.id.Signature).setVisible(false);
        return super.onPrepareOptionsMenu(paramMenu);
    }

    /**
     * The up button toggles DrawerIsOn: when off, it asks NetworkHelper for the internal email
     * report and marks the drawer on; when on, it removes fragmentDrawer and marks it off. It
     * always reports the event as handled.
     */
    public boolean onSupportNavigateUp() {
        try {
            if (!State.getInstance().DrawerIsOn) {
                RepositoryJob job = new RepositoryJob(this);
                NetworkHelper helper = new NetworkHelper(this, job);
                helper.GetInternalEmailReport();
                State.getInstance().DrawerIsOn = true;
            } else {
                fragmentManager.beginTransaction().remove(this.fragmentDrawer).commit();
                State.getInstance().DrawerIsOn = false;
            }
        } catch (Exception ex) {

        }
        return true;
    }

    /**
     * Back is always consumed; other keys, such as volume, are left to the system. Back is handled
     * only once ServiceEnded is set; until then it does nothing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        try {
            // Back walks up the directory levels: an open drawer is closed first; a CurrentDir
            // above 1 selects the level above (e.g. 3 goes to 2); level 1 returns to the
            // repository list through BrowseRunnable and resets CurrentDir to 0; at 0 the task is
            // moved to the background rather than finished.
            if (State.getInstance().ServiceEnded && keyCode == KeyEvent.KEYCODE_BACK) {
                DrawerLayout drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawerlayout.isDrawerOpen(Gravity.START)) {
                    drawerlayout.closeDrawers();
                    return true;
                } else if (State.getInstance().CurrentDir > 1) {
                    UtilityFuncs.SelectDir(this, State.getInstance().CurrentDir - 1);
                    return true;
                } else if (State.getInstance().CurrentDir == 1) {
                    new BrowseRunnable(this).run();
                    State.getInstance().CurrentDir = 0;
                } else {
                    moveTaskToBack(true);
                }
            }
        } catch (Exception ex) {

        }
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The signing result is handled before the null check, so the browse-container fragment is
        // refreshed even when the signing screen returns no Intent; every other result needs data.
        if (requestCode == SIGNING_CODE) {
            ImageFileViewFragment fragment = (ImageFileViewFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_browse);
            fragment.refresh();
        }

        if (data == null) {
            return;
        }

        switch (requestCode) {
            case PICKFILE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    new UploadFileRunnable(this, data).run();
                }
                // falls through; the request code is checked again below

                case REQUEST_IMAGE_CAPTURE:
                    if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
                        // The camera's preview bitmap comes from the "data" extra and is saved as
                        // a PNG in the public Pictures directory, named Arcmate_ plus a
                        // yyyyMMdd_HHmmss timestamp and _.PNG.
                        Bundle extras = data.getExtras();
                        Bitmap imageBitmap = (Bitmap) extras.get("data");
                        String name = "Arcmate_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + ".PNG";
                        // The path is stored in State before writing so CameraFragment.uploadImage
                        // can upload this file later; a write failure is only logged and the path
                        // is still kept.
                        State.getInstance().CameraImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + name;
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(State.getInstance().CameraImagePath);
                            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The stream is flushed and closed even if compression failed; errors
                            // while closing are only logged.
                            try {
                                if (out != null) {
                                    out.flush();
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // A non-null UploadedBitmap is what CameraFragment.uploadImage checks
                        // before uploading; the preview in the open camera dialog is updated
                        // through the ImageView that dialog registered.
                        State.getInstance().UploadedBitmap = imageBitmap;
                        State.getInstance().CameraImageView.setImageBitmap(imageBitmap);
                    }
        }
    }

    /**
     * Opens the camera dialog; the capture itself is started from that dialog.
     */
    void uploadFromCamera() {
        try {
            DialogFragment newFragment = new CameraFragment();
            newFragment.show(fragmentManager, "Upload from camera");
        } catch (Exception ex) {

        }
    }

    /**
     * First tries a device-specific file-picker action; if no activity handles it, falls back to
     * the standard ACTION_GET_CONTENT picker for any type. Both use PICKFILE_REQUEST_CODE, so
     * either result reaches onActivityResult the same way; if neither picker exists, the error is
     * only logged.
     */
    void upload() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.sec.android.app.myfiles.PICK_DATA");
            intent.putExtra("CONTENT_TYPE", "*/*");
            try {
                this.startActivityForResult(intent, PICKFILE_REQUEST_CODE);
            } catch (ActivityNotFoundException ex) {
                try {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    this.startActivityForResult(intent, PICKFILE_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * permission request with the given code and returns false, leaving the caller to wait for
     * onRequestPermissionsResult.
     */
    boolean checkStoragePermission(int requestCode){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},requestCode);
            return false;
        }
        else return true;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first grant result is checked because each request asks for exactly one
        // permission; an empty array, as when the request is interrupted, counts as denied. A
        // denial does nothing further.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FILE:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    upload();

                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FROM_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadFromCamera();

                }
                return;
            }
        }
    }

}
