/*
 * Resolves the package's launch intent, builds whichever activity it names, and prints its title,
 * the entry names of the button panel's children, the WebView's last loaded URL and, when an alert
 * dialog shows, its title, message and two button labels. Nothing is asserted, so the test passes
 * whenever the activity starts and the printed output is the result.
 */
package com.soltevo.marketing.docsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Starts the app the way Android's launcher does and prints what shows; the README's start command.
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class name comes from the manifest's launcher entry, so renaming the main activity
		// needs no change here; asSubclass throws ClassCastException for a non-Activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		System.out.println("Started " + launch.getComponent().getShortClassName() + ", title: " + activity.getTitle());
		ViewGroup panel = activity.findViewById(R.id.button_panel);
		for (int i = 0; i < panel.getChildCount(); i++) {
			View button = panel.getChildAt(i);
			// getResourceEntryName throws Resources.NotFoundException for a child without an id,
			// so every panel child needs one.
			System.out.println("  button " + activity.getResources().getResourceEntryName(button.getId()));
		}
		WebView web = activity.findViewById(R.id.webview);
		System.out.println("  WebView: " + shadowOf(web).getLastLoadedUrl());
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog dialog && dialog.isShowing()) {
			System.out.println("On top, dialog \"" + shadowOf(dialog).getTitle() + "\":\n  " + shadowOf(dialog).getMessage());
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
				Button button = dialog.getButton(which);
				System.out.println("  [" + button.getText() + "]");
			}
		}
	}
}
