package com.welrorix.arcmate.View.Inbox;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * when user long click on email you get all email operation(reply, forward ,
 * delete )
 */
public class EmailOnLongClickRunable implements Runnable {
	// parameters
	private Context context;
	private int Index;

	// initiate runnable
	public EmailOnLongClickRunable(Context c, int index) {
		context = c;
		Index = index;

	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The context must be an AppCompatActivity; otherwise the cast fails and no dialog is shown.
	 */
	public void run() {
		try {
			EmailOperationFragment emailOperationFragment = EmailOperationFragment
					.newInstance(Index);
			emailOperationFragment.show(((AppCompatActivity) context).getSupportFragmentManager(),
					"Email operation");
		} catch (Exception e) {
		}

	}

}
