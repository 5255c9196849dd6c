/*
 * Shows a dialog for taking a photo and uploading it. The capture is started on the host activity,
 * so its result goes to that activity's onActivityResult, which saves the image, records its path
 * and bitmap in State, and draws it into the ImageView this dialog registered in State. Upload
 * then uses that shared path and bitmap.
 */
package com.welrorix.arcmate;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.View.ImageFile.UploadFileRunnable;

public class CameraFragment extends DialogFragment {

    ImageView mImageView;
    Button takePhoto;
    Button upload;
    /**
     * Must equal BrowseActivity.REQUEST_IMAGE_CAPTURE, since the host activity picks the camera
     * result out by this code.
     */
    static final int REQUEST_IMAGE_CAPTURE = 2;

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.activity_camera_upload, paramViewGroup, false);
        try {
            mImageView = (ImageView) localView.findViewById(R.id.camera_image);
            // Registered in State so the host activity can draw the captured image here when the
            // camera returns.
            State.getInstance().CameraImageView = mImageView;
            takePhoto = (Button) localView.findViewById(R.id.save_button);
            upload = (Button) localView.findViewById(R.id.upload_button);
            takePhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    OpenCamera();
                }
            });
            upload.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    uploadImage();
                }
            });
            // Shows any bitmap already captured and not yet uploaded, for example when the dialog
            // is opened again.
            State.getInstance().CameraImageView.setImageBitmap(State.getInstance().UploadedBitmap);
            this.getDialog().setTitle(this.getString(R.string.CameraUpload));
        } catch (Exception ex) {

        }
        return localView;
    }

    private void dispatchTakePictureIntent() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Capture starts only if some app can handle ACTION_IMAGE_CAPTURE; otherwise the
            // button does nothing.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        } catch (Exception ex) {

        }
    }

    public void OpenCamera() {
        try {
            dispatchTakePictureIntent();
        } catch (Exception ex) {

        }

    }

    public void uploadImage() {
        try {
            // A non-null UploadedBitmap means a photo was captured; it is cleared before the
            // upload so the next dialog starts empty, then the file at CameraImagePath is
            // uploaded. With no photo, a centred NoFile toast is shown instead.
            if (State.getInstance().UploadedBitmap != null) {
                State.getInstance().UploadedBitmap = null;
                dismiss();
                new UploadFileRunnable(getActivity(), State.getInstance().CameraImagePath).run();
                return;
            }
            Toast toast = Toast.makeText(getActivity(), this.getString(R.string.NoFile), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception ex) {

        }

    }
}
