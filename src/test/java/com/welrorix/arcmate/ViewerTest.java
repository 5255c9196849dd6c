/*
 * Tests the file viewer in BrowseActivity: paging by buttons, by thumbnails and by the go-to-page
 * prompt, rotation, full screen, sharing a page or the whole file, uploading from a picker, a
 * content provider and the camera, and the messages shown when a file cannot be viewed or the
 * service cannot be reached. browse() logs in and stores the activity in the browse field, which
 * every other helper reads, so each test calls it first. Page loads are asynchronous, so every
 * page change is followed by waitForPage(), which returns only once State's spinner is hidden.
 */
package com.welrorix.arcmate;

import static com.welrorix.arcmate.BrowseTest.after;
import static com.welrorix.arcmate.BrowseTest.open;
import static com.welrorix.arcmate.BrowseTest.shown;
import static com.welrorix.arcmate.BrowseTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrorix.arcmate.DataAdapter.State;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import uk.co.senab.photoview.PhotoView;

/** The file viewer: pages, full screen, sharing and uploading. */
public class ViewerTest extends AppTestBase {

    /**
     * Null until browse() runs.
     */
    BrowseActivity browse;

    /** Logs in as admin and opens the levels of the path. */
    void browse(String... path) {
        browse = login("admin", "admin123", false);
        // The list must be shown before its levels can be opened.
        waitUntil(() -> shown(browse) != null);
        for (String title : path)
            open(browse, title);
    }

    /** Taps the file's row; returns when its first page is shown. */
    void view(String file) {
        tap(browse, file);
        // Waiting for the viewer's layout first keeps the spinner check from ending before the tap
        // has had any effect.
        waitUntil(() -> browse.findViewById(R.id.PageNumberOfTotal) != null);
        waitForPage();
    }

