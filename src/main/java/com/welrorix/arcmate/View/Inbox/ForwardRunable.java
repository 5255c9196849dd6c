/*
 * Opens SendEmailFragment in forward mode for the inbox email at Index.
 */
package com.welrorix.arcmate.View.Inbox;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.welrorix.arcmate.Model.EmailOperation;

/**
 * Forward the selected email
 */
public class ForwardRunable implements Runnable {
    private Context context;
    private int Index;

    //initiate runnable
    public ForwardRunable(Context c, int index) {
        context = c;
        Index = index;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void run() {
        try {
            SendEmailFragment sendEmailFragment = SendEmailFragment.newInstance(Index, EmailOperation.FORWARD);
            // context must be an AppCompatActivity for the fragment manager; any other Context
            // fails the cast, and the exception is swallowed.
            sendEmailFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "Send email");
        } catch (Exception e) {
        }
    }
}
