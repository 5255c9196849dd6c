/*
 * Shows one file page image when run, choosing the display from whether the shared State says a
 * signing is in progress. While signing, the URL and the plain ImageView go to UtilityFuncs'
 * full-screen display; otherwise the URL and the PhotoView go to the regular page display. Each
 * constructor fills only one of the two view fields and leaves the other null, so the constructor
 * used should match the mode run will see.
 */
package com.welrorix.arcmate.View.ImageFile;

import android.content.Context;
import android.widget.ImageView;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.DataAdapter.UtilityFuncs;

import uk.co.senab.photoview.PhotoView;

/**
 * Displays a file page image, full screen while signing or in a photo view
 * otherwise
 */
public class GetImageRunable implements Runnable {
	private Context context;
	private PhotoView ImagePhotoView;
	private String ImageUrl;
	private ImageView imageView;

	public GetImageRunable(Context context, String imageUrl, PhotoView v) {
		this.context = context;
		this.ImageUrl = imageUrl;
		this.ImagePhotoView = v;
	}

    public GetImageRunable(Context context, String imageUrl, ImageView v) {
        this.context = context;
        this.ImageUrl = imageUrl;
        this.imageView = v;
    }

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Any exception from either display call is swallowed, so run never throws.
		try {
            if(State.getInstance().isSigning) {
                UtilityFuncs.displayFullScreenFilePage(context, ImageUrl, imageView);
            }else {
                UtilityFuncs.displayFilePage(context, ImageUrl, ImagePhotoView);
            }
		} catch (Exception e) {
		}
	}
}