    /** Waits for the screen's image to be loaded; the screen is drawn meanwhile, as on a device. */
    static void waitForImage(Activity activity, ProgressBar spinner) {
        View screen = activity.getWindow().getDecorView();
        // One 480x800 canvas is reused for every poll.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        waitUntil(() -> {
            screen.draw(canvas);
            // Only GONE counts as loaded; VISIBLE or INVISIBLE keeps the wait going.
            return spinner.getVisibility() == View.GONE;
        });
    }

    void waitForPage() {
        waitForImage(browse, State.getInstance().spinner);
    }

    /** Clicks a button of the viewer and waits for the page it brings. */
    void page(int button) {
        click(browse, button);
        waitForPage();
    }

    String label() {
        return ((TextView) browse.findViewById(R.id.PageNumberOfTotal)).getText().toString();
    }

    void goToPage(String number) {
        shadowOf(browse).clickMenuItem(R.id.GoToPage);
        // The latest dialog is the prompt that the menu item has just opened.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.PageNum)).setText(number);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForPage();
    }

    @Test
    public void viewsAFilePageByPage() {
        browse("Contracts", "Clients", "Acme", "Acme lease");
        view("Lease contract");
        // The label shows the current page over the total; this file has 3 pages.
        assertEquals("1/3", label());
        PhotoView image = (PhotoView) browse.findViewById(R.id.selected_imageview);
        // The width is that of the service's page image, which shows that the viewer displays it
        // and not a placeholder.
        assertEquals(600, image.getDrawable().getIntrinsicWidth()); // the service's page image
        // Previous on page 1 stays on page 1 and shows the Start message.
        page(R.id.Previous);
        assertEquals(app.getString(R.string.Start), ShadowToast.getTextOfLatestToast());
        page(R.id.Next);
        assertEquals("2/3", label());
        Gallery thumbnails = (Gallery) browse.findViewById(R.id.gallery);
        assertEquals(3, thumbnails.getAdapter().getCount());
        // Thumbnail index 2 is page 3.
        thumbnails.performItemClick(thumbnails.getAdapter().getView(2, null, thumbnails), 2, 2);
        waitForPage();
        assertEquals("3/3", label());
        // Next on the last page shows the End message.
        page(R.id.Next);
        assertEquals(app.getString(R.string.End), ShadowToast.getTextOfLatestToast());
        goToPage("1");
        assertEquals("1/3", label());
        // Page 4 of 3 is refused and the label stays at 1/3.
        goToPage("4");
        assertEquals(app.getString(R.string.out_of_file), ShadowToast.getTextOfLatestToast());
        assertEquals("1/3", label());
        click(browse, R.id.rotate_90); // left: counter-clockwise
        // One left turn gives -90; two right turns from there give -90 + 90 + 90 = 90.
        assertEquals(-90, image.getRotation(), 0);
        click(browse, R.id.rotate90);
        click(browse, R.id.rotate90);
        assertEquals(90, image.getRotation(), 0);
    }

    @Test
    public void fullScreenShowsThePage() {
        browse("Contracts", "Framework agreement");
        view("Agreement");
        page(R.id.Next);
        click(browse, R.id.Full_screen);
        FullscreenActivity full = next(FullscreenActivity.class);
        // The full-screen URL carries the file and page 2, the page shown when full screen was
        // opened.
        assertTrue(full.getIntent().getStringExtra("url").contains("fileId=FL6&pageNumber=2"));
        waitForImage(full, (ProgressBar) full.findViewById(R.id.fullscreen_spinner));
        // A non-zero width shows that the image has actually been decoded.
        assertTrue(((ImageView) full.findViewById(R.id.fullscreen_image)).getDrawable().getIntrinsicWidth() > 0);
    }

    /** Waits for the share chooser the app starts; returns the name, the first bytes and the type of the file offered. */
    String shared() throws Exception {
        // The app starts the chooser asynchronously, after it has written the file.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] head = new byte[2];
        // the file the provider's "external" root maps the uri to
        try (InputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), file.getPath().replaceFirst("^/external", "")))) {
            // Two bytes are enough for the file-type signature that the callers compare.
            assertEquals(2, in.read(head));
        }
        return file.getLastPathSegment() + " " + new String(head, "ISO-8859-1") + " " + send.getType();
    }

    /** As on a device: the public folders are in the external storage, and asking for one makes none. */
    @Implements(Environment.class)
    public static class DeviceStorage extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    @Test
    @Config(shadows = DeviceStorage.class)
    public void sharesThePageAndTheFile() throws Exception {
        browse("Contracts", "Framework agreement");
        view("Agreement");
        // Granting the storage permission first lets the app write the shared file without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(browse, R.id.Share);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.SharePageBtn).performClick();
        // A PNG file starts with 0x89 and then 'P'.
        assertEquals("page.png \u0089P image/png", shared());
        click(browse, R.id.Share);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ShareFileBtn).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        // The name dialog is prefilled with the file's title.
        assertEquals("Agreement", ((EditText) name.findViewById(R.id.Shared_file_name)).getText().toString());
        ((EditText) name.findViewById(R.id.Shared_file_name)).setText("Framework agreement");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The typed name gets the .tif extension; a TIFF starts with "II" or "MM", and this one
        // with "MM".
        assertEquals("Framework agreement.tif MM image/tiff", shared());
    }

    /** A device's picker and camera: apps that answer these actions. */
    void deviceApps() throws Exception {
        devicePicker();
        deviceApp("com.android.camera.CaptureActivity", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    @Test
    public void uploadsAPickedFileAndACameraPhoto() throws Exception {
        browse("Contracts", "Framework agreement");
        shadowOf(browse).clickMenuItem(R.id.Upload);
        PermissionsRequest asked = shadowOf(browse).getLastRequestedPermission();
        // Upload first asks for storage permission; the picker starts only once the result
        // arrives.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device apps are registered before the permission result is delivered, because that
        // result is what starts the pick intent.
        deviceApps();
        // Robolectric does not answer permission requests, so the grant is passed straight to the
        // callback.
        browse.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(browse).getNextStartedActivityForResult().intent;
        assertTrue(ClipDescription.compareMimeTypes("image/png", pick.getType())); // the picker offers the picture
        File picture = new File(Environment.getExternalStorageDirectory(), "scan.png");
        // A blank 60x80 PNG is enough to upload.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The upload appears in the list titled "scan", without its extension.
        assertEquals(Arrays.asList("Agreement", "scan"), after(browse,
                () -> shadowOf(browse).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)))));
        assertEquals(app.getString(R.string.UploadedSuccessfully), ShadowToast.getTextOfLatestToast());
        // a file picked from a provider that gives no path, such as the device's documents; then the same file gone
        File sheet = new File(Environment.getExternalStorageDirectory(), "sheet.png");
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", sheet);
        // A FileProvider content uri gives no file path, so the app has to read the file through
        // the provider.
        Intent provided = new Intent().setData(FileProvider.getUriForFile(app, "com.welrorix.arcmate.fileprovider", sheet));
        assertEquals(Arrays.asList("Agreement", "scan", "sheet"), after(browse,
                () -> shadowOf(browse).receiveResult(pick, Activity.RESULT_OK, provided)));
        // Once the file is deleted, the same uri can no longer be read, so the second upload fails
        // with the spinner hidden and the failure message shown.
        sheet.delete();
        shadowOf(browse).receiveResult(pick, Activity.RESULT_OK, provided);
        assertEquals(View.GONE, State.getInstance().spinner.getVisibility());
        assertEquals(app.getString(R.string.UploadedUnSuccessfully), ShadowToast.getTextOfLatestToast());

        shadowOf(browse).clickMenuItem(R.id.UploadCamera);
        // The camera dialog fragment is added asynchronously.
        waitUntil(() -> browse.getSupportFragmentManager().findFragmentByTag("Upload from camera") != null);
        View camera = browse.getSupportFragmentManager().findFragmentByTag("Upload from camera").getView();
        // The dialog's save button starts the camera capture.
        camera.findViewById(R.id.save_button).performClick();
        Intent capture = shadowOf(browse).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera answers with a thumbnail Bitmap in the "data" extra.
        shadowOf(browse).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)));
        List<String> titles = after(browse, () -> camera.findViewById(R.id.upload_button).performClick());
        // The camera upload becomes the fourth entry, named with an "Arcmate_" prefix.
        assertEquals(4, titles.size());
        assertTrue(titles.get(3).startsWith("Arcmate_"));
        // Opening "scan" shows that the service kept the picked image as a single-page file.
        view("scan"); // the service has it, with its page
        assertEquals("1/1", label());
    }

    @Test
    public void aFileNotViewableOrAPageNotLoadedSaysSo() {
        browse("Contracts", "Clients", "Acme", "Acme lease");
        tap(browse, "Notes");
        // Exactly one toast is shown for the file that cannot be viewed.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("This file type cannot be viewed", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> shown(browse) != null); // the list again, not another file's pages
        view("Lease contract");
        // Back from the viewer returns to the level's list of three entries.
        assertEquals(Arrays.asList("Annexes", "Lease contract", "Notes"), after(browse, () -> BrowseTest.back(browse)));
        view("Lease contract");
        service.stop();
        page(R.id.Next);
        // The first toast plus exactly one for the page that failed to load.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
