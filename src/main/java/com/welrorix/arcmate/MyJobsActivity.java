/*
 * Hosts the jobs screen. On creation it registers itself and its progress bar in the shared State
 * singleton. It then fills the breadcrumb, quick-search and browse frames with fragments built
 * from DataAdapter data. Menu items open the metadata, signing, quick-search and upload flows;
 * when an upload must first ask for storage permission, onRequestPermissionsResult resumes that
 * same upload by its request code. Results from signing, file picking and camera capture come back
 * through onActivityResult. Back and up navigation read and change the State flags DrawerIsOn,
 * CurrentDir and ServiceEnded, which persist in the singleton after this activity is gone.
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
import com.welrorix.arcmate.View.DrawerOptions.LeftDrawerFragment;
import com.welrorix.arcmate.View.DrawerOptions.MyJobsRunnable;
import com.welrorix.arcmate.View.ImageFile.ImageFileViewFragment;
import com.welrorix.arcmate.View.ImageFile.UploadFileRunnable;
import com.welrorix.arcmate.View.MasterActivity;
import com.welrorix.arcmate.View.MetaData.MetaDataFragment;
import com.welrorix.arcmate.View.MyJobs.JobsListFragment;
import com.welrorix.arcmate.View.QuickSearch.QuickSearchFragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyJobsActivity extends MasterActivity

{

	FragmentManager fragmentManager;
	JobsListFragment jobsListFragment;


	FrameLayout DrawerFrame;


	FrameLayout QuickSearchFrame;

	/**
	 * Activity request codes: onActivityResult switches on this code and PICKFILE_REQUEST_CODE,
	 * and checks SIGNING_CODE before either.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 2;
	/**
	 * Permission request codes; each one tells onRequestPermissionsResult which upload to resume
	 * once storage access is granted.
	 */
	static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FILE = 25;
	static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FROM_CAMERA = 55;

	private ProgressBar spinner;
	LeftDrawerFragment fragmentDrawer ;
	ActionBar bar;
	QuickSearchFragment fragmentQuickSearch;

	final int PICKFILE_REQUEST_CODE = 1;
	final int SIGNING_CODE = 545;

	static boolean IsCreated = false;

	@Override
	protected void onCreate( Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);


		// This instance is registered as the current one in State before any fragment or runnable
		// is built.
		State.getInstance().Current = this;

		new LocalizationRunnable(this).run();

		setContentView(R.layout.activity_phone_new);

		spinner = (ProgressBar)this.findViewById(R.id.progressBar);
		// The spinner is published through State and starts hidden until some operation makes it
		// visible.
		State.getInstance().spinner = spinner;
		State.getInstance().spinner.setVisibility(View.GONE);
		State.CurrentAct = CurrentActivityName.MyJobsActivity;
		State.getInstance().CurrentActivity = CurrentActivityName.MyJobsActivity;
		fragmentDrawer = new LeftDrawerFragment();
		QuickSearchFrame = (FrameLayout) this.findViewById(R.id.fragment_quickSearch);
		DrawerFrame = (FrameLayout) this.findViewById(R.id.fragment_drawer);


		fragmentManager = getSupportFragmentManager();


		// Normally the breadcrumb fragment kept in State is reattached; right after a drawer
		// selection an empty breadcrumb is shown instead, and the flag is cleared so the next
		// creation restores the stored one.
		if (!State.getInstance().DrawerRunnableClicked)
			fragmentManager.beginTransaction().replace(R.id.fragment_breadCrumb, State.getInstance().BreadCrumb).commit();
		else
		{
			fragmentManager.beginTransaction().replace(R.id.fragment_breadCrumb, BreadCrumbFragment.newInstance(new ArrayList<>())).commit();
			State.getInstance().DrawerRunnableClicked = false;
		}

		// Quick-search visibility is restored from State, so it survives the activity being
		// recreated.
		if (State.getInstance().QuickSearchIsOn)
			QuickSearchFrame.setVisibility(View.VISIBLE);
		else
			QuickSearchFrame.setVisibility(View.GONE);

		// The browse frame always starts with the jobs list, built from the adapter's routing
		// items.
		jobsListFragment = JobsListFragment.newInstance(new RepositoryJob(this),DataAdapter.getInstance().getRoutingsItems());
		fragmentManager.beginTransaction().replace(R.id.fragment_browse, jobsListFragment).commit();


		setupNavigation();

	}

	//region Setup Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_myjobs, menu);
		// Signature is hidden here at inflation and again in onPrepareOptionsMenu.
		menu.findItem(R.id.Signature).setVisible(false);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
{
	case R.id.MetaData:
		// Errors while building or showing the dialog are swallowed; the item is still reported as
		// handled.
		try
		{
			MetaDataFragment metadataFragment = MetaDataFragment.newInstance(DataAdapter.getInstance().getMetaDataItems());
			metadataFragment.show(this.getSupportFragmentManager(), "Document metadata");
		} catch (Exception e)
		{
		}
		return true;
	case R.id.Signature:
		try
		{
			// Signing flags are reset before the full-screen signing activity starts; its result
			// returns under SIGNING_CODE, and onActivityResult then refreshes the browse fragment.
			State.getInstance().isSigning = true;
			State.getInstance().isFirstTouch = true;
			State.getInstance().isSignatureChoosed = false;
			startActivityForResult(new Intent(this, FullscreenActivity.class), SIGNING_CODE);

		} catch (Exception e)
		{
		}
		return true;
		case R.id.Upload:
			// If permission is missing, checkStoragePermission requests it and returns false; the
			// upload then runs from onRequestPermissionsResult.
			if (checkStoragePermission(MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FILE))
				upload();
		return true;
	case R.id.UploadCamera:
	  if (checkStoragePermission(MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FROM_CAMERA))
	  	uploadFromCamera();
	return true;

	case R.id.QuickSearch:
		try
		{
			// Turning quick search on builds a new fragment from the adapter's quick-search items
			// and hides the drawer frame, so the two panels are not shown together; turning it off
			// only hides the frame and leaves the fragment attached.
			if (!State.getInstance().QuickSearchIsOn)
			{
				State.getInstance().QuickSearchIsOn = true;
			fragmentQuickSearch = QuickSearchFragment.newInstance(DataAdapter.getInstance().getQuickSearchItems());
			QuickSearchFrame.setVisibility(View.VISIBLE);
			fragmentManager.beginTransaction().replace(R.id.fragment_quickSearch,fragmentQuickSearch).commit();
			DrawerFrame.setVisibility(View.GONE);
				State.getInstance().DrawerIsOn = false;
		  }
			else
			{
				State.getInstance().QuickSearchIsOn = false;
				QuickSearchFrame.setVisibility(View.GONE);
			}

		} catch (Exception e)
		{
		}
		return true;
	default:
		return super.onOptionsItemSelected(item);
	}
}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
			// onPrepareOptionsMenu runs each time the menu is shown, so MetaData visibility always
			// follows the current State.DocOpened value.
			menu.findItem(R.id.Signature).setVisible(false);
			try
			{
				if (State.getInstance().DocOpened)
					menu.findItem(R.id.MetaData).setVisible(true);
				else
					menu.findItem(R.id.MetaData).setVisible(false);
			} catch (Exception e)
			{
			}
			return super.onPrepareOptionsMenu(menu);

	}
    //endregion

	//region Navigation

	@Override
	public boolean onSupportNavigateUp()
	{

		try
		{

			// Up toggles the drawer. When it is closed, this requests the internal email report
			// through NetworkHelper and marks the drawer open without showing DrawerFrame here;
			// when it is open, this hides the frame and removes fragmentDrawer.
			if (!State.getInstance().DrawerIsOn)
			{
				RepositoryJob rep = new RepositoryJob(this);

				NetworkHelper helper = new NetworkHelper(this,rep);
				helper.GetInternalEmailReport();
				State.getInstance().DrawerIsOn = true;
			}
			else
			{
				DrawerFrame.setVisibility(View.GONE);
				fragmentManager.beginTransaction().remove(fragmentDrawer).commit();
				State.getInstance().DrawerIsOn = false;

			}
		}
		catch (Exception ex)
		{
		}
		return true;

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Other keys, such as volume, are left to the system.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		try
		{
			// Back is handled only once ServiceEnded is set. It is reported as consumed either
			// way, including when an exception is caught.
			if (State.getInstance().ServiceEnded)
			{
				if (( keyCode == KeyEvent.KEYCODE_BACK))
				{
					DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


					// Back order: close an open navigation drawer; else go up one directory level
					// while CurrentDir is above 1; at level 1, rerun the jobs list and reset
					// CurrentDir to 0; at 0 or below, move the task to the background instead of
					// finishing.
					if (drawer.isDrawerOpen(Gravity.START))
					{
						drawer.closeDrawers();
					}
					else if (State.getInstance().CurrentDir > 1)
						UtilityFuncs.TasksSelectDir(this, State.getInstance().CurrentDir - 1);
					else if(State.getInstance().CurrentDir == 1)
					{
						MyJobsRunnable myJobs = new MyJobsRunnable(this);
						try
						{myJobs.run();}
						catch (Exception e){e.printStackTrace();}
						State.getInstance().CurrentDir =0;
					}
					else
						moveTaskToBack(true);

				}
					return true;
			  }
			return true;
		}
		catch (Exception ex)
		{
			return true;
		}
	}

	//endregion

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The signing screen's result may carry no Intent, so it is handled first.
		if (requestCode == SIGNING_CODE)
			((ImageFileViewFragment) fragmentManager.findFragmentById(R.id.fragment_browse)).refresh();
		// The other requests need the returned Intent, so a result without one stops here; for
		// example, a cancelled pick with no data is ignored.
		if (data == null)
			return;
		switch (requestCode)
		{
			// No break follows this case, so control falls into the next case; the requestCode
			// check there keeps a picked file from running the camera branch.
			case PICKFILE_REQUEST_CODE:

				if(resultCode== RESULT_OK)
				{

					UploadFileRunnable upload = new UploadFileRunnable(this,data);
					upload.run();
				}

			case REQUEST_IMAGE_CAPTURE:
				if (requestCode == REQUEST_IMAGE_CAPTURE)
				{
					if (resultCode == RESULT_OK)
					{
						// The captured bitmap is read from the "data" extra of the result Intent.
						Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");

						// The name holds the local time to the second, as
						// Arcmate_yyyyMMdd_HHmmss_.PNG, so two captures within the same second get
						// the same path, and FileOutputStream overwrites the first.
						String imageFileName = "Arcmate_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_.PNG";
						// The full path is kept in State.CameraImagePath, in the public Pictures
						// directory.
						State.getInstance().CameraImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageFileName;

						FileOutputStream out = null;

						try
						{
							out = new FileOutputStream(State.getInstance().CameraImagePath);
							// PNG is a lossless format, the compression factor (100) is ignored
							imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						} catch (Exception e)
						{
							e.printStackTrace();
						} finally
						{
							// Closing happens in finally, so the stream is released even when
							// compress throws; errors on flush or close are only logged.
							try
							{
								if (out != null)
								{
									out.flush();
									out.close();
								}
							} catch (IOException e)
							{
								e.printStackTrace();
							}
						}

						// The bitmap is stored in State and shown in the shared CameraImageView,
						// even if writing the file failed.
						State.getInstance().UploadedBitmap = imageBitmap;
						State.getInstance().CameraImageView.setImageBitmap(imageBitmap);


					}
				}

		}
	}

	void uploadFromCamera()
	{
		try
		{
			// Capture is handled by CameraFragment, shown as a dialog; any error while showing it
			// is swallowed.
			CameraFragment cameraFragment = new CameraFragment();

			cameraFragment.show(fragmentManager, "Upload from camera");
		} catch (Exception e)

		{
		}
	}

	void upload()
	{
		try
		{

			Intent intent = new Intent();

			// First tries a vendor file-manager pick action. If no activity handles it, this falls
			// back to the generic ACTION_GET_CONTENT chooser for any type; if that fails too, the
			// error is only logged.
			intent.setAction("com.sec.android.app.myfiles.PICK_DATA");
			intent.putExtra("CONTENT_TYPE", "*/*");
			try {

				startActivityForResult(intent, PICKFILE_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {

				try {

					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					startActivityForResult(intent, PICKFILE_REQUEST_CODE);

				} catch (ActivityNotFoundException exception) {

					exception.printStackTrace();
				}
			}

		} catch (Exception e)

		{
		}
	}

	/**
	 * Returns true only if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the
	 * system request with the given code, which routes the answer to onRequestPermissionsResult,
	 * and returns false so the caller defers its action.
	 */
	boolean checkStoragePermission(int requestCode)
	{

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED)
		{

			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					requestCode);
			return false;

		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// Each code resumes the upload that asked for permission; a denial or an unknown code does
		// nothing.
		switch (requestCode)
		{
			case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FILE:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					upload();
				}
				return;
			}

			case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_UPLOAD_FROM_CAMERA:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					uploadFromCamera();
				}
				return;
			}

		}
	}





}
