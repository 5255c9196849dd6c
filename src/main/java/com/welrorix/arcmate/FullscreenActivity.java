package com.welrorix.arcmate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.View.ImageFile.GetImageRunable;
import com.welrorix.arcmate.View.Utility.FragmentHelper;

/**
 * Shows a file page full screen. With State.isSigning it is the signing screen: the page is loaded
 * into State.FullscreenImageview and the signature chain (GetUserSignatures, ChoosingSignatureFragment,
 * SignatureFragment) runs on this activity. Otherwise it shows the "url" extra, zoomable.
 */
public class FullscreenActivity extends AppCompatActivity {

    private ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new LocalizationRunnable(this).run();
            setContentView(R.layout.activity_fullscreen);
            // Typed ImageView so that GetImageRunable's ImageView constructor is picked.
            ImageView imageView = (ImageView) findViewById(R.id.fullscreen_image);
            spinner = (ProgressBar) findViewById(R.id.fullscreen_spinner);

            if (State.getInstance().isSigning) {
                State.getInstance().FullscreenImageview = imageView;
                State.getInstance().spinnerSig = spinner;
                new GetImageRunable(this, State.getInstance().imageUrlToSign, imageView).run();
            } else {
                Ion.with(this)
                        .load(getIntent().getStringExtra("url"))
                        .withBitmap()
                        .intoImageView(imageView)
                        .setCallback(new FutureCallback<ImageView>() {
                            @Override
                            public void onCompleted(Exception e, ImageView result) {
                                spinner.setVisibility(View.GONE);
                            }
                        });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Leaving drops a placed signature, so the next signing starts by choosing one again.
     */
    @Override
    public void onBackPressed() {
        try {
            if (FragmentHelper.isExisted(R.id.fragment_signature, getSupportFragmentManager()))
                FragmentHelper.removeSignatureFragment(R.id.fragment_signature, getSupportFragmentManager());
            State.getInstance().isSignatureChoosed = false;
        } catch (Exception ex) {
        }
        finish();
    }
}
