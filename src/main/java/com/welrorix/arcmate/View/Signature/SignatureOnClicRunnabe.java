/*
 * Applies a stored signature after the user picks it. It hides the signature spinner, replaces the
 * signature container with a new SignatureFragment, and clears State.SignWithHand so that
 * SaveRunnable later signs by SplitId. It then starts an asynchronous Ion download of the image at
 * the session domain plus SignatureURL. setSignatureURL must be called before run(). When the
 * download completes, the bitmap goes into State's SignatureImageView.
 */
package com.welrorix.arcmate.View.Signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.welrorix.arcmate.DataAdapter.ConfigurationManager;
import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.View.Utility.FragmentHelper;

public class SignatureOnClicRunnabe implements Runnable {
    private Context context;
    private String SignatureURL;

    public void setSignatureURL(String signatureURL) {
        SignatureURL = signatureURL;
    }

    public String getSignatureURL() {
        return SignatureURL;
    }

    public SignatureOnClicRunnabe(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {

            State.getInstance().spinnerSig.setVisibility(View.GONE);
            SignatureFragment signatureFragment = new SignatureFragment();
            // The stored context must be an AppCompatActivity. Any other context makes the cast
            // fail, and the catch then skips everything that follows.
            FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
            FragmentHelper.putSignatureFragment(signatureFragment, manager);
            State.getInstance().SignWithHand = false;
            Builders.Any.B signatureBuilder = Ion.with(context)
                    .load(Session.getSession().Conf.GetDomain(context) + SignatureURL);
            // LongOperationTimeOut, 300000 ms, is a five-minute download limit.
            signatureBuilder.setTimeout(ConfigurationManager.LongOperationTimeOut);
            signatureBuilder.asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            State.getInstance().spinner.setVisibility(View.GONE);
                            State.getInstance().SignatureImageView.setImageBitmap(result);
                            // Layout params are in pixels, so the image shows 200 px tall with its
                            // natural width. requestLayout is needed because editing the params
                            // fields alone does not trigger a new layout.
                            State.getInstance().SignatureImageView.getLayoutParams().height = 200;
                            State.getInstance().SignatureImageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            State.getInstance().SignatureImageView.requestLayout();
                        }
                    });

        } catch (Exception e) {
        }

    }


}
