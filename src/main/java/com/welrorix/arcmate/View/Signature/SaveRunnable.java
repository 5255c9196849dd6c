/*
 * Sends a signature stamp for the current page to the server. It builds a tab-separated stamp
 * record from the stamp corner coordinates in State. If State.SignWithHand is set, it PNG-encodes
 * State's drawn bitmap, Base64-encodes it and sends it with the stamp. Otherwise it sends
 * State.SplitId, which names a stored signature chosen earlier. Any exception is swallowed.
 */
package com.welrorix.arcmate.View.Signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;

import java.io.ByteArrayOutputStream;

public class SaveRunnable implements Runnable {
    private Context context;
    private  String ImageUrl;
    public SaveRunnable(Context context, String ImageUrl) {
        this.context = context;
        this.ImageUrl= ImageUrl;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try{
            // For example, left corner (10, 20) and right corner (110, 60) give
            // "Stamp\t10\t20\t110\t60".
            String StampData="Stamp"+"\t"+State.getInstance().x_left+"\t"+State.getInstance().y_left +"\t"+State.getInstance().x_right+"\t"+State.getInstance().y_right;
        // SignatureOnClicRunnabe clears this flag when a stored signature is chosen, which selects
        // the SplitId branch below.
        if (State.getInstance().SignWithHand) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            State.getInstance().signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] Binaryfile = stream.toByteArray();
            String base64 = Base64.encodeToString(Binaryfile, Base64.DEFAULT);
            NetworkHelper Helper = new NetworkHelper(context, new RepositoryJob(context));
            // The page index is turned into a string by concatenating it with an empty string.
            Helper.SignPaperWithHand(State.getInstance().FileId, "" + State.getInstance().FilePageIndex, StampData, base64);
        } else {
            NetworkHelper Helper = new NetworkHelper(context, new RepositoryJob(context));
            Helper.SignPaper(State.getInstance().FileId, "" + State.getInstance().FilePageIndex, State.getInstance().SplitId, StampData);
        }
        }catch (Exception e){}
    }
}
