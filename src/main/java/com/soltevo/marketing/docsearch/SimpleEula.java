/*
 * Builds a non-cancelable dialog holding the update notes and licence text; agreeing stores a flag
 * in the default shared preferences so later show() calls return at once.
 */
package com.soltevo.marketing.docsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// Shows the licence agreement until the user agrees; disagreeing closes the app.
public class SimpleEula {
	private static final String EULA_KEY = "eulaAccepted";
	private final Activity mActivity;

	public SimpleEula(Activity context) {
		mActivity = context;
	}

	public void show() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// A missing key reads as false, so a fresh install or cleared preferences brings the
		// dialog back.
		if (prefs.getBoolean(EULA_KEY, false)) {
			return;
		}
		new AlertDialog.Builder(mActivity)
				.setTitle(R.string.app_name)
				.setMessage(mActivity.getString(R.string.updates) + "\n\n" + mActivity.getString(R.string.eula))
				.setCancelable(false)
				.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// commit() writes synchronously, so a relaunch right after agreeing
						// already skips the dialog.
						prefs.edit().putBoolean(EULA_KEY, true).commit();
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mActivity.finish();
					}
				})
				.show();
	}
}
