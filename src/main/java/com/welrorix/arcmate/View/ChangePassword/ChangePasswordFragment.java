/*
 * A dialog that collects the old password, the new password and its confirmation, then hands all
 * three to ChangePasswordRunnable when the save button is pressed. When its view is built it
 * registers itself in the shared State singleton, and it records the new password there before
 * each request. All view setup is inside one try block that discards any exception, so if a step
 * fails, the inflated view is still returned with only the widgets wired before that step.
 */
package com.welrorix.arcmate.View.ChangePassword;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.R;

public class ChangePasswordFragment extends DialogFragment {
    Button SavePassword;
    EditText oldPassword, newPassword, newPasswordConfirm;
    ChangePasswordRunnable runnable;

    public ChangePasswordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password_fragment, container,
                false);
        try {
            // Makes this dialog instance reachable through the shared State before any widget is
            // looked up.
            State.getInstance().changePasswordFragment = this;
            SavePassword = (Button) view.findViewById(R.id.save_newPass);
            oldPassword = (EditText) view.findViewById(R.id.old_password);
            newPassword = (EditText) view.findViewById(R.id.new_password);
            newPasswordConfirm = (EditText) view
                    .findViewById(R.id.new_password_confirm);

            SavePassword.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String oldPasswordString = oldPassword.getText().toString();
                    String newPasswordString = newPassword.getText().toString();
                    String newPasswordConfirmString = newPasswordConfirm.getText()
                            .toString();
                    // Stored in State before the request is made, with no comparison to the
                    // confirmation here, so State holds the typed value even when the two entries
                    // differ.
                    State.getInstance().newPassword = newPasswordString;
                    runnable = new ChangePasswordRunnable(getActivity(),
                            oldPasswordString, newPasswordString,
                            newPasswordConfirmString);
                    // run() is called directly on the click's thread rather than handed to a
                    // Thread or executor.
                    runnable.run();
                }
            });
            getDialog().setTitle(getString(R.string.Change_password));
        } catch (Exception ex) {
        }
        return view;
    }
}
