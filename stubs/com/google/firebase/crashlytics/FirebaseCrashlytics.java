/* Stand-in for the crash-report SDK, which is not served here: it writes its log lines to the device log. */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * The message is never kept for a crash report, unlike Crashlytics, which attaches logged
     * messages to the next report it sends.
     */
    public void log(String message) {
        Log.i("FirebaseCrashlytics", message);
    }
}
