/*
 * Fills its preference screen from the pref_general XML; when rootKey is non-null, only the nested
 * screen with that key is shown.
 */
package settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.zentanor.android.FiveDialer.R;

/**
 * Shows the general preferences; pref_general makes each preference show its value.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_general, rootKey);
    }
}
