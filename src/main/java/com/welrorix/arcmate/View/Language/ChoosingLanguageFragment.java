/*
 * Shows a dialog of three radio buttons and checks the language currently saved in the session
 * configuration, coloring it blue. A tap on a button becomes a ChangeLocalRunnable for that
 * language. The runnable runs synchronously on the UI thread inside the click handler and the
 * dialog closes right after, so the locale switch and any logout or login relaunch happen before
 * dismissal.
 */
package com.welrorix.arcmate.View.Language;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.Model.SessionLanguage;
import com.welrorix.arcmate.R;

/**
 * Dialog fragment for choosing the application language.
 */
public class ChoosingLanguageFragment extends DialogFragment {

	RadioButton English;
	RadioButton French;
	RadioButton Arabic;

	/**
	 * Holds the runnable from the most recent click; each click builds a new one.
	 */
	ChangeLocalRunnable runnable;

	public ChoosingLanguageFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_language, container, false);
		try {

			English = (RadioButton) v.findViewById(R.id.English);
			Arabic = (RadioButton) v.findViewById(R.id.Arabic);
			French = (RadioButton) v.findViewById(R.id.French);

			// GetLanguage returns the stored int, which is compared with each enum's getInt(); any
			// value that is neither English nor Arabic falls through to the French branch below.
			if(Session.getSession().Conf.GetLanguage(getActivity()) == SessionLanguage.English.getInt()){

				// The saved language is shown in blue text and the other two in black.
				English.setTextColor(getResources().getColor(R.color.blueTxt));

				Arabic.setTextColor(getResources().getColor(R.color.blackTxt));
				French.setTextColor(getResources().getColor(R.color.blackTxt));


				English.setChecked(true);
			}
			else if(Session.getSession().Conf.GetLanguage(getActivity()) == SessionLanguage.Arabic.getInt()){

				English.setTextColor(getResources().getColor(R.color.blackTxt));

				Arabic.setTextColor(getResources().getColor(R.color.blueTxt));
				French.setTextColor(getResources().getColor(R.color.blackTxt));

				Arabic.setChecked(true);
			}
			else {

				English.setTextColor(getResources().getColor(R.color.blackTxt));

				Arabic.setTextColor(getResources().getColor(R.color.blackTxt));
				French.setTextColor(getResources().getColor(R.color.blueTxt));

				French.setChecked(true);
			}


			English.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					// The isChecked test means the runnable fires only when the click leaves this
					// button checked.
					if(English.isChecked()){

						runnable = new ChangeLocalRunnable(getActivity(),SessionLanguage.English);
						// run() is called directly rather than posted to a thread, so the change
						// is finished before dismiss().
						runnable.run();
						dismiss();

					}

				}
			});

			Arabic.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					if(Arabic.isChecked()){

						runnable = new ChangeLocalRunnable(getActivity(),SessionLanguage.Arabic);
						runnable.run();
						dismiss();

					}

				}
			});

			French.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					if(French.isChecked()){

						runnable = new ChangeLocalRunnable(getActivity(),SessionLanguage.French);
						runnable.run();
						dismiss();

					}

				}
			});

			getDialog().setTitle(getString(R.string.ChooseLang));


		} catch (Exception e) {
		}

		return v;
	}

}
