/*
 * Drives the signing flow from the viewer: the Signature menu opens the signing screen, the user
 * picks a stored signature or draws one on the pad, the signature is placed over the page, and
 * pressing sign sends it to the service. The success tests fetch page 1 straight from the service
 * before and after signing. They pass only if every changed pixel lies inside the box the app
 * sent, the box is centred on the page's middle, and the box has the signature's aspect ratio. The
 * failure tests refuse or time out the request and expect the screen to stay open, with the
 * spinner hidden and the signature shown again. placed() must run before burnedInTheMiddle(),
 * because it sets the ratio field that the check reads.
 */
package com.welrorix.arcmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Signing the shown page with a stored or a hand-drawn signature; a refused signing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the signature pad's strokes are really drawn
public class SigningTest extends AppTestBase {
    /**
     * Set by placed() from the drawable's intrinsic size and read by burnedInTheMiddle(); a
     * 300x100 drawable gives 3.0.
     */
    double ratio; // width / height of the signature placed over the page

    @Test
    public void signThePageWithAStoredSignature() throws Exception {
        BrowseActivity browse = CheckInOutTest.viewer(this, "admin", "admin123", "Contracts", "Framework agreement", "Agreement");
        // Taken from the service itself, so the later comparison covers what was stored, not what
        // the app drew on screen.
        BufferedImage before = page();
        FullscreenActivity full = signing(browse);
        ListView list = (ListView) chooser(full).findViewById(R.id.Signature_list);
        // The chooser offers admin exactly two stored signatures.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        View overlay = placed(full);
        // The first touch puts the signature there; the user then drags it to the middle of the page.
        float x = overlay.getWidth() / 2f, y = overlay.getHeight() / 2f;
        // The first touch lands 40 px left of and 60 px above the middle, so the centre check
        // passes only if the MOVE really drags the signature.
        touch(overlay, MotionEvent.ACTION_DOWN, x - 40, y - 60);
        touch(overlay, MotionEvent.ACTION_MOVE, x, y);
        touch(overlay, MotionEvent.ACTION_UP, x, y);
        signAndGoBack(browse, full, overlay);
        burnedInTheMiddle(before, page());
    }

