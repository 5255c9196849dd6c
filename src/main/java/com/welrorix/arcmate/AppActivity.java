/*
 * Routes the user at launch. It applies localization, shows the main layout with a blue action
 * bar, then reads stored configuration through the Session singleton. With no stored domain
 * address it opens connection settings marked as a first launch. With remembered credentials it
 * sets the session language to English and starts a network login with the stored username,
 * password, language and remember flag. Otherwise it opens the login screen.
 */
package com.welrorix.arcmate;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.welrorix.arcmate.DataAdapter.ConfigurationManager;
import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.Model.SessionLanguage;
import com.welrorix.arcmate.Networking.LoginJob;
import com.welrorix.arcmate.Networking.NetworkHelper;

public class AppActivity extends AppCompatActivity {
    ConfigurationManager configuration;
    ActionBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // run() is called directly, so localization finishes on this thread before the layout
            // is inflated.
            new LocalizationRunnable(AppActivity.this).run();
            try {
                setContentView(R.layout.activity_main);
                bar = getSupportActionBar();
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#3598DB"));
                bar.setBackgroundDrawable(colorDrawable);
                configuration = new ConfigurationManager();

                // The empty domain address is checked first, so no login is tried before a server
                // is configured.
                if (Session.getSession().Conf.GetDomainIP(AppActivity.this).equals("")) {
                    Intent intent = new Intent(AppActivity.this, ConnectionSettingsActivity.class);
                    intent.putExtra("first_lunch", true);
                    startActivity(intent);
                    // finish() keeps this routing screen off the back stack, as in the login
                    // branch below.
                    finish();
                } else {
                    if (Session.getSession().Conf.IsRemember(AppActivity.this)) {
                        Session.getSession().language = SessionLanguage.English;
                        LoginJob job = new LoginJob(AppActivity.this);
                        NetworkHelper NHelper = new NetworkHelper(AppActivity.this, job);
                        // Unlike the other two branches, this one leaves the activity open while
                        // the login call runs.
                        NHelper.Login(Session.getSession().Conf.GetUsername(AppActivity.this),
                                Session.getSession().Conf.GetPassword(AppActivity.this),
                                Session.getSession().Conf.GetLanguage(AppActivity.this),
                                Session.getSession().Conf.IsRemember(AppActivity.this));
                    } else {

                        final Intent intent = new Intent(AppActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
        } catch (Exception ex) {
        }
    }
}
