package com.welrorix.arcmate.View.ImageFile;

import android.content.Context;
import android.os.Environment;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;

/**
 * Shares the current page image: downloads it into the public Downloads/Temp folder, as
 * ShareFileRunnable does, then offers it to other apps through the share chooser.
 */
public class ShareLongClickRunable implements Runnable {

    private Context context;
    private String imageUrl;

    public ShareLongClickRunable(Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
    }

    public void run() {
        try {
            File tempDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Temp");
            tempDir.mkdirs();

            // A fixed name: each shared page replaces the previous one.
            Ion.with(context)
                    .load(imageUrl)
                    .write(new File(tempDir, "page.png"))
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            if (e == null) {
                                try {
                                    ShareFileRunnable.share(context, file);
                                } catch (Exception ex) {
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }
}
