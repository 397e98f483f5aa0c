package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-report service, which is not served here: start() only notes that crash
 * reporting would begin, and no report is ever sent.
 */
public final class Crashlytics {

	private Crashlytics() {
	}

	public static void start(Context context) {
		Log.d("Crashlytics", "crash reporting stand-in started for " + context.getPackageName());
	}
}
