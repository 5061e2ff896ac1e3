/*
 * Preference screen helpers that keep each preference's summary showing its current value.
 * bindSummary attaches one shared change listener and calls it once with the stored value, read as
 * a boolean for checkbox and switch preferences and as a string otherwise. The listener shows
 * ListPreference values by their display entry and every other value as plain text.
 * GeneralPreferenceFragment loads the general preference XML and binds seven keys this way.
 */
package com.zentanor.android.FiveDialer.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.zentanor.android.FiveDialer.R;

/**
 * A {@link PreferenceActivity} that presents a set of application settings.
 */
public abstract class SettingsActivity extends PreferenceActivity {
    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener changeListener = (preference, value) -> {
        // Returning true from updateSummary tells the framework to accept and save the new value.
        return updateSummary(preference, value);
    };

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #changeListener
     */
    static void bindSummary(Preference preference) {
        bindPreference(preference);
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #changeListener
     */
    private static void bindPreference(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(changeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        if (preference instanceof CheckBoxPreference || preference instanceof SwitchPreference) {
            // Unset keys read as false for checkbox and switch preferences and as an empty string
            // otherwise, so a preference that was never set shows "false" or an empty summary.
            changeListener.onPreferenceChange(preference, PreferenceManager
                    .getDefaultSharedPreferences(preference.getContext()).getBoolean(preference.getKey(), false));
        } else {
            changeListener.onPreferenceChange(preference, PreferenceManager
                    .getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
        }
    }

    /**
     * For a ListPreference, the raw value is mapped to its display entry. For example, entry
     * values {"a","b"} with entries {"First","Second"} turn "b" into index 1 and show "Second". A
     * value not in the list gives index -1 and clears the summary. Other preferences show
     * value.toString(), so a checkbox shows "true" or "false".
     */
    private static boolean updateSummary(Preference preference, Object value) {
        CharSequence summary = value.toString();

        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            ListPreference list = (ListPreference) preference;
            int aIndex = list.findIndexOfValue(summary.toString());

            // Set the summary to reflect the new value.
            summary = aIndex >= 0 ? list.getEntries()[aIndex] : null;
        }
        preference.setSummary(summary);

        return true;
    }

    /**
     * This fragment shows general preferences only.
     */
    @TargetApi(11) public static class GeneralPreferenceFragment extends PreferenceFragment {
        /**
         * Each key passed to findPreference must exist in R.xml.pref_general, because
         * bindPreference calls methods on the result.
         */
        @Override public void onCreate(Bundle sis) {
            super.onCreate(sis);
            addPreferencesFromResource(R.xml.pref_general);

            // Bind the summaries of the preferences to their values. When
            // their values change, their summaries are updated to reflect
            // the new value.

            bindSummary(findPreference("FiveDialer_card_no"));
            bindSummary(findPreference("FiveDialer_dial_language"));
            bindSummary(findPreference("FiveDialer_destination_country"));
            bindSummary(findPreference("FiveDialer_dialer_no"));
            bindSummary(findPreference("FiveDialer_Mobile_Operator"));
            bindSummary(findPreference("FiveDialer_confirm_before_call"));
            bindSummary(findPreference("FiveDialer_avoid_call_ended"));
        }
    }
}
