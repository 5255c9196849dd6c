/*
 * Turns replies from network calls into screen changes for the browse, my-jobs, inbox and dialog
 * screens. A NetworkHelper is built with a RepositoryJob as its job, and Run receives the reply
 * object and picks a CustomRun overload by the reply's runtime type. Most handlers branch on the
 * reply's Status. On OK they pass the payload to a UtilityFuncs method and then build fragments or
 * start activities from DataAdapter and State. On EXPIRED they show the message, open AppActivity
 * and finish the current activity. On any other status they hide the spinner and show the message.
 * All coordination goes through the State and DataAdapter singletons, so flags such as
 * isParentClicked, breadCrumbClicked, isRefreshed, isBrowsing and FileIndex must be set before a
 * request is sent. Several handlers send a follow-up request through a new RepositoryJob, so one
 * reply can lead to the next: a folder listing asks for document types, a viewability check asks
 * for a page count, and a delete reloads the inbox.
 */
package com.welrorix.arcmate.Networking;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.welrorix.arcmate.AppActivity;
import com.welrorix.arcmate.AttachmentsActivity;
import com.welrorix.arcmate.BrowseActivity;
import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.DataAdapter.UtilityFuncs;
import com.welrorix.arcmate.InboxActivity;
import com.welrorix.arcmate.LoginActivity;
import com.welrorix.arcmate.Model.CurrentActivityName;
import com.welrorix.arcmate.Model.InboxResult;
import com.welrorix.arcmate.Model.InboxService;
import com.welrorix.arcmate.Model.IsFileViewableService;
import com.welrorix.arcmate.Model.response.AttachsContentResponce;
import com.welrorix.arcmate.Model.response.AttachsService;
import com.welrorix.arcmate.Model.response.ChangePasswordService;
import com.welrorix.arcmate.Model.response.DeleteService;
import com.welrorix.arcmate.Model.response.DocTypeSerResponce;
import com.welrorix.arcmate.Model.response.EmailReportService;
import com.welrorix.arcmate.Model.response.FilePagesCountRes;
import com.welrorix.arcmate.Model.response.GeneralService;
import com.welrorix.arcmate.Model.response.GroupService;
import com.welrorix.arcmate.Model.response.MetaDataServiceRes;
import com.welrorix.arcmate.Model.response.OperationService;
import com.welrorix.arcmate.Model.response.ReposResponce;
import com.welrorix.arcmate.Model.response.SendEmailService;
import com.welrorix.arcmate.Model.response.ServiceResponce;
import com.welrorix.arcmate.Model.response.SetOperationService;
import com.welrorix.arcmate.Model.response.SignatureService;
import com.welrorix.arcmate.Model.response.UsersService;
import com.welrorix.arcmate.MyJobsActivity;
import com.welrorix.arcmate.R;
import com.welrorix.arcmate.View.DrawerOptions.LeftDrawerFragment;
import com.welrorix.arcmate.View.ImageFile.ImageFileViewFragment;
import com.welrorix.arcmate.View.Inbox.ReadEmailFragment;
import com.welrorix.arcmate.View.MetaData.MetaDataFragment;
import com.welrorix.arcmate.View.MyJobs.JobsListFragment;
import com.welrorix.arcmate.View.MyJobs.OpearationFragment;
import com.welrorix.arcmate.View.Repository.RepositoryFragment;
import com.welrorix.arcmate.View.Signature.ChoosingSignatureFragment;
import com.welrorix.arcmate.View.Utility.FragmentHelper;

import java.util.ArrayList;

/**
 * One instance is the callback for one NetworkHelper request. Handlers that send follow-up
 * requests build a fresh RepositoryJob for each, and new fragments get fresh jobs as well.
 */
public class RepositoryJob extends JobRunable {
	/**
	 * Used both as a plain Context for toasts and intents and cast to AppCompatActivity to reach
	 * the support fragment manager. Any handler that touches fragments therefore throws
	 * ClassCastException unless the job was built with an AppCompatActivity.
	 */
	public Context context;

