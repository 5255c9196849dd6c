/*
 * Keeps a server session alive by posting the session id to the service's Refresh endpoint every
 * two minutes while the app is in the foreground. onHandleIntent only schedules a non-daemon
 * Timer, whose own thread keeps firing after the intent has been handled. Each tick calls
 * isApplicationSentToBackground and runs refreshSession only when that returns false.
 */
package com.welrorix.arcmate;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welrorix.arcmate.DataAdapter.ConfigurationManager;
import com.welrorix.arcmate.DataAdapter.Session;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RefreshSessionService extends IntentService
{
	final static int REFRESH_SESSION_INTERVAL = 120000; // 2 minutes

	public RefreshSessionService()
	{
		super("RefreshSessionService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Timer timer = new Timer(false);
		timer.scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				if (!isApplicationSentToBackground(getApplicationContext())) // do not refresh if application in background
					refreshSession();
			}

		}, REFRESH_SESSION_INTERVAL, REFRESH_SESSION_INTERVAL);
	}

	public void refreshSession()
	{
		// The URL is the configured service address plus "/Refresh"; the reply and any error are
		// dropped by the empty callback.
		String baseURL = Session.getSession().Conf.GetServiceURL(getApplicationContext()) + "/Refresh";
		Ion.with(getApplicationContext())
				.load(baseURL).setTimeout(ConfigurationManager.LongOperationTimeOut).
				setBodyParameter("sessionId", Session.getSession().sessionId)
				.asString().setCallback(new FutureCallback<String>()
		{
			@Override
			public void onCompleted(Exception e, String result)
			{

			}
		});
	}

	public boolean isApplicationSentToBackground(final Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost running task is checked; an empty list counts as foreground, so the
		// refresh still runs.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return !tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
	}
}
