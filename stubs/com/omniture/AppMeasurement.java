// Stand-in for Omniture's AppMeasurement analytics library, which no registry serves.
// It sends nothing: track() only logs the values that the real library would send.
package com.omniture;

import android.app.Application;
import android.util.Log;

public class AppMeasurement {
	public String account, channel, trackingServer, pageName, prop12, prop13, prop14, prop15;
	public boolean debugTracking;

	public AppMeasurement(Application application) {
	}

	public void track() {
		Log.i("AppMeasurement", "track " + account + "@" + trackingServer + " pageName=" + pageName
				+ " channel=" + channel + " prop12=" + prop12 + " prop13=" + prop13
				+ " prop14=" + prop14 + " prop15=" + prop15);
	}
}
