package com.welrorix.arcmate;

import android.content.Context;
import android.content.res.Configuration;

import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.Model.SessionLanguage;

import java.util.Locale;

/**
 * Applies the locale of the stored language, mapped as ChangeLocalRunnable maps it. Nothing is
 * saved and no screen is left, so it can run in every onCreate. Callers run it directly.
 */
public class LocalizationRunnable implements Runnable {

    private Context context;

    public LocalizationRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            int language = Session.getSession().Conf.GetLanguage(context);

            // Fallback for 0 (never saved) or any unknown number, as in ChangeLocalRunnable.
            Locale myLocale = new Locale("en", "US");

            if (language == SessionLanguage.English.getInt()) {
                myLocale = new Locale("en", "US");
            } else if (language == SessionLanguage.Arabic.getInt()) {
                myLocale = new Locale("ar");
            } else if (language == SessionLanguage.French.getInt()) {
                myLocale = new Locale("fr");
            }

            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            context.getResources().updateConfiguration(config, null);
        } catch (Exception e) {
        }
    }
}
