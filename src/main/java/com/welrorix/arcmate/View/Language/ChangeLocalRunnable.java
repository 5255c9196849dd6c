/*
 * Applies a language choice to the whole app. It resets the shared navigation flags in State,
 * saves the chosen language through the session configuration, and switches both the default
 * Locale and the context's resource configuration. It then restarts the user flow: on browse or
 * jobs screens it clears the breadcrumb and logs out, and on the login screen it finishes the
 * current activity and opens LoginActivity again. Callers build it with a context and a language
 * and call run() directly.
 */
package com.welrorix.arcmate.View.Language;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.LoginActivity;
import com.welrorix.arcmate.Model.CurrentActivityName;
import com.welrorix.arcmate.Model.SessionLanguage;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;

import java.util.Locale;

public class ChangeLocalRunnable  implements Runnable{
	
	/**
	 * Language picked by the user; only English, Arabic and French lead to a saved setting.
	 */
	private SessionLanguage Language;
	
	private Context context;
	
public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

public ChangeLocalRunnable(Context ctx,SessionLanguage lang){
		
		context = ctx;
		
		Language = lang;
	
	}
	
	@Override
	public void run() {
		
		try{
			

			 // Flags are reset before the locale change, so the screen reached after logout or
			 // relaunch starts in plain browsing mode with no search, attachment, upload, open
			 // file or open repository left over.
			 State.getInstance().QuickSearchIsOn = false;
			 State.getInstance().AttachmentSelected = false;
			 State.getInstance().CanUpload = false;
			 State.getInstance().fileIsShowing = false;
			 State.getInstance().isRepoOpened = false;
			 State.getInstance().DrawerRunnableClicked = true;
			 State.getInstance().isBrowsing = true;
			
			// Fallback: any other value, including null, keeps en-US and saves nothing.
			Locale myLocale = new Locale("en", "US");
			
			if(Language == SessionLanguage.English){
				
				myLocale = new Locale("en", "US");
				Session.getSession().Conf.SaveLanguage(context,SessionLanguage.English);
			}
			else if(Language == SessionLanguage.Arabic){
				
				myLocale = new Locale("ar");
				Session.getSession().Conf.SaveLanguage(context,SessionLanguage.Arabic);

			}
			else if(Language == SessionLanguage.French){
				
				myLocale = new Locale("fr");
				Session.getSession().Conf.SaveLanguage(context,SessionLanguage.French);

			}
			
			
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			
			// Only resources read through this context after this call see the new locale; views
			// already on screen keep their text until recreated, which is why the branches below
			// restart the flow.
			context.getResources().updateConfiguration(config, null);	

			if(State.getInstance().CurrentActivity == CurrentActivityName.BrowseActivity || State.getInstance().CurrentActivity == CurrentActivityName.MyJobsActivity ){
				
				State.getInstance().BreadCrumb.ClearBreadCrumb();
				NetworkHelper networkHelper = new NetworkHelper(context, new RepositoryJob(context));
				networkHelper.Logout();
			}
			else if(State.getInstance().CurrentActivity == CurrentActivityName.TabletBrowseActivity || State.getInstance().CurrentActivity == CurrentActivityName.MyJobsTabletActivity ){
				State.getInstance().BreadCrumb.ClearBreadCrumb();
				NetworkHelper networkHelper = new NetworkHelper(context, new RepositoryJob(context));
				networkHelper.Logout();
			}
			else if(State.getInstance().CurrentActivity == CurrentActivityName.LoginActivity ){
				
				// Current is the live activity; finishing it and starting a fresh LoginActivity
				// redraws the login screen in the new language. Activities not named in these
				// branches get no restart.
				State.getInstance().Current.finish();
				Intent i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			
			
					 
		}
		catch(Exception e){}
	}

}
