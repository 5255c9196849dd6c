/*
 * Holds the three password strings from the dialog and, when run, builds a RepositoryJob handler
 * and a NetworkHelper bound to the stored context, then asks the helper to change the password.
 */
package com.welrorix.arcmate.View.ChangePassword;

import android.content.Context;

import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;

public class ChangePasswordRunnable implements Runnable {

    private Context context;
    private String OldPassword;
    private String NewPassword;
    private String NewPasswordConfirm;

    public ChangePasswordRunnable(Context context, String oldPw,
                                  String newPw, String newPwC) {
        this.context = context;
        OldPassword = oldPw;
        NewPassword = newPw;
        NewPasswordConfirm = newPwC;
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
            RepositoryJob handler = new RepositoryJob(context);
            NetworkHelper helper = new NetworkHelper(context, handler);
            // The confirmation is passed through unchanged; any check that it matches the new
            // password happens inside NetworkHelper, not here.
            helper.ChangePassword(OldPassword, NewPassword,
                    NewPasswordConfirm);
        } catch (Exception ex) {
        }
    }

}