    @Test
    public void signThePageWithAHandDrawnSignature() throws Exception {
        BrowseActivity browse = CheckInOutTest.viewer(this, "admin", "admin123", "Contracts", "Framework agreement", "Agreement");
        BufferedImage before = page();
        FullscreenActivity full = signing(browse);
        chooser(full).findViewById(R.id.CreatSignature).performClick();
        DrawSignatureActivity draw = next(DrawSignatureActivity.class);
        View pad = draw.findViewById(R.id.signature_pad), save = draw.findViewById(R.id.save_button);
        // Until layout the pad has zero width, and strokes sent before then would fall outside it.
        waitUntil(() -> pad.getWidth() > 0);
        stroke(pad);
        // Clearing must empty the pad and disable save; the second stroke then shows that save is
        // enabled again by drawing.
        click(draw, R.id.clear_button);
        assertFalse(save.isEnabled());
        stroke(pad);
        save.performClick();
        // Saving closes the drawing screen; the drawn image then comes back to the signing screen,
        // where placed() waits for it.
        assertTrue(draw.isFinishing());
        View overlay = placed(full);
        // A tap with no move leaves the signature at the overlay's middle.
        touch(overlay, MotionEvent.ACTION_DOWN, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
        touch(overlay, MotionEvent.ACTION_UP, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
        signAndGoBack(browse, full, overlay);
        burnedInTheMiddle(before, page());
    }

    @Test
    public void aRefusedSigningShowsTheServiceMessageAndTheSigningScreenStaysUsable() throws Exception {
        BrowseActivity browse = CheckInOutTest.viewer(this, "admin", "admin123", "Contracts", "Framework agreement", "Agreement");
        // user2 checks out FL6 first, so admin's request is refused and the service's own message
        // must reach the toast unchanged.
        CheckInOutTest.asUser(this, "user2", "pass2", "FileCheckOut", "FL6");
        FullscreenActivity full = signing(browse);
        ListView list = (ListView) chooser(full).findViewById(R.id.Signature_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        View overlay = placed(full);
        // Sign is pressed without placing the signature, because the refusal comes before anything
        // is burned in.
        overlay.findViewById(R.id.sign_button).performClick();
        waitUntil(() -> "The file is checked out by user2".equals(ShadowToast.getTextOfLatestToast()));
        // The screen must not close on a refusal, and the signature stays visible so the user can
        // try again.
        assertFalse(full.isFinishing());
        assertEquals(View.GONE, State.getInstance().spinnerSig.getVisibility());
        assertEquals(View.VISIBLE, State.getInstance().SignatureImageView.getVisibility());

        // Once user2 undoes the check-out, the same screen and overlay must sign successfully.
        CheckInOutTest.asUser(this, "user2", "pass2", "FileUndoCheckOut", "FL6");
        signAndGoBack(browse, full, overlay);
    }

    @Test
    public void aFailedSigningSaysSoAndShowsTheStoredSignatureAgain() {
        BrowseActivity browse = CheckInOutTest.viewer(this, "admin", "admin123", "Contracts", "Framework agreement", "Agreement");
        FullscreenActivity full = signing(browse);
        ListView list = (ListView) chooser(full).findViewById(R.id.Signature_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        failedSigning(placed(full));
    }

    @Test
    public void aFailedSigningSaysSoAndShowsTheHandDrawnSignatureAgain() {
        BrowseActivity browse = CheckInOutTest.viewer(this, "admin", "admin123", "Contracts", "Framework agreement", "Agreement");
        FullscreenActivity full = signing(browse);
        chooser(full).findViewById(R.id.CreatSignature).performClick();
        DrawSignatureActivity draw = next(DrawSignatureActivity.class);
        View pad = draw.findViewById(R.id.signature_pad);
        waitUntil(() -> pad.getWidth() > 0);
        stroke(pad);
        click(draw, R.id.save_button);
        failedSigning(placed(full));
    }

    /** Sign while the service cannot be reached: a time-out, and the signature is placed again. */
    void failedSigning(View overlay) {
        // With the service stopped, the request cannot complete; the app reports it as the "Time
        // out !" toast.
        service.stop();
        overlay.findViewById(R.id.sign_button).performClick();
        waitUntil(() -> "Time out !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, State.getInstance().spinnerSig.getVisibility());
        assertEquals(View.VISIBLE, State.getInstance().SignatureImageView.getVisibility());
    }

    /** Menu Signature: the signing screen, with the page loaded and the user's signatures offered. */
    FullscreenActivity signing(BrowseActivity browse) {
        // The menu item must be visible in the viewer before it is clicked.
        assertTrue(CheckInOutTest.shown(browse, R.id.Signature));
        shadowOf(browse).clickMenuItem(R.id.Signature);
        return next(FullscreenActivity.class);
    }

    static Dialog chooser(FullscreenActivity full) {
        // The dialog fragment is added asynchronously, so its tag is polled before its dialog is
        // read.
        waitUntil(() -> full.getSupportFragmentManager().findFragmentByTag("Choose signature") != null);
        return ((DialogFragment) full.getSupportFragmentManager().findFragmentByTag("Choose signature")).getDialog();
    }

    /** Waits until the signature is shown over the page, ready to be placed; returns the overlay. */
    View placed(FullscreenActivity full) {
        waitUntil(() -> {
            Fragment f = full.getSupportFragmentManager().findFragmentById(R.id.fragment_signature);
            ImageView sig = State.getInstance().SignatureImageView;
            // Having a drawable is not enough: the image view must also be laid out at its 200 px
            // height before the ratio and the overlay are read.
            return f != null && f.getView() != null && sig.getDrawable() != null && sig.getHeight() == 200;
        });
        Drawable sig = State.getInstance().SignatureImageView.getDrawable();
        ratio = sig.getIntrinsicWidth() / (double) sig.getIntrinsicHeight();
        return full.getSupportFragmentManager().findFragmentById(R.id.fragment_signature).getView();
    }

    /** Sign: the signing screen closes with "Signed", and back in the viewer the page is loaded again. */
    void signAndGoBack(BrowseActivity browse, FullscreenActivity full, View overlay) {
        ImageView page = CheckInOutTest.page(browse);
        // Kept only for the identity check after the result, which shows that the viewer replaced
        // the page drawable.
        Drawable unsigned = page.getDrawable();
        overlay.findViewById(R.id.sign_button).performClick();
        // Signing runs asynchronously; the screen finishing is the sign that the service has
        // replied.
        waitUntil(full::isFinishing);
        assertEquals(app.getString(R.string.Signed), ShadowToast.getTextOfLatestToast());
        full.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))); // the closing screen is still drawn
        // Robolectric does not pass activity results back by itself, so the signing screen's
        // result code and intent are handed to the viewer here.
        shadowOf(browse).receiveResult(full.getIntent(), shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        assertTrue(page.getDrawable() != unsigned); // refreshed: the page is loaded again
        assertEquals(Arrays.asList("Agreement"), BrowseTest.after(browse, () -> BrowseTest.back(browse))); // Back leaves the viewer
    }

    /** The page changed only inside the box sent, which has the signature's shape and the page's middle (300, 400) at its centre. */
    void burnedInTheMiddle(BufferedImage before, BufferedImage after) {
        State s = State.getInstance();
        // The box is read back from the coordinates the app stored in State for the request:
        // (x_left, y_left) is the top-left corner and (x_right, y_right) the bottom-right.
        int left = Integer.parseInt(s.x_left), top = Integer.parseInt(s.y_left);
        int right = Integer.parseInt(s.x_right), bottom = Integer.parseInt(s.y_right);
        // A tolerance of 2 px allows for rounding: left 250 and right 351 give 300.5, which
        // passes.
        assertEquals(300, (left + right) / 2.0, 2);
        assertEquals(400, (top + bottom) / 2.0, 2);
        // Width over height must match the signature within 0.02; a 120x40 box gives 3.0 against a
        // 3.0 signature.
        assertEquals(ratio, (right - left) / (double) (bottom - top), 0.02);
        int changed = 0;
        // Every pixel is compared, and any change outside the box fails the test; the before image
        // is assumed to have the same size.
        for (int x = 0; x < after.getWidth(); x++)
            for (int y = 0; y < after.getHeight(); y++)
                if (before.getRGB(x, y) != after.getRGB(x, y)) {
                    assertTrue(x >= left && x <= right && y >= top && y <= bottom);
                    changed++;
                }
        // More than 100 changed pixels shows that the signature really was burned in.
        assertTrue(changed > 100);
    }

    static void stroke(View pad) {
        // A zigzag: x moves 20 px per step from 40 to 240, and y alternates between 100 on odd
        // steps and 60 on even ones, so step 10 ends at (240, 60), where the finger lifts.
        touch(pad, MotionEvent.ACTION_DOWN, 40, 60);
        for (int i = 1; i <= 10; i++)
            touch(pad, MotionEvent.ACTION_MOVE, 40 + 20 * i, 60 + i % 2 * 40);
        touch(pad, MotionEvent.ACTION_UP, 240, 60);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with no meta keys pressed.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
    }

    /** Page 1 of the file as the service now has it. */
    BufferedImage page() throws Exception {
        // The request uses the app's own session id, so the service returns the page as this user
        // sees it.
        try (InputStream in = new URL("http://127.0.0.1:" + service.getPort() + "/arcmateDroidSvc/Handlers/FilePageImageHandler.ashx?sessionId="
                + Session.getSession().sessionId + "&fileId=FL6&pageNumber=1&withAnnotations=true").openStream()) {
            return ImageIO.read(in);
        }
    }
}
