/*
 * Shows one page of a server-stored file as a zoomable image, with a strip of thumbnails for every
 * page, page navigation, rotation, full screen, sharing, and checkout, checkin and undo-checkout
 * through the options menu. The current page is held 1-based in PageIndex and copied into the
 * State singleton's FilePageIndex on every move. FileIndex picks the file's item from a
 * DataAdapter list, and that item supplies the file id used in every server URL. onCreateView
 * wires the buttons and then calls setupUI, which builds the thumbnail URLs, loads the current
 * page through GetImage and attaches the thumbnails to a horizontal gallery in portrait or a
 * vertical list otherwise. Next, previous, go-to-page and thumbnail taps all set the page, move
 * the thumbnail selection, update the label and call GetImage. Checkout actions change the local
 * item and invalidate the menu, so onPrepareOptionsMenu recomputes which actions are visible.
 */
package com.welrorix.arcmate.View.ImageFile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.welrorix.arcmate.DataAdapter.ConfigurationManager;
import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.DataAdapter.UtilityFuncs;
import com.welrorix.arcmate.FullscreenActivity;
import com.welrorix.arcmate.Model.CurrentActivityName;
import com.welrorix.arcmate.Model.Rotation;
import com.welrorix.arcmate.R;
import com.welrorix.arcmate.View.Repository.BrowseItemView;
import com.welrorix.arcmate.new_packages.connection.FailureCallback;
import com.welrorix.arcmate.new_packages.connection.SuccessCallback;
import com.welrorix.arcmate.new_packages.controller.FileController;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageFileViewFragment extends Fragment {
    /**
     * Position of the opened file in the DataAdapter list chosen by the current activity, not a
     * page number; GetImage, GetFileURL, GetImageURLs and the checkout code use it to fetch the
     * item and its id.
     */
    private int FileIndex;
    /**
     * URL of the page image last built by GetImage. Full screen, share page, refresh and the
     * undo-checkout reload all read this value as it stands when they run.
     */
    private String ImageUrl;
    private String ImageThumbnailUrl;
    /**
     * Kept between calls, so GetFileURL returns the previous value (null at first) when it cannot
     * build a new one.
     */
    private String FileUrl;

    /**
     * Request code handed to requestPermissions when the share button finds storage permission
     * missing.
     */
    static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_SHARE = 22;
    /**
     * 1-based page number, kept between 1 and State's PagesCount by the navigation methods;
     * thumbnail positions are PageIndex - 1.
     */
    private int PageIndex;
    PhotoView selectedImageView;
    @SuppressWarnings("deprecation")
    private Gallery gallery;
    private ListView galleryVertical;
    ImageButton Next;
    ImageButton Previous;
    ImageButton rotateLeft;
    ImageButton rotateRight;
    ImageButton Share;
    ImageButton FullScreen;
    /**
     * One thumbnail URL per page in page order, so index i holds page i + 1; the adapter is built
     * over this same list.
     */
    public List<String> FilePageThumbUrls;
    /**
     * Running rotation in degrees applied to the image view; reset to 0 only in onCreate.
     */
    float rotation;
    private GalleryImageAdapter galImageAdapter;
    TextView pageNumOfTotal;
    /**
     * Holds the menu last passed to onPrepareOptionsMenu.
     */
    Menu menu;
    GetImageRunable getImageRunable;
    ShareFileRunnable shareFileRunnable;
    ShareLongClickRunable shareLongClickRunable;
    /**
     * One field shared by the checkout, undo-checkout and checkin flows; each callback dismisses
     * whatever dialog is stored here when it fires.
     */
    ProgressDialog progress;

    /**
     * The index is written both into the arguments bundle under "fileIndex" and straight into the
     * field. onCreate reads it back from the bundle, so a fragment the system recreates keeps it.
     */
    public static ImageFileViewFragment newInstance(int FileIndex) {
        Bundle bundle = new Bundle(1);
        bundle.putInt("fileIndex", FileIndex);
        ImageFileViewFragment fragment = new ImageFileViewFragment();
        fragment.setArguments(bundle);
        fragment.FileIndex = FileIndex;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onPrepareOptionsMenu and onOptionsItemSelected would
        // not be called, so go-to-page and the checkout actions would not work.
        setHasOptionsMenu(true);
        // With no arguments, FileIndex keeps the value newInstance wrote straight into the field.
        if (getArguments() != null)
            FileIndex = getArguments().getInt("fileIndex");
        rotation = 0;
    }

    /**
     * Returns true only when write-storage permission is already granted. Otherwise it starts the
     * system permission request with the given code and returns false, so the caller skips its
     * action on this tap.
     */
    boolean checkStoragePermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_image_file_view, container, false);
        // Any failure while finding or wiring views ends setup silently, and the view is returned
        // with whatever was wired before the failure.
        try {
            selectedImageView = (PhotoView) view.findViewById(R.id.selected_imageview);
            pageNumOfTotal = (TextView) view.findViewById(R.id.PageNumberOfTotal);
            // Shows the State page and count, e.g. page 3 of 10 reads "3/10".
            pageNumOfTotal.setText(State.getInstance().FilePageIndex + "/" + State.getInstance().PagesCount);
            gallery = (Gallery) view.findViewById(R.id.gallery);
            galleryVertical = (ListView) view.findViewById(R.id.galleryVertical);

            // Starts at the page stored in State, so a view built again opens on the same page the
            // user last reached.
            PageIndex = State.getInstance().FilePageIndex;

            Next = (ImageButton) view.findViewById(R.id.Next);
            Next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goNext();
                }
            });

            Previous = (ImageButton) view.findViewById(R.id.Previous);
            Previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goPrevious();
                }
            });

            rotateRight = (ImageButton) view.findViewById(R.id.rotate90);
            rotateRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RotateRight90();
                }
            });
            rotateLeft = (ImageButton) view.findViewById(R.id.rotate_90);
            rotateLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RotateLeft90();
                }
            });

            FullScreen = (ImageButton) view.findViewById(R.id.Full_screen);
            FullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ImageUrl is read when the button is tapped, so full screen opens the page
                    // shown at that moment.
                    FullScreen(ImageUrl);
                }
            });

            Share = (ImageButton) view.findViewById(R.id.Share);
            Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only with permission already granted does the tap open a two-button
                        // prompt: one shares the whole file through its download URL, the other
                        // shares the current page image URL.
                        if (checkStoragePermission(MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_SHARE)) {
                            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                            View promptView = layoutInflater.inflate(R.layout.sharing_prompt, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                            alertDialogBuilder.setView(promptView);
                            final Button ShareFile = (Button) promptView.findViewById(R.id.ShareFileBtn);
                            final Button SharePage = (Button) promptView.findViewById(R.id.SharePageBtn);

                            final AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setTitle(getString(R.string.sharingOption));
                            alertDialog.show();

                            ShareFile.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The download URL is built at tap time from the current
                                    // activity and FileIndex.
                                    String url = GetFileURL();
                                    ShareFile(url);
                                    alertDialog.dismiss();
                                }
                            });
                            SharePage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SharePage(ImageUrl);
                                    alertDialog.dismiss();
                                }
                            });

                        }
                    } catch (Exception ex) {

                    }
                }
            });

            // A new list is created before setupUI because GetImageURLs only appends to it; a view
            // built again therefore starts empty and does not repeat thumbnails.
            FilePageThumbUrls = new ArrayList<String>();

            setupUI();

        } catch (Exception ex) {
        }


        return view;
    }


    /**
     * Clears the signing flag, then opens FullscreenActivity with the image URL under the extra
     * key "url".
     */
    public void FullScreen(String url) {
        try {
            State.getInstance().isSigning = false;
            Intent i = new Intent(getActivity(), FullscreenActivity.class);
            i.putExtra("url", url);
            startActivity(i);
        } catch (Exception ex) {
        }
    }

    /**
     * Blanks the view to transparent first, so the old page is not shown while the same ImageUrl
     * is fetched again.
     */
    public void refresh() {
        State.getInstance().isSigning = false;
        // notify may be called only while holding the view's monitor, hence the synchronized
        // block; it wakes any thread waiting on that view object.
        synchronized (selectedImageView) {
            selectedImageView.setImageResource(android.R.color.transparent);
            selectedImageView.refreshDrawableState();
            selectedImageView.notify();
        }
        getImageRunable = new GetImageRunable(getActivity(), ImageUrl, selectedImageView);
        // run is called directly, so any work it does starts on the calling thread rather than a
        // new one.
        getImageRunable.run();
    }

    /**
     * Subtracts 90 degrees from the running angle (counter-clockwise) with no wrap-around. Four
     * calls leave -360, which draws the same as 0.
     */
    public void RotateLeft90() {
        try {
            rotation = rotation - 90;
            selectedImageView.setRotation(rotation);
        } catch (Exception ex) {
        }
    }

    /**
     * Adds 90 degrees (clockwise) to the same running angle, so one call here undoes one RotateLeft90.
     */
    public void RotateRight90() {
        try {
            rotation = rotation + 90;
            selectedImageView.setRotation(rotation);
        } catch (Exception ex) {
        }
    }

    /**
     * At the last page it only shows the End toast. Otherwise it advances when 0 < PageIndex <
     * PagesCount. Example: PagesCount 10 and PageIndex 9 become page 10, thumbnail position 9 and
     * label "10/10", and the next tap shows End.
     */
    public void goNext() {
        try {
            if (PageIndex == State.getInstance().PagesCount) {
                Toast toast = Toast.makeText(getContext(), getString(R.string.End), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (PageIndex < State.getInstance().PagesCount && PageIndex > 0) {
                PageIndex += 1;
                State.getInstance().FilePageIndex = PageIndex;

                // Any rotation other than the two portrait values counts as landscape, which uses
                // the vertical list. This matches the widget setupUI gave the adapter to.
                if (UtilityFuncs.getRotation(getActivity()) != Rotation.Portrait && UtilityFuncs.getRotation(getActivity()) != Rotation.ReversePortrait) {
                    galleryVertical.setSelection(PageIndex - 1);
                } else {
                    // The false argument moves the gallery selection without animation.
                    gallery.setSelection(PageIndex - 1, false);
                }
                // The image is requested before the label changes; both read the PageIndex just
                // set.
                GetImage();
                pageNumOfTotal.setText(State.getInstance().FilePageIndex + "/" + State.getInstance().PagesCount);

            }
        } catch (Exception ex) {
        }
    }


    /**
     * Opens a non-cancelable dialog with a page-number field; only its buttons close it.
     */
    public void goToPage() {
        try {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getContext());
            View promptView = layoutInflaterAndroid.inflate(R.layout.page_no_prompt, null);
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getContext(), R.style.DialogTheme);
            alertDialogBuilderUserInput.setView(promptView);

            final EditText userInput = (EditText) promptView.findViewById(R.id.PageNum);

            alertDialogBuilderUserInput
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // n starts one past the last page, so empty or non-numeric input
                                // falls into the out-of-file toast. Example: PagesCount 10 and
                                // input "abc" leave n = 11, which shows the toast; input 0 or a
                                // negative number matches neither branch and nothing happens.
                                int n = State.getInstance().PagesCount + 1;
                                try {
                                    n = Integer.parseInt(userInput.getText().toString());
                                } catch (Exception ex1) {

                                }
                                if (n > State.getInstance().PagesCount) {
                                    Toast toast = Toast.makeText(getContext(), getString(R.string.out_of_file), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else if (n <= State.getInstance().PagesCount && n > 0) {
                                    // A valid number jumps straight to that page, e.g. input 4
                                    // selects thumbnail position 3 and loads page 4.
                                    PageIndex = n;
                                    State.getInstance().FilePageIndex = PageIndex;
                                    if (UtilityFuncs.getRotation(getActivity()) != Rotation.Portrait && UtilityFuncs.getRotation(getActivity()) != Rotation.ReversePortrait) {
                                        try {
                                            galleryVertical.setSelection(PageIndex - 1);
                                        } catch (Exception ignored) {
                                        }
                                    } else {
                                        gallery.setSelection(PageIndex - 1, false);
                                    }
                                    GetImage();
                                    pageNumOfTotal.setText(State.getInstance().FilePageIndex + "/" + State.getInstance().PagesCount);

                                }
                            } catch (Exception ignored) {
                            }
                        }
                    })

                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog alertD = alertDialogBuilderUserInput.create();
            alertD.setTitle(getString(R.string.GoToPage));
            alertD.show();
        } catch (Exception ex) {
        }
    }

    /**
     * At page 1 it only shows the Start toast; above 1 it steps back one page. Example: PageIndex
     * 2 becomes 1 with thumbnail position 0 and label "1/10". Here the label is updated before the
     * image is requested.
     */
    public void goPrevious() {
        try {
            if (PageIndex == 1) {
                Toast toast = Toast.makeText(getContext(), getString(R.string.Start), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (PageIndex > 1) {

                PageIndex -= 1;
                State.getInstance().FilePageIndex = PageIndex;

                if (UtilityFuncs.getRotation(getActivity()) != Rotation.Portrait && UtilityFuncs.getRotation(getActivity()) != Rotation.ReversePortrait) {
                    galleryVertical.setSelection(PageIndex - 1);
                } else {
                    gallery.setSelection(PageIndex - 1, false);
                }

                pageNumOfTotal.setText(State.getInstance().FilePageIndex + "/" + State.getInstance().PagesCount);

                GetImage();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the page image URL from the configured domain, session id, file id and page number
     * with annotations requested. The browse and tablet-browse screens take the id from the
     * repository items, and the jobs screen takes it from the routing items.
     */
    public void GetImage() {
        try {
            String sessionID = Session.getSession().sessionId;
            // When the current activity matches none of the three names, ImageUrl keeps its
            // previous value and that image is loaded again.
            if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity) {
                // An out-of-range FileIndex throws here; the empty catch then skips the load, and
                // the view keeps its old image.
                String fileId = DataAdapter.getInstance().getRepositoryItems().get(FileIndex).getId();
                ImageUrl = Session.getSession().Conf.GetDomain(getActivity()) + "/Handlers/FilePageImageHandler.ashx?sessionId=" + sessionID + "&fileId=" + fileId + "&pageNumber=" + PageIndex + "&withAnnotations=true";
            } else if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity) {
                String fileId = DataAdapter.getInstance().getRoutingsItems().get(FileIndex).getId();
                ImageUrl = Session.getSession().Conf.GetDomain(getActivity()) + "/Handlers/FilePageImageHandler.ashx?sessionId=" + sessionID + "&fileId=" + fileId + "&pageNumber=" + PageIndex + "&withAnnotations=true";
            } else if (State.getInstance().CurrentActivity == CurrentActivityName.TabletBrowseActivity) {
                String fileId = DataAdapter.getInstance().getRepositoryItems().get(FileIndex).getId();
                ImageUrl = Session.getSession().Conf.GetDomain(getActivity()) + "/Handlers/FilePageImageHandler.ashx?sessionId=" + sessionID + "&fileId=" + fileId + "&pageNumber=" + PageIndex + "&withAnnotations=true";
            }
            // Stores the URL of the page now shown in State under imageUrlToSign.
            State.getInstance().imageUrlToSign = ImageUrl;

            getImageRunable = new GetImageRunable(getActivity(), ImageUrl, selectedImageView);
            getImageRunable.run();
        } catch (Exception ex) {

        }
    }

    /**
     * Same id selection as GetImage, but the URL points at the whole-file download handler and
     * carries no page number.
     */
    public String GetFileURL() {
        try {
            String sessionID = Session.getSession().sessionId;
            if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity) {
                String fileId = DataAdapter.getInstance().getRepositoryItems().get(FileIndex).getId();
                FileUrl = Session.getSession().Conf.GetDomain(getActivity()) + "/Handlers/FileDownloadHandler.ashx?sessionId=" + sessionID + "&fileId=" + fileId;
            } else if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity) {
                String fileId = DataAdapter.getInstance().getRoutingsItems().get(FileIndex).getId();
                FileUrl = Session.getSession().Conf.GetDomain(getActivity()) + "/Handlers/FileDownloadHandler.ashx?sessionId=" + sessionID + "&fileId=" + fileId;

            } else if (State.getInstance().CurrentActivity == CurrentActivityName.TabletBrowseActivity) {
                String fileId = DataAdapter.getInstance().getRepositoryItems().get(FileIndex).getId();
                FileUrl = Session.getSession().Conf.GetDomain(getActivity()) + "/Handlers/FileDownloadHandler.ashx?sessionId=" + sessionID + "&fileId=" + fileId;
            }
        } catch (Exception ex) {

        }
        return FileUrl;
    }

    /**
     * Appends a thumbnail URL for each page from 1 to PagesCount without clearing the list first.
     * fileId stays empty when the current activity matches none of the three names.
     */
    public void GetImageURLs() {
        try {
            String sessionID = Session.getSession().sessionId;
            String fileId = "";
            if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity) {
                fileId = DataAdapter.getInstance().getRepositoryItems().get(FileIndex).getId();
            } else if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity) {
                fileId = DataAdapter.getInstance().getRoutingsItems().get(FileIndex).getId();
            } else if (State.getInstance().CurrentActivity == CurrentActivityName.TabletBrowseActivity) {
                fileId = DataAdapter.getInstance().getRepositoryItems().get(FileIndex).getId();
            }
            for (int i = 1; i <= State.getInstance().PagesCount; i++) {
                // Example: PagesCount 3 appends URLs with pageNumber 1, 2 and 3 at list indexes 0,
                // 1 and 2.
                ImageThumbnailUrl = Session.getSession().Conf.GetDomain(getActivity()) + "/Handlers/FilePageThumHandler.ashx?sessionId=" + sessionID + "&fileId=" + fileId + "&pageNumber=" + i;
                FilePageThumbUrls.add(ImageThumbnailUrl);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Hands the page image URL to a ShareLongClickRunable and calls its run method directly.
     */
    public void SharePage(String imageUrl) {
        try {
            shareLongClickRunable = new ShareLongClickRunable(getActivity(), imageUrl);
            shareLongClickRunable.run();
        } catch (Exception ex) {
        }
    }

    /**
     * Same pattern as SharePage, but with the whole-file download URL and ShareFileRunnable.
     */
    public void ShareFile(String fileUrl) {
        try {
            shareFileRunnable = new ShareFileRunnable(getActivity(), fileUrl);
            shareFileRunnable.run();
        } catch (Exception ex) {
        }
    }

    /**
     * Order matters: the URLs must exist before the adapter is built over the list, and the
     * selection is set only after the adapter is attached. Both orientation branches load the
     * current page; they differ only in which widget receives the click listener and the adapter.
     */
    private void setupUI() {
        try {
            GetImageURLs();

            if (UtilityFuncs.getRotation(getActivity()) != Rotation.Portrait && UtilityFuncs.getRotation(getActivity()) != Rotation.ReversePortrait) {
                GetImage();

                galleryVertical.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Converts the 0-based thumbnail position to a 1-based page, e.g. tapping
                        // the first thumbnail opens page 1.
                        PageIndex = position + 1;
                        State.getInstance().FilePageIndex = PageIndex;
                        pageNumOfTotal.setText(State.getInstance().FilePageIndex + "/" + State.getInstance().PagesCount);
                        GetImage();
                    }
                });

            } else {
                GetImage();

                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        PageIndex = position + 1;
                        State.getInstance().FilePageIndex = PageIndex;
                        pageNumOfTotal.setText(State.getInstance().FilePageIndex + "/" + State.getInstance().PagesCount);
                        GetImage();
                    }
                });
            }


            // The adapter is built over the same list object GetImageURLs filled.
            galImageAdapter = new GalleryImageAdapter(getActivity(), FilePageThumbUrls);

            if (UtilityFuncs.getRotation(getActivity()) != Rotation.Portrait && UtilityFuncs.getRotation(getActivity()) != Rotation.ReversePortrait) {
                galleryVertical.setAdapter(galImageAdapter);
            } else {
                gallery.setAdapter(galImageAdapter);
            }

            // With no pages there are no thumbnails, so no selection is attempted.
            if (FilePageThumbUrls.size() > 0) {
                if (UtilityFuncs.getRotation(getActivity()) != Rotation.Portrait && UtilityFuncs.getRotation(getActivity()) != Rotation.ReversePortrait) {
                    galleryVertical.setSelection(PageIndex - 1);
                } else {
                    gallery.setSelection(PageIndex - 1, false);
                }
            }
        } catch (Exception ex) {
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * GoToPage is always shown, and Refresh, Upload and UploadCamera are always hidden. Signature
     * and the checkout group are handled only when all four edit privileges are held. FullSearch
     * is hidden only on the browse screen.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        menu.findItem(R.id.GoToPage).setVisible(true);
        menu.findItem(R.id.Refresh).setVisible(false);
        menu.findItem(R.id.Upload).setVisible(false);

        // When any of the four privileges is missing, Signature and the checkout items are left
        // exactly as the menu already had them.
        if (State.getInstance().currentRepositoryPrivileges.getEditAnnotationPrivilege() &&
                State.getInstance().currentRepositoryPrivileges.getEditDocumentPrivilege() &&
                State.getInstance().currentRepositoryPrivileges.getEditFilePrivilege() &&
                State.getInstance().currentRepositoryPrivileges.getEditImagePrivilege()) {
            menu.findItem(R.id.Signature).setVisible(true);

            try {
                // When versioning is on: if the current user holds the checkout, Checkin and
                // UndoCheckout are shown. If another user holds it, UndoCheckout is shown only
                // with the file-history privilege. If the file is not checked out, Checkout is
                // shown. The three are hidden first, so a menu prepared again shows only the
                // ones that now fit; any lookup failure leaves them hidden.
                menu.findItem(R.id.Checkout).setVisible(false);
                menu.findItem(R.id.Checkin).setVisible(false);
                menu.findItem(R.id.UndoCheckout).setVisible(false);
                if (State.getInstance().OpenedRepository.getVersioningEnabled()) {
                    // The item is looked up in the repository list by FileIndex, whatever the
                    // current activity.
                    BrowseItemView item = DataAdapter.getInstance().getRepositoryItems().get(FileIndex);
                    if (item.getCheckedOut()) {
                        if (item.getCheckOutUser().equals(Session.getSession().username)) {
                            menu.findItem(R.id.Checkin).setVisible(true);
                            menu.findItem(R.id.UndoCheckout).setVisible(true);
                        } else {
                            if (State.getInstance().currentRepositoryPrivileges.getFileHistoryPrivilege()) {
                                menu.findItem(R.id.UndoCheckout).setVisible(true);
                            }
                        }
                    } else {
                        menu.findItem(R.id.Checkout).setVisible(true);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        menu.findItem(R.id.UploadCamera).setVisible(false);
        if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity)
            menu.findItem(R.id.FullSearch).setVisible(false);

        // The super call comes after all visibility changes made here.
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles go-to-page and the three checkout actions and returns true for them; any other id
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The file id is the one stored when the file was opened, on every screen.
        String fileId = State.getInstance().FileId;
        switch (item.getItemId()) {
            case R.id.GoToPage:
                goToPage();
                return true;
            case R.id.Checkout:
                // An indeterminate progress dialog with an empty title; both the success and
                // failure callbacks dismiss it.
                progress = ProgressDialog.show(getContext(), "", getResources().getString(R.string.checking_out), true);
                // The request runs through the FileController instance; the fragment only reacts
                // in the callbacks.
                FileController.getInstance(getContext()).Checkout(fileId, new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String o) {
                        Toast.makeText(getContext(), R.string.check_out_done, Toast.LENGTH_SHORT).show();
                        BrowseItemView item = DataAdapter.getInstance().getRepositoryItems().get(FileIndex);
                        // Updates the local item to match the server and prepares the menu again,
                        // which then shows Checkin and UndoCheckout for this user.
                        item.setCheckedOut(true);
                        item.setCheckOutUser(Session.getSession().username);
                        getActivity().invalidateOptionsMenu();
                        progress.dismiss();
                    }
                }, new FailureCallback() {
                    @Override
                    public void onFaild(String err) {
                        // A failure shows the error text from the controller and leaves the local
                        // item unchanged.
                        Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
                        progress.dismiss();
                    }
                });
                return true;
            case R.id.Checkin:
                checkIn(fileId);
                return true;
            case R.id.UndoCheckout:
                // Undo checkout follows the same progress-and-callback pattern as checkout.
                progress = ProgressDialog.show(getContext(), "", getResources().getString(R.string.undo_checking_out), true);
                FileController.getInstance(getContext()).UndoCheckout(fileId, new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String o) {
                        Toast.makeText(getContext(), R.string.undo_check_out_done, Toast.LENGTH_SHORT).show();
                        // After the undo succeeds, the signing flag is cleared and the current
                        // page image is fetched again through Ion with the long-operation timeout,
                        // then placed in the view.
                        State.getInstance().isSigning = false;
                        Builders.Any.B builder = Ion.with(getContext()).load(ImageUrl);
                        builder.setTimeout(ConfigurationManager.LongOperationTimeOut)
                                .withBitmap()
                                .asBitmap()
                                .setCallback(new FutureCallback<Bitmap>() {
                                    @Override
                                    public void onCompleted(Exception e, Bitmap result) {
                                        // Same monitor rule as in refresh: notify needs the lock
                                        // on the view it is called on.
                                        synchronized (selectedImageView) {
                                            selectedImageView.setImageBitmap(result);
                                            selectedImageView.refreshDrawableState();
                                            selectedImageView.notify();
                                        }
                                    }
                                });

                        BrowseItemView item = DataAdapter.getInstance().getRepositoryItems().get(FileIndex);
                        // Clears the local checkout state with an empty user, and the menu prepared
                        // again offers Checkout.
                        item.setCheckedOut(false);
                        item.setCheckOutUser("");
                        getActivity().invalidateOptionsMenu();
                        progress.dismiss();
                    }
                }, new FailureCallback() {
                    @Override
                    public void onFaild(String err) {
                        Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
                        progress.dismiss();
                    }
                });
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancelable dialog for a version number and a comment; OK sends both as typed,
     * empty text included, with the file id passed in.
     */
    public void checkIn(final String fileID) {
        try {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getContext());
            View promptView = layoutInflaterAndroid.inflate(R.layout.checkin_dialog, null);
            final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getContext(), R.style.DialogTheme);
            alertDialogBuilderUserInput.setView(promptView);

            final EditText editText_comment = (EditText) promptView.findViewById(R.id.editText_comment);
            final EditText editText_versionNumber = (EditText) promptView.findViewById(R.id.editText_versionNumber);


            alertDialogBuilderUserInput
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            try {
                                //get user input and set it to result
                                String versionNum = editText_versionNumber.getText().toString();
                                String comment = editText_comment.getText().toString();
                                // The progress dialog is stored in the shared field and closed by
                                // whichever callback fires.
                                progress = ProgressDialog.show(getContext(), "", getResources().getString(R.string.checking_in), true);

                                // On success the local item is marked not checked out, just as
                                // after undo checkout.
                                FileController.getInstance(getContext()).Checkin(fileID, versionNum, comment, new SuccessCallback<String>() {
                                    @Override
                                    public void onSuccess(String o) {
                                        Toast.makeText(getContext(), R.string.check_in_done, Toast.LENGTH_SHORT).show();
                                        BrowseItemView item = DataAdapter.getInstance().getRepositoryItems().get(FileIndex);
                                        // Mirrors the server state locally, and the menu prepared
                                        // again offers Checkout.
                                        item.setCheckedOut(false);
                                        item.setCheckOutUser("");
                                        getActivity().invalidateOptionsMenu();
                                        // Both callbacks dismiss the input dialog as well, so it
                                        // closes only once the server has answered.
                                        dialog.dismiss();
                                        progress.dismiss();
                                    }
                                }, new FailureCallback() {
                                    @Override
                                    public void onFaild(String err) {
                                        // The failure text is shown and the item keeps its
                                        // checked-out state, so the menu still offers Checkin.
                                        Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                        progress.dismiss();
                                    }
                                });

                            } catch (Exception ex) {
                            }
                        }
                    })

                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            // The title is set on the built dialog before it is shown.
            AlertDialog alertD = alertDialogBuilderUserInput.create();
            alertD.setTitle(getString(R.string.checkin));
            alertD.show();
        } catch (Exception ex) {

        }
    }
}
