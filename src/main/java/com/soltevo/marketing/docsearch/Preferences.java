package com.soltevo.marketing.docsearch;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// The settings screen; its values are read back by netappLibrarySearchActivity.getPrefs().
public class Preferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
