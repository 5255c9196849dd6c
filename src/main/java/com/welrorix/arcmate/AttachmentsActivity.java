/*
 * Shows the attachments of the document being browsed, using the shared State singleton as the
 * link to the other screens. onCreate stores the spinner and drawer frame in State, attaches the
 * shared breadcrumb with an entry for the document, restores the quick search and drawer
 * visibility from State flags, and loads a repository fragment with the items DataAdapter holds.
 * The menu offers a metadata dialog, a file upload behind a storage permission check, and a camera
 * dialog. Back walks up directory levels or returns to the inbox. onActivityResult passes picked
 * files to UploadFileRunnable and saves camera pictures as PNG files whose path and bitmap go into
 * State.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.welrorix.arcmate.Model.ResultItemCategory;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.View.BreadCrump.BreadCrumbFragment;
import com.welrorix.arcmate.View.BreadCrump.BreadCrumbItem;
import com.welrorix.arcmate.View.CompleteSearch.CompleteSearchFragment;
import com.welrorix.arcmate.View.DrawerOptions.LeftDrawerFragment;
import com.welrorix.arcmate.View.ImageFile.UploadFileRunnable;
import com.welrorix.arcmate.View.MetaData.MetaDataFragment;
import com.welrorix.arcmate.View.QuickSearch.QuickSearchFragment;
import com.welrorix.arcmate.View.Repository.RepositoryFragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AttachmentsActivity extends AppCompatActivity {

    static boolean IsCreated = false;
    /**
     * Request code for the file picker, matched in onActivityResult and kept apart from
     * REQUEST_IMAGE_CAPTURE (2).
     */
    final int PICKFILE_REQUEST_CODE = 1;
    FragmentManager fragmentManager;
    BreadCrumbFragment fragmentBreadCrumb;
    LeftDrawerFragment fragmentDrawer;
    RepositoryFragment fragmentRepository;
    QuickSearchFragment fragmentQuickSearch;
    FrameLayout QuickSearchFrame;
    FrameLayout DrawerFrame;

    ActionBar bar;
    private ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Upload is re-enabled in shared state each time this screen is created.
            State.getInstance().CanUpload=true;
            new LocalizationRunnable(AttachmentsActivity.this).run();
            setContentView(R.layout.activity_phone_new);

            spinner = (ProgressBar) findViewById(R.id.progressBar);
            // The spinner is reached through the singleton, so it starts hidden here and other
            // code can show it during network work.
            State.getInstance().spinner = spinner;
            State.getInstance().spinner.setVisibility(View.GONE);
            State.getInstance().CurrentActivity = CurrentActivityName.BrowseActivity;
            fragmentDrawer = new LeftDrawerFragment();
            QuickSearchFrame = (FrameLayout) findViewById(R.id.fragment_quickSearch);

            DrawerFrame = (FrameLayout) findViewById(R.id.fragment_drawer);
            // Kept in State so Back can later swap it for the inbox's drawer frame.
            State.getInstance().DrawerFrame = DrawerFrame;

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.Attachments));
            setSupportActionBar(toolbar);

            fragmentManager = getSupportFragmentManager();

            // When not coming from the drawer, the shared breadcrumb fragment is removed and added
            // again in two transactions, so it attaches to this activity's container.
            if (!State.getInstance().DrawerRunnableClicked) {
                fragmentManager.beginTransaction().remove(State.getInstance().BreadCrumb).commit();
                fragmentManager.beginTransaction().add(R.id.fragment_breadCrumb, State.getInstance().BreadCrumb).commit();
            } else {
                // From the drawer, the shared breadcrumb replaces the old one and the flag is
                // cleared, so this path runs once per drawer click.
                fragmentManager.beginTransaction().replace(R.id.fragment_breadCrumb, State.getInstance().BreadCrumb).commit();
                State.getInstance().DrawerRunnableClicked = false;
            }

            // Adds an entry for the browsed document, with its name, a white color, no icon, the
            // Document category and its id; BrowsingdocName and BrowsingdocId must be set in State
            // before this screen opens.
            State.getInstance().BreadCrumb.AddBreadItemToList(new BreadCrumbItem(State.getInstance().BrowsingdocName, "#ffffff", "NO ICON", ResultItemCategory.Document.getInteger(), State.getInstance().BrowsingdocId));

            // Quick Search part
            if (State.getInstance().QuickSearchIsOn) {
                // Panel visibility comes from State, so a recreated screen keeps the panels the
                // user had open.
                QuickSearchFrame.setVisibility(View.VISIBLE);
            } else {
                QuickSearchFrame.setVisibility(View.GONE);
            }

            if (State.getInstance().DrawerIsOn) {
                DrawerFrame.setVisibility(View.VISIBLE);
            } else {
                DrawerFrame.setVisibility(View.GONE);
            }

            // The repository list is built from DataAdapter's current items with a job bound to
            // this activity; replace() leaves one browse fragment even if onCreate runs again.
            fragmentRepository = RepositoryFragment.newInstance(new RepositoryJob(this), DataAdapter.getInstance().getRepositoryItems());
            fragmentManager.beginTransaction().replace(R.id.fragment_browse, fragmentRepository).commit();
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The menu layout is shared with other screens; both search entries are hidden here.
        menu.findItem(R.id.FullSearch).setVisible(false);
        menu.findItem(R.id.QuickSearch).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.MetaData:
                try {
                    // The metadata dialog is built from DataAdapter's current metadata items each
                    // time it is opened.
                    MetaDataFragment.newInstance(DataAdapter.getInstance().getMetaDataItems()).show(getSupportFragmentManager(), "Document metadata");
                } catch (Exception ex) {
                }
                return true;
            case R.id.FullSearch:
                try {
                    CompleteSearchFragment.newInstance(DataAdapter.getInstance().getCompleteSearchItems()).show(fragmentManager, "Complete Search");
                } catch (Exception ex) {
                }
                return true;
            case R.id.QuickSearch:
                try {
                    // Quick search toggles: opening it builds a new fragment and hides the drawer,
                    // clearing DrawerIsOn so both panels are never shown together; closing only
                    // hides the frame.
                    if (!State.getInstance().QuickSearchIsOn) {
                        State.getInstance().QuickSearchIsOn = true;
                        fragmentQuickSearch = QuickSearchFragment.newInstance(DataAdapter.getInstance().getQuickSearchItems());
                        QuickSearchFrame.setVisibility(View.VISIBLE);
                        fragmentManager.beginTransaction().replace(R.id.fragment_quickSearch, fragmentQuickSearch).commit();
                        DrawerFrame.setVisibility(View.GONE);
                        State.getInstance().DrawerIsOn = false;


                    } else {
                        State.getInstance().QuickSearchIsOn = false;
                        QuickSearchFrame.setVisibility(View.GONE);

                    }
                } catch (Exception ex) {
                }
                return true;
            case R.id.Upload:
                // As on the other screens, a missing permission is asked for and the upload resumes
                // in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, BrowseActivity.MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FILE);
                else
                    upload();
                return true;

            case R.id.UploadCamera:
                try{
                    // The camera dialog is shown on the same fragment manager as the other
                    // dialogs.
                    CameraFragment cameraFragment=new CameraFragment();
                    cameraFragment.show(fragmentManager, "Upload from camera");

            }catch(Exception ex){
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void upload() {
                try{

                    Intent pickIntent = new Intent();
                    // A device-specific file manager pick action is tried first; if no app handles
                    // it, ActivityNotFoundException triggers the fallback to the standard
                    // ACTION_GET_CONTENT picker for any MIME type.
                    pickIntent.setAction("com.sec.android.app.myfiles.PICK_DATA");
                    pickIntent.putExtra("CONTENT_TYPE", "*/*");

                try {
                    startActivityForResult(pickIntent, PICKFILE_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        startActivityForResult(intent, PICKFILE_REQUEST_CODE);
                    }catch(ActivityNotFoundException exception){
                        exception.printStackTrace();
                    }
                }
            }catch(Exception ex){
                }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Upload resumes only when the first result is a grant; a denial or an empty result does
        // nothing.
        if (requestCode == BrowseActivity.MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FILE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            upload();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.FullSearch).setVisible(false);
        menu.findItem(R.id.QuickSearch).setVisible(false);
        invalidateOptionsMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        try{

        // The up button toggles the drawer: opening it requests the internal email report over the
        // network and sets DrawerIsOn at once, without waiting for the response; closing hides the
        // frame and removes fragmentDrawer.
        if (!State.getInstance().DrawerIsOn) {
            RepositoryJob job = new RepositoryJob(this);
            NetworkHelper NHelper = new NetworkHelper(this, job);
            NHelper.GetInternalEmailReport();
            State.getInstance().DrawerIsOn = true;
        } else {
            DrawerFrame.setVisibility(View.GONE);

            fragmentManager.beginTransaction().remove(fragmentDrawer).commit();
            State.getInstance().DrawerIsOn = false;
        }
        }catch(Exception ex){

        }
        return true;
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Other keys, such as volume, are left to the system.
        if (KeyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(KeyCode, event);
        try{
            // While ServiceEnded is false, Back is consumed with no action.
            if (State.getInstance().ServiceEnded) {
                if (KeyCode == KeyEvent.KEYCODE_BACK) {
                    // Back moves up one directory while CurrentDir is above 1; at the document (0
                    // on entry, 1 once back at it) with an attachment selected it returns to the
                    // inbox.
                    if (State.getInstance().CurrentDir > 1) {
                        UtilityFuncs.SelectDir(AttachmentsActivity.this, State.getInstance().CurrentDir - 1);
                    } else if (State.getInstance().CurrentDir <= 1 && State.getInstance().AttachmentSelected) {

                         // The inbox's drawer frame is put back into State and DrawerIsOn is
                         // cleared before leaving; FLAG_ACTIVITY_CLEAR_TOP brings back an existing
                         // inbox instead of stacking a new one.
                         State.getInstance().DrawerFrame = State.getInstance().InboxDrawerFrame;
                        State.getInstance().DrawerIsOn = false;
                        finish();
                        Intent intent = new Intent(AttachmentsActivity.this, InboxActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }

    }catch(Exception ex){

        }
        // Returning true consumes Back even when no branch ran, so the default handling never
        // closes this screen.
        return true;
    }
    static final int REQUEST_IMAGE_CAPTURE = 2;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both handled results read from data, so a result without an intent is ignored whatever
        // its code.
        if (data == null)
            return;

        switch (requestCode) {
            case PICKFILE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The picked-file intent is handed to UploadFileRunnable, which is called
                    // directly and so runs on the UI thread.
                    new UploadFileRunnable(AttachmentsActivity.this,data).run();

                }


            case REQUEST_IMAGE_CAPTURE:
                // The requestCode check keeps a picked-file result that falls through from the
                // case above from being treated as a photo.
                if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // The picture is read as a Bitmap under the extras key "data".
                    Bitmap bitmapPicture = (Bitmap) extras.get("data");
                    String Name="Arcmate_";
                    // The name has second precision, so two photos taken in the same second get
                    // the same path and the later file replaces the earlier one.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    Name+= timeStamp+ "_.PNG";

                    // The file goes in the public Pictures directory, and its full path is kept in
                    // State.
                    State.getInstance().CameraImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/"+Name;

                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(State.getInstance().CameraImagePath);
                        bitmapPicture.compress(Bitmap.CompressFormat.PNG, 100, out);
                        // PNG is a lossless format, the compression factor (100) is ignored
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is flushed and closed in finally, so it is released even when
                        // compress throws.
                        try {
                            if (out != null) {
                                out.flush();
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The bitmap is stored and shown even if writing the file failed;
                    // CameraImageView must already be set in State.
                    State.getInstance().UploadedBitmap=bitmapPicture;
                    State.getInstance().CameraImageView.setImageBitmap(bitmapPicture);
                }


        }
    }
}
