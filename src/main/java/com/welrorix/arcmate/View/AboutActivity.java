/*
 * Shows a localized title and a version line built from the installed package's versionName. It
 * also turns on the action bar's Up arrow, which just finishes the activity.
 */
package com.welrorix.arcmate.View;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.welrorix.arcmate.LocalizationRunnable;
import com.welrorix.arcmate.R;

/**
 * Shows the app name and its version. Opened from the drawer's About item; Up and Back return
 * there.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new LocalizationRunnable(this).run();
            setContentView(R.layout.activity_about);
            setTitle(R.string.nav_about);
            TextView version = (TextView) findViewById(R.id.about_version);
            // The text is the Version string, a space and the versionName, for example "Version
            // 1.0". A NameNotFoundException from getPackageInfo ends in the empty catch.
            version.setText(getString(R.string.Version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing, rather than starting a parent activity, returns to the screen below it in the
        // back stack.
        finish();
        return true;
    }
}
