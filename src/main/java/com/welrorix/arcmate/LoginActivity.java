/*
 * Collects a user name and password, refuses empty fields with a toast, stores the remember
 * choice, and passes the credentials and the stored language number to NetworkHelper with a
 * LoginJob callback. The form starts with the stored user name and remember flag; the password box
 * is not filled. Two other buttons open the connection settings screen and the language dialog.
 * onCreate registers this screen in State before applying the locale, so jobs that finish
 * State.Current act on this instance.
 */
package com.welrorix.arcmate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.CurrentActivityName;
import com.welrorix.arcmate.Networking.LoginJob;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.View.Language.ChoosingLanguageFragment;

/**
 * Login screen. LoginJob decides where to go next: the repository list on success, a fresh login
 * screen otherwise.
 */
public class LoginActivity extends AppCompatActivity {

    EditText userName;
    EditText password;
    CheckBox remember;
    Button login;
    Button settings;
    Button language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Set first: ChangeLocalRunnable finishes State.Current and starts a new login screen
            // when CurrentActivity is LoginActivity.
            State.getInstance().Current = this;
            State.getInstance().CurrentActivity = CurrentActivityName.LoginActivity;
            // Both the instance field and the static State.CurrentAct are set, so code that reads
            // either one sees the login screen.
            State.CurrentAct = CurrentActivityName.LoginActivity;
            // Runs before setContentView so that the layout's strings resolve in the stored
            // language.
            new LocalizationRunnable(this).run();
            setContentView(R.layout.activity_login);

            userName = (EditText) findViewById(R.id.login_username);
            password = (EditText) findViewById(R.id.login_password);
            remember = (CheckBox) findViewById(R.id.login_remember);
            login = (Button) findViewById(R.id.login_button);
            settings = (Button) findViewById(R.id.login_settings);
            language = (Button) findViewById(R.id.login_language);

            // Only the user name comes from storage, so a manual login always needs the password
            // typed again.
            userName.setText(Session.getSession().Conf.GetUsername(this));
            remember.setChecked(Session.getSession().Conf.IsRemember(this));

            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Neither field is trimmed, so a name of spaces passes the empty check below
                    // and is sent as typed.
                    String user = userName.getText().toString();
                    String pass = password.getText().toString();
                    if (user.equals("") || pass.equals("")) {
                        Toast.makeText(LoginActivity.this, getString(R.string.EmptyCredentials), Toast.LENGTH_LONG).show();
                        return;
                    }
                    boolean checked = remember.isChecked();
                    // LoginJob reads isRemember and only ever calls Remember, so an unchecked box
                    // is stored here.
                    Session.getSession().isRemember = checked;
                    // The DontRemember call clears what an earlier checked login stored, not only
                    // the flag for this attempt.
                    if (!checked)
                        Session.getSession().Conf.DontRemember(LoginActivity.this);
                    // The third argument is the stored language number, for example 3 after French
                    // was chosen. The last argument is the same remember flag just put in Session.
                    new NetworkHelper(LoginActivity.this, new LoginJob(LoginActivity.this)).Login(user, pass,
                            Session.getSession().Conf.GetLanguage(LoginActivity.this), checked);
                }
            });

            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No first_lunch extra is added, so on save ConnectionSettingsActivity only
                    // finishes and this login screen is shown again.
                    startActivity(new Intent(LoginActivity.this, ConnectionSettingsActivity.class));
                }
            });

            language.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog's choice restarts this screen in the new language.
                    new ChoosingLanguageFragment().show(getSupportFragmentManager(), "Choose language");
                }
            });
        } catch (Exception ex) {
        }
    }
}
