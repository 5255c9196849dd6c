/*
 * Runs in three stages tied together by callbacks. run shows a name prompt prefilled with the
 * title of the current activity's list item at State.FileIndex. OK builds a path under
 * Download/Temp from the typed name plus that item's comments field and starts an Ion download
 * there. The download callback passes the written file to share, which sends it through a
 * FileProvider URI with a MIME type from getFileType.
 */
package com.welrorix.arcmate.View.ImageFile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.CurrentActivityName;
import com.welrorix.arcmate.R;

import java.io.File;

/**
 * Asks the user for a file name, then downloads the url into the public Downloads/Temp folder
 * under that name and offers the file to other apps through the share chooser.
 */
public class ShareFileRunnable implements Runnable {

    /**
     * Used to inflate the prompt, build the dialog, run Ion and start the chooser, so it must be
     * able to show dialogs and start activities.
     */
    private Context context;
    private String url;
    /**
     * Starts as "default" and is replaced by the prompt text when OK is pressed.
     */
    private String name;


    public ShareFileRunnable(Context context, String url) {
        this.context = context;
        this.url = url;
        this.name = "default";
    }

    public static String getFileType(File file) {
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        if (extension != null) {
            String mime =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime == null) {
                return "application/*";
            } else {
                return mime;
            }
        }
        return null;
    }

    /**
     * Starts the share chooser for the file. Other apps read it through the app's FileProvider.
     */
    public static void share(Context context, File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The authority must match a FileProvider declared for the app, and the file must lie in a
        // path that provider exposes; otherwise getUriForFile throws IllegalArgumentException.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.welrorix.arcmate.fileprovider", file));
        share.setType(getFileType(file));
        // Without this grant the receiving app cannot open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Any exception while building or showing the dialog is swallowed, so nothing is shown and run
     * returns normally.
     */
    public void run() {
        try {
            LayoutInflater li = LayoutInflater.from(getContext());
            View promptsView = li.inflate(R.layout.prompt, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    getContext());

            alertDialogBuilder.setView(promptsView);

            final EditText userInput = (EditText) promptsView
                    .findViewById(R.id.Shared_file_name);

            // The name field starts with the title of the item at FileIndex, in the list of the
            // current activity.
            if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity)
                userInput.setText(DataAdapter.getInstance().getRoutingsItems()
                        .get(State.getInstance().FileIndex).getTitle());
            else
                userInput.setText(DataAdapter.getInstance().getRepositoryItems()
                        .get(State.getInstance().FileIndex).getTitle());

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                // The typed text becomes the file name as entered; nothing is
                                // added to it except the item's comments field below.
                                public void onClick(DialogInterface dialog, int id) {
                                    setName(userInput.getText().toString());

                                    try {
                                        // The path is relative to the public external storage
                                        // root. Example: a name "Report" and comments ".pdf" give
                                        // Download/Temp/Report.pdf.
                                        String path = Environment.DIRECTORY_DOWNLOADS + "/Temp";
                                        File tempDir = Environment.getExternalStoragePublicDirectory(path);
                                        // Creates the Temp folder if it is missing; the result is
                                        // not checked, and a folder that already exists is fine.
                                        tempDir.mkdirs();

                                        // The file name is added only in BrowseActivity or
                                        // MyJobsActivity; in any other activity the path stays the
                                        // Temp folder itself.
                                        if (State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity)
                                            path += "/" + getName() + DataAdapter.getInstance()
                                                    .getRepositoryItems().get(State.getInstance().FileIndex).getComments();
                                        if (State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity) {
                                            path += "/" + getName() + DataAdapter.getInstance()
                                                    .getRoutingsItems().get(State.getInstance().FileIndex).getComments();
                                        }

                                        // The download runs asynchronously; once it is complete
                                        // the file is shared. Nothing is done on error.
                                        Ion.with(getContext())
                                                .load(getUrl())
                                                .write(Environment.getExternalStoragePublicDirectory(path))
                                                .setCallback(new FutureCallback<File>() {
                                                    @Override
                                                    public void onCompleted(Exception e, File file) {
                                                        // e is null once the whole body has been written;
                                                        // file is then the written download, and any
                                                        // exception from share is swallowed.
                                                        if (e == null) {
                                                            try {
                                                                share(getContext(), file);
                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                    }
                                                });
                                    } catch (Exception ex) {

                                    }
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Closes the prompt without starting a download.
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // The dialog and the chooser use the same share string as their title.
            alertDialog.setTitle(context.getString(R.string.share));
            alertDialog.show();

        } catch (Exception e) {

        }

    }
}
