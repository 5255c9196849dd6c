/*
 * Uploads a picked or camera file to the server's upload handler for the current document and file
 * category. The Intent constructor takes the URI from the Intent's data string; the String
 * constructor takes the URI string directly, with "NO" marking the Intent case. run stores the URI
 * string in State.FileData and resolves it to a local File. It then posts that File as multipart
 * with Ion while the shared spinner shows progress. On success it reloads the category's file list
 * and runs LocalizationRunnable; on failure it hides the spinner and shows an error toast.
 */
package com.welrorix.arcmate.View.ImageFile;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.LocalizationRunnable;
import com.welrorix.arcmate.Model.CurrentActivityName;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadFileRunnable implements Runnable {

    private Context context;
    /**
     * "NO" means the URI comes from Data; any other value is itself the URI string.
     */
    private String DataCamera;
    /**
     * Set only by the Intent constructor, and read only when DataCamera is "NO".
     */
    private Intent Data;

    public UploadFileRunnable(Context c, Intent i) {
        context = c;
        Data = i;
        DataCamera = "NO";
    }

    public UploadFileRunnable(Context context, String data) {
        this.context = context;
        this.DataCamera = data;
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column. If the resolver
     * returns no cursor, the URI's own path is used. A provider with no DATA column, such as a
     * document provider, or with no row gives no path: its content is copied into a file of the
     * cache, under the name the provider gives, and that file's path is used. The cursor is always
     * closed.
     */
    private String getRealPathFromURI(Context context,
                                      Uri contentUri) throws IOException {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                return contentUri.getPath();
            } else {
                boolean hasRow = cursor.moveToFirst();
                // getColumnIndex returns -1 when the provider has no DATA column.
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (hasRow && column_index != -1)
                    return cursor.getString(column_index);
                int name_index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                String name = hasRow && name_index != -1 ? cursor.getString(name_index) : contentUri.getLastPathSegment();
                // Only the name's last part is kept, so the copy stays inside the cache folder.
                File copy = new File(context.getCacheDir(), new File(name).getName());
                InputStream in = context.getContentResolver().openInputStream(contentUri);
                OutputStream out = new FileOutputStream(copy);
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; )
                    out.write(buffer, 0, n);
                in.close();
                out.close();
                return copy.getPath();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void run() {
        try {
            // The spinner is shown first so that every later failure path, including the outer
            // catch, has a visible spinner to hide.
            State.getInstance().spinner.setVisibility(View.VISIBLE);
            String SessionId = Session.getSession().sessionId;
            String url;
            // Phone and tablet browse activities upload to BrowsingdocId; every other activity
            // uses RoutingdocId. Example: domain D, session S, document 7 and category 3 give
            // D/Handlers/FileUploadHandler.ashx?sessionId=S&documentId=7&categoryFileId=3.
            if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity || State.getInstance().CurrentActivity == CurrentActivityName.TabletBrowseActivity)
                url = Session.getSession().Conf.GetDomain(context) + "/Handlers/FileUploadHandler.ashx?sessionId=" + SessionId +
                        "&documentId=" + State.getInstance().BrowsingdocId + "&categoryFileId=" + State.getInstance().FileCategoryId;
            else
                url = Session.getSession().Conf.GetDomain(context) + "/Handlers/FileUploadHandler.ashx?sessionId=" + SessionId +
                        "&documentId=" + State.getInstance().RoutingdocId + "&categoryFileId=" + State.getInstance().FileCategoryId;

            // The chosen URI string is kept in shared State.FileData before it is parsed.
            if (DataCamera.equals("NO"))
                State.getInstance().FileData = Data.getDataString();
            else
                State.getInstance().FileData = DataCamera;
            Uri uri = Uri.parse(State.getInstance().FileData);
            // getRealPathFromURI may copy the content into the cache first, so this can throw
            // IOException, which the outer catch turns into the failure toast.
            File file = new File(getRealPathFromURI(getContext(), uri));
            // log the handler address only, the query string carries the session id
            Log.d("ion", url.substring(0, url.indexOf("?")));
            State.getInstance().ShareClicked = true;
            Ion.with(context)
                    .load(url)
                    .setTimeout(60 * 60 * 1000)
                    .uploadProgressBar(State.getInstance().spinner)
                    .setMultipartFile("upload", "file/*", file)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // The response body is not read; success is decided only by e being
                            // null.
                            if (e == null) {

                                try {
                                    State.getInstance().spinner.setVisibility(View.GONE);
                                    Toast toast = Toast.makeText(context, context.getString(R.string.UploadedSuccessfully), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    // Reloads the file list of the same document and category that
                                    // was uploaded to, choosing the document id with the same
                                    // activity test as the URL.
                                    NetworkHelper helper = new NetworkHelper(context, new RepositoryJob(context));
                                    if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity || State.getInstance().CurrentActivity == CurrentActivityName.TabletBrowseActivity)
                                        helper.GetFileCategoryContent(State.getInstance().BrowsingdocId, State.getInstance().FileCategoryId);
                                    else
                                        helper.GetFileCategoryContent(State.getInstance().RoutingdocId, State.getInstance().FileCategoryId);

                                    // run is called directly, so it executes on the callback's
                                    // thread rather than being posted.
                                    new LocalizationRunnable(context).run();

                                } catch (Exception E1) {
                                    E1.printStackTrace();
                                }
                            } else {
                                try {
                                    State.getInstance().spinner.setVisibility(View.GONE);
                                    Toast toast = Toast.makeText(context, context.getString(R.string.UploadedUnSuccessfully), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }

                            }
                        }
                    });
        } catch (Exception e) {
            // A failure before the upload starts, such as a picked file that cannot be read.
            State.getInstance().spinner.setVisibility(View.GONE);
            // This toast keeps the default position, unlike the centered toasts in the callback.
            Toast.makeText(context, context.getString(R.string.UploadedUnSuccessfully), Toast.LENGTH_LONG).show();
        }
    }
}
