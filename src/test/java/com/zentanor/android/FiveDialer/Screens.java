/*
 * Test helpers that put the app into a known state and act on its screens through Robolectric.
 * They write preferences, grant permissions, start MainActivity with background tasks forced to
 * finish, click tabs and views, and answer or skip the permission dialogs the screens start. Most
 * actions end by running the main looper's queued work, so callers can assert right after them.
 */
package com.zentanor.android.FiveDialer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import com.zentanor.android.FiveDialer.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

/**
 * Drives the app as a person would: saved settings, permissions, the launcher activity, tabs.
 */
public final class Screens {
    private Screens() {
    }

    public static SharedPreferences prefs() {
        // Default shared preferences of the test application; every helper here writes through
        // this one store.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Saves a card, India as destination, the default access number on du. */
    public static void saveIndianCard(String card) {
        // commit writes synchronously, so the values are in place before an activity is started.
        prefs().edit().putString("FiveDialer_card_no", card).putString("FiveDialer_dial_language", "2")
                .putString("FiveDialer_destination_country", "356").putString("FiveDialer_dialer_no", "800505")
                .putString("FiveDialer_Mobile_Operator", "du").putBoolean("FiveDialer_confirm_before_call", false)
                .putBoolean("FiveDialer_avoid_call_ended", true).commit();
    }

    public static void grantCalls() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    /** Background loads run on their own thread, and the caller waits for them. */
    public static ActivityController<MainActivity> startMain() {
        // Each AsyncTask runs on a new thread and the caller joins it, so execute returns only
        // after the background work is done; an interrupt becomes an IllegalStateException.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // setup takes the activity through create, start and resume, and into a visible window.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Clicks the tab's header, then lets queued and background work finish. */
    public static void selectTab(MainActivity activity, int index) {
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Answers the screen's next permission request as the permission dialog would, granting or
     * denying all it asks; returns the request code it was sent with.
     */
    public static int answerPermissions(Activity activity, boolean grant) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Skips other activities started for a result; a permission request must be in the queue,
        // or request becomes null.
        while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
            request = shadow.getNextStartedActivityForResult();
        }
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (grant) {
            // Grants before delivering the result, so permission checks the screen makes in its
            // result handler already see the grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // One result per requested name, all with the same value.
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
        return request.requestCode;
    }

    /** The next activity the screen started, past permission requests, or null. */
    public static Intent nextStarted(Activity activity) {
        // Each call consumes entries from the shadow's queue, so permission intents skipped here
        // are gone for later calls.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
