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

/**
 * Edits the service address (host or host:port) and the https flag. Opened by AppActivity with the
 * "first_lunch" extra it goes on to the login screen; opened from the login screen it returns there.
 */
public class ConnectionSettingsActivity extends AppCompatActivity {

    EditText address;
    CheckBox secure;
    Button save;
    boolean firstLunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new LocalizationRunnable(this).run();
            setContentView(R.layout.activity_connection_settings);
            setTitle(R.string.ConnectionSettings);
            firstLunch = getIntent().getBooleanExtra("first_lunch", false);

            address = (EditText) findViewById(R.id.connection_address);
            secure = (CheckBox) findViewById(R.id.connection_secure);
            save = (Button) findViewById(R.id.connection_save);

            address.setText(Session.getSession().Conf.GetDomainIP(this));
            secure.setChecked(Session.getSession().Conf.IsSecureConnection(this));

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only host[:port] is stored: GetDomain and API_URLs add the scheme and the
                    // service path themselves, so a typed scheme or trailing slash is dropped.
                    String ip = address.getText().toString().trim().replaceFirst("^[A-Za-z]+://", "").replaceAll("/+$", "");
                    // AppActivity reads an empty address as "not configured".
                    if (ip.equals("")) {
                        Toast.makeText(ConnectionSettingsActivity.this, getString(R.string.EmptyAddress), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Session.getSession().Conf.SaveDomainIP(ConnectionSettingsActivity.this, ip);
                    Session.getSession().Conf.SaveSecureConnection(ConnectionSettingsActivity.this, secure.isChecked());
                    // On the first launch AppActivity has already finished, so the login screen is
                    // started here.
                    if (firstLunch) {
                        startActivity(new Intent(ConnectionSettingsActivity.this, LoginActivity.class));
                    }
                    finish();
                }
            });
        } catch (Exception ex) {
        }
    }
}