	/**
	 * The context goes to JobRunable and is also kept here, because every handler below uses it
	 * directly.
	 */
	public RepositoryJob(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void Run(Object result) {
		// The first matching instanceof check wins. If two of these reply types share a supertype,
		// their order here decides which handler runs. Anything unmatched falls through to
		// DefaultRun, which ignores it.
		if (result instanceof ServiceResponce)
			CustomRun((ServiceResponce) result);
		else if (result instanceof ReposResponce)
			CustomRun((ReposResponce) result);
		else if (result instanceof InboxService)
			CustomRun((InboxService) result);
		else if (result instanceof EmailReportService)
			CustomRun((EmailReportService) result);
		else if (result instanceof AttachsContentResponce)
			CustomRun((AttachsContentResponce) result);
		else if (result instanceof SendEmailService)
			CustomRun((SendEmailService) result);
		else if (result instanceof DeleteService)
			CustomRun((DeleteService) result);
		else if (result instanceof AttachsService)
			CustomRun((AttachsService) result);
		else if (result instanceof DocTypeSerResponce)
			CustomRun((DocTypeSerResponce) result);
		else if (result instanceof FilePagesCountRes)
			CustomRun((FilePagesCountRes) result);
		else if (result instanceof MetaDataServiceRes)
			CustomRun((MetaDataServiceRes) result);
		else if (result instanceof SignatureService)
			CustomRun((SignatureService) result);
		else if (result instanceof UsersService)
			CustomRun((UsersService) result);
		else if (result instanceof GroupService)
			CustomRun((GroupService) result);
		else if (result instanceof OperationService)
			CustomRun((OperationService) result);
		else if (result instanceof SetOperationService)
			CustomRun((SetOperationService) result);
		else if (result instanceof ChangePasswordService)
			CustomRun((ChangePasswordService) result);
		else if (result instanceof IsFileViewableService)
			CustomRun((IsFileViewableService) result);
		else if (result instanceof GeneralService)
			CustomRun((GeneralService) result);
		else if (result instanceof Exception)
			CustomRun((Exception) result);
		else
			DefaultRun(result);
	}

	/**
	 * Handles a folder or routing listing. It redraws the list for whichever of the four screens
	 * State.CurrentActivity names, and it also asks for the document types of State.RepoTitle.
	 */
	public void CustomRun(ServiceResponce result) {
		// Status is compared with equals on the reply's field, so Status must be non-null here, as
		// in every status-checked handler below.
		if (result.Status.equals("OK")) {
			// An empty listing only adds a notice. The rest of the OK path still runs, so the
			// screen is redrawn with an empty list rather than left unchanged.
			if (result.Result.length == 0) {
				Toast toast = Toast.makeText(context, context.getString(R.string.Empty), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			// Called before any branch reads DataAdapter's repository or routing items, so the
			// fragments below are built from this reply's contents.
			UtilityFuncs.AddRepoList(result);

			// Phone browse screen: one list replaces the contents of fragment_browse, with the
			// breadcrumb redrawn above it.
			if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity) {

				// The breadcrumb fragment is redrawn from State.BreadCrumb, so callers must update
				// the breadcrumb before the request is sent.
				FragmentHelper.putBreadCrumbFragment(State.getInstance().BreadCrumb, R.id.fragment_breadCrumb,
						((AppCompatActivity) context).getSupportFragmentManager());

				// The same job both receives the document-type reply and is handed to the new
				// fragment, which can use it for its own requests.
				RepositoryJob job = new RepositoryJob(context);
				NetworkHelper helper = new NetworkHelper(context, job);
				helper.GetRepoDocumentTypes(State.getInstance().RepoTitle);

				// In the MyJobsActivity branch below, the same steps are taken with
				// getRoutingsItems and a JobsListFragment in place of the repository list.
				RepositoryFragment fragment = RepositoryFragment.newInstance(job, DataAdapter.getInstance().getRepositoryItems());

				FragmentHelper.putFragment(fragment, R.id.fragment_browse,
						((AppCompatActivity) context).getSupportFragmentManager());

				// Hidden here and again after the branches. The tablet branches rely on that later
				// call, since they don't hide it themselves.
				State.getInstance().spinner.setVisibility(View.GONE);

			} else if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity) {

				FragmentHelper.putBreadCrumbFragment(State.getInstance().BreadCrumb, R.id.fragment_breadCrumb,
						((AppCompatActivity) context).getSupportFragmentManager());

				RepositoryJob job = new RepositoryJob(context);
				NetworkHelper helper = new NetworkHelper(context, job);
				helper.GetRepoDocumentTypes(State.getInstance().RepoTitle);

				JobsListFragment myJobs = JobsListFragment.newInstance(job, DataAdapter.getInstance().getRoutingsItems());

				FragmentHelper.putFragment(myJobs, R.id.fragment_browse,
						((AppCompatActivity) context).getSupportFragmentManager());

				State.getInstance().spinner.setVisibility(View.GONE);

			} else if (State.getInstance().CurrentActivity == CurrentActivityName.TabletBrowseActivity) {
				// Tablet browse shows two panes, a parent list in fragment_parent and a child list
				// in fragment_browse. The four flag cases below decide which pane receives the new
				// items.
				State.getInstance().childContainer.setVisibility(View.VISIBLE);
				State.getInstance().centerRef.setVisibility(View.VISIBLE);

				RepositoryJob job = new RepositoryJob(context);
				NetworkHelper helper = new NetworkHelper(context, job);
				helper.GetRepoDocumentTypes(State.getInstance().RepoTitle);

				FragmentHelper.putBreadCrumbFragment(State.getInstance().BreadCrumb, R.id.fragment_breadCrumb,
						((AppCompatActivity) context).getSupportFragmentManager());

				// Tapping in the parent pane keeps the parent list and replaces only the child.
				// The flag is cleared so the next reply falls back to the drill-down case.
				if (State.getInstance().isParentClicked) {
					State.getInstance().isParentClicked = false;
					// For example, with parent A and child B, opening a folder from A that yields
					// C gives parent A and child C.
					State.getInstance().childList = DataAdapter.getInstance().getRepositoryItems();

					// Both fragments are rebuilt even when only one list changed, and each gets
					// its own new job.
					State.getInstance().parentFragment = RepositoryFragment.newInstance(new RepositoryJob(context),
							State.getInstance().parentList);
					State.getInstance().childFragment = RepositoryFragment.newInstance(new RepositoryJob(context),
							State.getInstance().childList);

					// isParent is set on both fragments after newInstance, so each fragment learns
					// which pane it sits in.
					State.getInstance().parentFragment.isParent = true;
					State.getInstance().childFragment.isParent = false;

					// The child pane is placed before the parent pane, and this order is kept in
					// every two-pane branch.
					FragmentHelper.putChildFragment(State.getInstance().childFragment, R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());
					FragmentHelper.putParentFragment(State.getInstance().parentFragment, R.id.fragment_parent,
							((AppCompatActivity) context).getSupportFragmentManager());

				} else if (State.getInstance().breadCrumbClicked) {
					// A breadcrumb jump makes the new items the parent and empties the child pane.
					// breadCrumbClicked is not cleared here, so it stays set for later replies
					// until other code clears it.
					State.getInstance().parentList = DataAdapter.getInstance().getRepositoryItems();
					// A fresh list is used rather than clearing the old one, so fragments still
					// holding the previous childList are not changed.
					State.getInstance().childList = new ArrayList<>();

					State.getInstance().parentFragment = RepositoryFragment.newInstance(new RepositoryJob(context),
							State.getInstance().parentList);
					State.getInstance().childFragment = RepositoryFragment.newInstance(new RepositoryJob(context),
							State.getInstance().childList);

					State.getInstance().parentFragment.isParent = true;
					State.getInstance().childFragment.isParent = false;

					FragmentHelper.putChildFragment(State.getInstance().childFragment, R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());
					FragmentHelper.putParentFragment(State.getInstance().parentFragment, R.id.fragment_parent,
							((AppCompatActivity) context).getSupportFragmentManager());

				} else if (State.getInstance().ShareClicked) {

					// A share reply replaces only the child pane. The parent list and fragment in
					// State stay as they were and are not placed again.
					State.getInstance().ShareClicked = false;
					State.getInstance().childList = DataAdapter.getInstance().getRepositoryItems();

					State.getInstance().childFragment = RepositoryFragment.newInstance(new RepositoryJob(context),
							State.getInstance().childList);

					State.getInstance().childFragment.isParent = false;

					FragmentHelper.putChildFragment(State.getInstance().childFragment, R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());

				} else {
					// Drill-down: the current child becomes the parent and the reply becomes the
					// child. For example, with parent A and child B, opening a folder in B that
					// yields C gives parent B and child C.
					State.getInstance().parentList = State.getInstance().childList;
					State.getInstance().childList = DataAdapter.getInstance().getRepositoryItems();

					State.getInstance().parentFragment = RepositoryFragment.newInstance(new RepositoryJob(context),
							State.getInstance().parentList);
					State.getInstance().childFragment = RepositoryFragment.newInstance(new RepositoryJob(context),
							State.getInstance().childList);

					State.getInstance().parentFragment.isParent = true;
					State.getInstance().childFragment.isParent = false;

					FragmentHelper.putChildFragment(State.getInstance().childFragment, R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());
					FragmentHelper.putParentFragment(State.getInstance().parentFragment, R.id.fragment_parent,
							((AppCompatActivity) context).getSupportFragmentManager());
				}
			} else if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsTabletActivity) {
				// Tablet my-jobs follows the same four cases as tablet browse, but uses the
				// routing items and the Myjobs lists and fragments in State.
				State.getInstance().childContainer.setVisibility(View.VISIBLE);
				State.getInstance().centerRef.setVisibility(View.VISIBLE);

				RepositoryJob job = new RepositoryJob(context);
				NetworkHelper helper = new NetworkHelper(context, job);
				helper.GetRepoDocumentTypes(State.getInstance().RepoTitle);

				FragmentHelper.putBreadCrumbFragment(State.getInstance().BreadCrumb, R.id.fragment_breadCrumb,
						((AppCompatActivity) context).getSupportFragmentManager());

				// Replaces only the routing child list and keeps parentMyjobsList as it was, then
				// clears the flag.
				if (State.getInstance().isParentClicked) {
					State.getInstance().isParentClicked = false;
					State.getInstance().childMyjobsList = DataAdapter.getInstance().getRoutingsItems();

					State.getInstance().parentMyjobsFragment = JobsListFragment.newInstance(new RepositoryJob(context),
							State.getInstance().parentMyjobsList);
					State.getInstance().childMyjobsFragment = JobsListFragment.newInstance(new RepositoryJob(context),
							State.getInstance().childMyjobsList);

					State.getInstance().parentMyjobsFragment.isParent = true;
					State.getInstance().childMyjobsFragment.isParent = false;

					FragmentHelper.putChildFragment(State.getInstance().childMyjobsFragment, R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());
					FragmentHelper.putParentFragment(State.getInstance().parentMyjobsFragment, R.id.fragment_parent,
							((AppCompatActivity) context).getSupportFragmentManager());

				} else if (State.getInstance().breadCrumbClicked) {
					// As with browse, breadCrumbClicked is left set. The routing items become the
					// parent and the child starts empty.
					State.getInstance().parentMyjobsList = DataAdapter.getInstance().getRoutingsItems();
					State.getInstance().childMyjobsList = new ArrayList<>();

					State.getInstance().parentMyjobsFragment = JobsListFragment.newInstance(new RepositoryJob(context),
							State.getInstance().parentMyjobsList);
					State.getInstance().childMyjobsFragment = JobsListFragment.newInstance(new RepositoryJob(context),
							State.getInstance().childMyjobsList);

					State.getInstance().parentMyjobsFragment.isParent = true;
					State.getInstance().childMyjobsFragment.isParent = false;

					FragmentHelper.putChildFragment(State.getInstance().childMyjobsFragment, R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());
					FragmentHelper.putParentFragment(State.getInstance().parentMyjobsFragment, R.id.fragment_parent,
							((AppCompatActivity) context).getSupportFragmentManager());

				} else if (State.getInstance().ShareClicked) {

					// Only the child routing pane is rebuilt and placed. The parent routing
					// fragment is left in place.
					State.getInstance().ShareClicked = false;
					State.getInstance().childMyjobsList = DataAdapter.getInstance().getRoutingsItems();

					State.getInstance().childMyjobsFragment = JobsListFragment.newInstance(new RepositoryJob(context),
							State.getInstance().childMyjobsList);

					State.getInstance().childMyjobsFragment.isParent = false;

					FragmentHelper.putChildFragment(State.getInstance().childMyjobsFragment, R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());

				} else {
					// This is the same shift as the browse drill-down, applied to the routing
					// lists.
					State.getInstance().parentMyjobsList = State.getInstance().childMyjobsList;
					// The reply's routings become the new child after the previous child has moved
					// up to the parent.
					State.getInstance().childMyjobsList = DataAdapter.getInstance().getRoutingsItems();

					State.getInstance().parentMyjobsFragment = JobsListFragment.newInstance(new RepositoryJob(context),
							State.getInstance().parentMyjobsList);
					State.getInstance().childMyjobsFragment = JobsListFragment.newInstance(new RepositoryJob(context),
							State.getInstance().childMyjobsList);

					State.getInstance().parentMyjobsFragment.isParent = true;
					State.getInstance().childMyjobsFragment.isParent = false;

					FragmentHelper.putChildFragment(State.getInstance().childMyjobsFragment, R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());
					FragmentHelper.putParentFragment(State.getInstance().parentMyjobsFragment, R.id.fragment_parent,
							((AppCompatActivity) context).getSupportFragmentManager());
				}
			}
			// Runs for every OK reply whatever the screen, covering the tablet branches.
			State.getInstance().spinner.setVisibility(View.GONE);
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			// Any other status leaves the current screen and State lists untouched and only
			// reports the server's message.
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// ServiceEnded is set after every status. Only the DocTypeSerResponce handler leaves it
		// unset.
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * An attachment listing replaces the current screen with AttachmentsActivity, showing the
	 * items at the root of a fresh two-pane state.
	 */
	public void CustomRun(AttachsContentResponce result) {
		if (result.Status.equals("OK")) {
			// DrawerRunnableClicked and AttachmentSelected are set before the new activity starts,
			// so it can read them when it is created.
			State.getInstance().DrawerRunnableClicked = true;

			UtilityFuncs.AddRepoList(result);

			// The listing becomes the parent list, the child list is emptied, and the breadcrumb
			// is cleared, so the attachments screen opens at its top level.
			State.getInstance().parentList = DataAdapter.getInstance().getRepositoryItems();
			State.getInstance().childList = new ArrayList<>();
			State.getInstance().BreadCrumb.ClearBreadCrumb();
			State.getInstance().AttachmentSelected = true;

			// The current activity is finished first. The new one is started with CLEAR_TOP, named
			// "Root", and given State.BrowsingdocId as its id.
			State.getInstance().Current.finish();
			Intent intent = new Intent(context, AttachmentsActivity.class);
			intent.putExtra("name", "Root");
			intent.putExtra("id", State.getInstance().BrowsingdocId);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Handles a repository list reply. It either redraws the list in place on a refresh or
	 * restarts the browse or my-jobs screen with the new list.
	 */
	public void CustomRun(ReposResponce result) {
		if (result.Status.equals("OK")) {
			UtilityFuncs.AddRepoList(result);
			// isRefreshed is only read here, not cleared, so it stays set until other code resets
			// it.
			if (State.getInstance().isRefreshed) {
				if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity ||
						State.getInstance().CurrentActivity == CurrentActivityName.TabletBrowseActivity) {
					// The existing list fragment is hidden before the new one is put into the same
					// container. The same steps run for phone and tablet browse.
					FragmentHelper.hideFragment(R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());
					RepositoryFragment browse = RepositoryFragment.newInstance(new RepositoryJob(context),
							DataAdapter.getInstance().getRepositoryItems());
					FragmentHelper.putFragment(browse, R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());

					State.getInstance().spinner.setVisibility(View.GONE);
				} else if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity ||
						State.getInstance().CurrentActivity == CurrentActivityName.MyJobsTabletActivity) {
					FragmentHelper.hideFragment(R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());
					JobsListFragment myJobs = JobsListFragment.newInstance(new RepositoryJob(context),
							DataAdapter.getInstance().getRoutingsItems());
					FragmentHelper.putFragment(myJobs, R.id.fragment_browse,
							((AppCompatActivity) context).getSupportFragmentManager());

					State.getInstance().spinner.setVisibility(View.GONE);
				}
			} else {
				// Not a refresh: the current screen is finished, isFirstClick is reset and
				// metadata is cleared, so the restarted screen starts from a clean state.
				State.getInstance().Current.finish();
				State.getInstance().isFirstClick = true;
				// A new empty list replaces the metadata, so no metadata from the previous
				// document carries over.
				DataAdapter.getInstance().setMetaDataItems(new ArrayList<>());

				// isBrowsing picks the target screen. When false, the user goes to MyJobsActivity,
				// otherwise to BrowseActivity, both with CLEAR_TOP.
				if (!State.getInstance().isBrowsing) {
					Intent intent = new Intent(context, MyJobsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} else if (State.getInstance().isBrowsing) {
					Intent intent = new Intent(context, BrowseActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Handles an inbox reply by storing the messages and reopening InboxActivity.
	 */
	public void CustomRun(InboxService result) {
		// Failure is tested first, as neither OK nor EXPIRED, so the final else below is the OK
		// case.
		if (!result.Status.equals("OK") && !result.Status.equals("EXPIRED")) {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			// The inbox items are stored before InboxActivity is started, so the new screen can
			// read them when it is created.
			UtilityFuncs.AddInboxList(result);
			State.getInstance().Current.finish();
			Intent intent = new Intent(context, InboxActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			State.getInstance().spinner.setVisibility(View.GONE);
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * The server's message is shown for every status, before the status is looked at.
	 */
	public void CustomRun(DeleteService result) {
		State.getInstance().spinner.setVisibility(View.GONE);
		Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		// After a successful delete the inbox is requested again through a new job, so the reply
		// comes back through Run and the inbox screen is rebuilt. Other statuses besides EXPIRED
		// stop after the toast.
		if (result.Status.equals("OK")) {
			RepositoryJob job = new RepositoryJob(context);
			NetworkHelper helper = new NetworkHelper(context, job);
			helper.GetInbox();
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast1 = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast1.setGravity(Gravity.CENTER, 0, 0);
			toast1.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Handles a send-email reply. As with delete, the message is shown whatever the status.
	 */
	public void CustomRun(SendEmailService result) {
		State.getInstance().spinner.setVisibility(View.GONE);
		Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		// Only on OK is the send-email dialog in State dismissed. On failure it stays open so the
		// user can try again.
		if (result.Status.equals("OK")) {
			State.getInstance().sendEmailFragment.dismiss();
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast1 = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast1.setGravity(Gravity.CENTER, 0, 0);
			toast1.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Document-type replies are stored without reading Status. They neither hide the spinner nor
	 * set ServiceEnded, so they don't count as the end of the request that started them.
	 */
	public void CustomRun(DocTypeSerResponce result) {
		UtilityFuncs.AddDocType(result);
	}

	/**
	 * Handles the reply to setting an operation on a routing.
	 */
	public void CustomRun(SetOperationService result) {

		if (result.Status.equals("OK")) {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, context.getString(R.string.SetSuccessfully), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			State.getInstance().OperationFragment.dismiss();
			// After the operation dialog closes, the my-jobs list is reloaded for
			// State.CurrentDir, so the changed routing shows its new state.
			UtilityFuncs.RefreshMyjobs((AppCompatActivity) context, State.getInstance().CurrentDir);
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Handles the email report reply by updating the unread counter and redrawing the left drawer.
	 */
	public void CustomRun(EmailReportService result) {
		if (result.Status.equals("OK")) {
			// The counter is built as "(unread/all)". For example, 3 unread out of 10 gives
			// "(3/10)". It is stored in Session before the drawer fragment is created, so the new
			// drawer can show it.
			Session.getSession().InboxNumber = "(" + result.Result.EmailCountUnread + "/" + result.Result.EmailCountAll + ")";
			State.getInstance().DrawerFrame.setVisibility(View.VISIBLE);
			((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_drawer,
					new LeftDrawerFragment()).commit();
			State.getInstance().spinner.setVisibility(View.GONE);
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Shows the email at State.InboxIndex with or without its attachments. It is shown after OK
	 * and after a failed status, but not after EXPIRED.
	 */
	public void CustomRun(AttachsService result) {
		if (result.Status.equals("OK")) {
			State.getInstance().spinner.setVisibility(View.GONE);
			// Attachments are stored only when the reply has a Result. On OK with a null Result
			// the email opens without storing anything.
			if (result.Result != null) {
				UtilityFuncs.AddAttachmentsList(result);
				int id = State.getInstance().InboxIndex;
				ArrayList<InboxResult> emails = DataAdapter.getInstance().getInboxItems();
				ReadEmailFragment reading = ReadEmailFragment.newInstance(emails.get(id).From, emails.get(id).Subject,
						emails.get(id).Date, emails.get(id).Body, emails.get(id).IconPath);
				reading.show(((AppCompatActivity) context).getSupportFragmentManager(), "Reading email");
			} else {
				int id = State.getInstance().InboxIndex;
				ArrayList<InboxResult> emails = DataAdapter.getInstance().getInboxItems();
				ReadEmailFragment reading = ReadEmailFragment.newInstance(emails.get(id).From, emails.get(id).Subject,
						emails.get(id).Date, emails.get(id).Body, emails.get(id).IconPath);
				reading.show(((AppCompatActivity) context).getSupportFragmentManager(), "Reading email");
			}
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			// On failure, the attachments left over from a previous email are cleared, the email
			// is still opened, and then the error is shown. InboxIndex must be a valid position in
			// the inbox items, or get throws IndexOutOfBoundsException.
			State.getInstance().Attachments.clear();
			int id = State.getInstance().InboxIndex;
			ArrayList<InboxResult> emails = DataAdapter.getInstance().getInboxItems();
			ReadEmailFragment reading = ReadEmailFragment.newInstance(emails.get(id).From, emails.get(id).Subject,
					emails.get(id).Date, emails.get(id).Body, emails.get(id).IconPath);
			reading.show(((AppCompatActivity) context).getSupportFragmentManager(), "Reading email");
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Handles a password change reply.
	 */
	public void CustomRun(ChangePasswordService result) {
		if (result.Status.equals("OK")) {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, "Password changed successfully", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// The stored password is replaced only when the saved login has the remember option
			// on, so a later automatic sign-in uses State.newPassword.
			if (Session.getSession().Conf.IsRemember(context)) {
				Session.getSession().Conf.ChangePassword(context, State.getInstance().newPassword);
			}
			State.getInstance().changePasswordFragment.dismiss();
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * On OK the current screen is finished and LoginActivity is started. On any other status
	 * except EXPIRED the message is queued and then the process is ended.
	 */
	public void CustomRun(GeneralService result) {
		if (result.Status.equals("OK")) {
			State.getInstance().Current.finish();
			State.getInstance().spinner.setVisibility(View.GONE);
			context.startActivity(new Intent(context, LoginActivity.class));
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// System.exit ends the process right after the toast is queued.
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Handles the viewability check for a tapped file. On OK it asks for the page count of that
	 * file's document.
	 */
	public void CustomRun(IsFileViewableService result) {
		if (result.Status.equals("OK")) {
			// docId stays at its initial value if State.CurrentActivity matches none of the four
			// screens below.
			String docId = "";
			NetworkHelper helper = new NetworkHelper(context, new RepositoryJob(context));

			// State.FileIndex is used against the list that the tapped screen shows, so it must be
			// a valid position in that list.
			if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity)
				docId = DataAdapter.getInstance().getRepositoryItems().get(State.getInstance().FileIndex).getId();
			else if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity)
				docId = DataAdapter.getInstance().getRoutingsItems().get(State.getInstance().FileIndex).getId();
			else if (State.getInstance().CurrentActivity == CurrentActivityName.TabletBrowseActivity){
				// On tablets, isParentClicked picks the pane. When it is true the parent list is
				// used, otherwise the child list. The same rule applies to the routing lists in
				// the my-jobs branch.
				docId = State.getInstance().isParentClicked ? State.getInstance().parentList.get(State.getInstance().FileIndex).getId() : State.getInstance().childList.get(State.getInstance().FileIndex).getId();
			}
			else if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsTabletActivity){
				docId = State.getInstance().isParentClicked ? State.getInstance().parentMyjobsList.get(State.getInstance().FileIndex).getId() : State.getInstance().childMyjobsList.get(State.getInstance().FileIndex).getId();
			}

			// The helper was built with a new RepositoryJob, so the page-count reply comes back
			// through Run.
			helper.GetFilePagesCount(docId);

		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			// For example, with CurrentDir at 3, the breadcrumb is reloaded at index 2.
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// On failure the file's crumb is dropped and the list hidden when the file was tapped
			// is shown again.
			State.getInstance().BreadCrumb.ReloadBreadCrumbBackButton(State.getInstance().CurrentDir - 1);
			((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().show(((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_browse)).commit();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Stores the users list. On the my-jobs screens it also clears the address book flag once the
	 * list has arrived.
	 */
	public void CustomRun(UsersService result) {
		if (result.Status.equals("OK")) {
			State.getInstance().spinner.setVisibility(View.GONE);
			UtilityFuncs.AddUsersList(result);
			// isAddressBook is cleared only on the two my-jobs screens. On other screens it stays
			// set.
			if ((State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity ||
					State.getInstance().CurrentActivity == CurrentActivityName.MyJobsTabletActivity) && State.getInstance().isAddressBook) {
				State.getInstance().isAddressBook = false;
			}
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Shows the operations dialog, built from the stored group, operation and users lists.
	 */
	public void CustomRun(OperationService result) {
		if (result.Status.equals("OK")) {
			UtilityFuncs.AddOperationsList(result);
			// The group and user lists come from DataAdapter as they stand when this runs, so they
			// need to have been loaded by the group and users replies first.
			OpearationFragment operation = OpearationFragment.newInstance(DataAdapter.getInstance().getGroupList(),
					DataAdapter.getInstance().getOperationList(), DataAdapter.getInstance().getUsersList());
			operation.show(((AppCompatActivity) context).getSupportFragmentManager(), "Operations");
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Stores the groups, drops unnamed ones, and refreshes groupAdapter with the remaining names.
	 */
	public void CustomRun(GroupService result) {
		if (result.Status.equals("OK")) {
			UtilityFuncs.AddGroupsList(result);
			// The name list and the kept-group list are filled together, so position i in
			// groupAdapter matches position i in getGroupList afterwards.
			ArrayList<String> list = new ArrayList<>();
			ArrayList temp = new ArrayList<>();
			// keep only groups that have a name
			for (int i = 0; i < DataAdapter.getInstance().getGroupList().size(); i++) {
				if (DataAdapter.getInstance().getGroupList().get(i) != null) {
					if (DataAdapter.getInstance().getGroupList().get(i).GroupName != null) {
						list.add(DataAdapter.getInstance().getGroupList().get(i).GroupName);
						temp.add(DataAdapter.getInstance().getGroupList().get(i));
					}
				}
			}
			// For example, groups [g1 named A, null, g3 with no name, g4 named B] become [g1, g4],
			// and the adapter shows [A, B].
			DataAdapter.getInstance().setGroupList(temp);
			// The adapter is cleared, refilled and notified in that order, so any view bound to
			// groupAdapter redraws with only the filtered names.
			DataAdapter.getInstance().groupAdapter.clear();
			DataAdapter.getInstance().groupAdapter.addAll(list);
			DataAdapter.getInstance().groupAdapter.notifyDataSetChanged();
			State.getInstance().spinner.setVisibility(View.GONE);
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Stores the signatures and then opens the signature chooser.
	 */
	public void CustomRun(SignatureService result) {
		if (result.Status.equals("OK")) {
			UtilityFuncs.AddSignaturesList(result);
			// The chooser is built from State.Signatures after AddSignaturesList has run.
			ChoosingSignatureFragment fragment = ChoosingSignatureFragment.newInstance(State.getInstance().Signatures);
			fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "Choose signature");
			State.getInstance().spinner.setVisibility(View.GONE);
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Every exception that reaches here is reported as a timeout. Any error raised while showing
	 * the toast or hiding the spinner is swallowed.
	 */
	public void CustomRun(Exception result) {
		try {
			Toast.makeText(context, "Time out !", Toast.LENGTH_SHORT).show();
			State.getInstance().spinner.setVisibility(View.GONE);
		} catch (Exception e) {

		}
		// Set outside the try, so the request is marked ended even when the toast or spinner call
		// throws.
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Handles the page count reply. It stores the count and opens the image viewer for
	 * State.FileIndex in fragment_browse.
	 */
	public void CustomRun(FilePagesCountRes result) {
		if (result.Status.equals("OK")) {
			State.getInstance().spinner.setVisibility(View.GONE);
			// Result must be decimal integer text. For example, "12" sets PagesCount to 12, while
			// anything else throws NumberFormatException after the spinner is already hidden.
			State.getInstance().PagesCount = Integer.parseInt(result.Result);
			// Only the phone browse screen redraws the breadcrumb here. Every other screen gets
			// just the image fragment.
			if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity) {
				FragmentHelper.putBreadCrumbFragment(State.getInstance().BreadCrumb, R.id.fragment_breadCrumb,
						((AppCompatActivity) context).getSupportFragmentManager());
				FragmentHelper.putImageFragment(ImageFileViewFragment.newInstance(State.getInstance().FileIndex),
						R.id.fragment_browse, ((AppCompatActivity) context).getSupportFragmentManager());
			} else {
				FragmentHelper.putImageFragment(ImageFileViewFragment.newInstance(State.getInstance().FileIndex),
						R.id.fragment_browse, ((AppCompatActivity) context).getSupportFragmentManager());
			}
		} else if (result.Status.equals("EXPIRED")) {
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent intent = new Intent(context, AppActivity.class);
			context.startActivity(intent);
			State.getInstance().Current.finish();
		} else {
			State.getInstance().spinner.setVisibility(View.GONE);
			Toast toast = Toast.makeText(context, result.Message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		State.getInstance().ServiceEnded = true;
	}

	/**
	 * Stores the metadata without reading Status. The dialog opens only when the request came from
	 * a long press.
	 */
	public void CustomRun(MetaDataServiceRes result) {
		UtilityFuncs.AddMetaDataList(result);

		// isLongPressed is cleared after the dialog is shown, so a later metadata reply without a
		// long press only stores the items.
		if (State.getInstance().isLongPressed) {
			MetaDataFragment meta = MetaDataFragment.newInstance(DataAdapter.getInstance().getMetaDataItems());
			meta.show(((AppCompatActivity) context).getSupportFragmentManager(), "Document metadata");
			State.getInstance().isLongPressed = false;
		}
		// Here ServiceEnded is set before the spinner is hidden, the reverse of the other
		// handlers' order.
		State.getInstance().ServiceEnded = true;
		State.getInstance().spinner.setVisibility(View.GONE);
	}

	/**
	 * Replies of any type not listed in Run end here and are ignored. ServiceEnded is not set and
	 * the spinner is left as it is.
	 */
	private void DefaultRun(Object result) {
	}
}
