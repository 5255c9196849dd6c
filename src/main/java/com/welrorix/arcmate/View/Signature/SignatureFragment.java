package com.welrorix.arcmate.View.Signature;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.R;

/**
 * Overlay over the full-screen page. Its ImageView is State.SignatureImageView, which the chosen or
 * drawn signature is loaded into. The user drags it over the page, and Sign sends its box in page
 * pixels through SaveRunnable.
 */
public class SignatureFragment extends Fragment {

    ImageView signature;
    Button sign;
    float dX, dY;

    public SignatureFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signature_overlay, container, false);
        try {
            signature = (ImageView) view.findViewById(R.id.signature_image);
            sign = (Button) view.findViewById(R.id.sign_button);
            State.getInstance().SignatureImageView = signature;

            // The overlay takes every touch on the page, so the page does not zoom while the
            // signature is placed.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // The first touch puts the signature's centre where the page was touched;
                        // later touches drag it from where it is.
                        if (State.getInstance().isFirstTouch) {
                            signature.setX(event.getX() - signature.getWidth() / 2f);
                            signature.setY(event.getY() - signature.getHeight() / 2f);
                            State.getInstance().isFirstTouch = false;
                        }
                        dX = signature.getX() - event.getX();
                        dY = signature.getY() - event.getY();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        signature.setX(event.getX() + dX);
                        signature.setY(event.getY() + dY);
                    }
                    return true;
                }
            });

            sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ImageView page = State.getInstance().FullscreenImageview;
                        // The signature as drawn on screen.
                        RectF box = new RectF(0, 0, signature.getDrawable().getIntrinsicWidth(), signature.getDrawable().getIntrinsicHeight());
                        signature.getImageMatrix().mapRect(box);
                        int[] location = new int[2];
                        signature.getLocationOnScreen(location);
                        box.offset(location[0], location[1]);
                        // Screen to page view, then through the inverse image matrix to the page
                        // drawable, then to the pixels of the loaded page bitmap.
                        page.getLocationOnScreen(location);
                        box.offset(-location[0], -location[1]);
                        Matrix inverse = new Matrix();
                        page.getImageMatrix().invert(inverse);
                        inverse.mapRect(box);
                        float scaleX = (float) State.getInstance().fullScreenBitmap.getWidth() / page.getDrawable().getIntrinsicWidth();
                        float scaleY = (float) State.getInstance().fullScreenBitmap.getHeight() / page.getDrawable().getIntrinsicHeight();
                        State.getInstance().x_left = "" + Math.round(box.left * scaleX);
                        State.getInstance().y_left = "" + Math.round(box.top * scaleY);
                        State.getInstance().x_right = "" + Math.round(box.right * scaleX);
                        State.getInstance().y_right = "" + Math.round(box.bottom * scaleY);

                        new SaveRunnable(getActivity(), State.getInstance().imageUrlToSign).run();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
        return view;
    }
}
