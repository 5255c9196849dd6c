/*
 * Opens the compose dialog in reply mode for the inbox message at the given index, using the
 * context's support fragment manager.
 */
package com.welrorix.arcmate.View.Inbox;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.welrorix.arcmate.Model.EmailOperation;

public class ReplyRunable implements Runnable {

    private Context context;
    private int Index;
    public ReplyRunable(Context context,int Index) {
        this.context = context;
        this.Index = Index;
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
            SendEmailFragment sendEmailFragment;
            sendEmailFragment = SendEmailFragment.newInstance(this.Index, EmailOperation.REPLY);
            // The context must be an AppCompatActivity. If the cast or the show call throws, the
            // exception is swallowed and no dialog appears.
            sendEmailFragment.show(((AppCompatActivity) this.context).getSupportFragmentManager(), "Send email");

        } catch (Exception e) {

        }
    }
}
