/*
 * Lets the user draw a signature and, on save, publishes it through State: the transparent bitmap
 * is stored and shown in the shared SignatureImageView at 200 pixels high, and SignWithHand and
 * isSignatureChoosed are set before the activity closes. The pad's listener keeps Save and Clear
 * enabled only while the pad holds strokes.
 */
package com.welrorix.arcmate;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.welrorix.arcmate.DataAdapter.State;

public class DrawSignatureActivity extends AppCompatActivity {

    private Button mClearButton;
    private Button mSaveButton;
    private SignaturePad mSignaturePad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new LocalizationRunnable(this).run();
            setContentView(R.layout.activity_draw_signature);
            mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
            // onSigned enables both buttons once strokes exist; onClear disables them again, so
            // Save cannot store an empty pad after a clear.
            mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
                @Override
                public void onStartSigning() { }

                @Override
                public void onSigned() {
                    mSaveButton.setEnabled(true);
                    mClearButton.setEnabled(true);
                }

                @Override
                public void onClear() {
                    mSaveButton.setEnabled(false);
                    mClearButton.setEnabled(false);
                }
            });

            mClearButton = (Button) findViewById(R.id.clear_button);
            mSaveButton = (Button) findViewById(R.id.save_button);

            mClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    mSignaturePad.clear();
                }
            });

            mSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    State.getInstance().SignWithHand = true;
                    // getTransparentSignatureBitmap returns the strokes without a filled
                    // background.
                    final Bitmap signatureBitmap = mSignaturePad.getTransparentSignatureBitmap();
                    State.getInstance().signatureBitmap=signatureBitmap;
                    Toast.makeText(DrawSignatureActivity.this,"Signature saved",Toast.LENGTH_SHORT).show();
                    // SignatureImageView must already be set in State by the screen that opened
                    // this one; it is updated directly here before finishing.
                    State.getInstance().SignatureImageView.setImageBitmap(signatureBitmap);
                    State.getInstance().SignatureImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // Height is fixed at 200 pixels with the width wrapping its content;
                    // requestLayout applies the new size.
                    ViewGroup.LayoutParams p = State.getInstance().SignatureImageView.getLayoutParams();
                    p.height=200;
                    p.width=ViewGroup.LayoutParams.WRAP_CONTENT;
                    State.getInstance().SignatureImageView.requestLayout();
                    State.getInstance().isSignatureChoosed=true;
                    // No result Intent is set, so the opening screen reads the signature from
                    // State rather than from onActivityResult data.
                    finish();
                }
            });
        } catch (Exception ex) {

        }
    }
}
