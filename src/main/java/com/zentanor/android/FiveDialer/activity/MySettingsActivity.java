/*
 * Shows the settings screen: a toolbar with an up arrow, and SettingsFragment placed in
 * settings_container.
 */
package com.zentanor.android.FiveDialer.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentanor.android.FiveDialer.R;

import settings.SettingsFragment;

public class MySettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.activity_my_settings);
        final Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar()!= null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Display the fragment as the main content.
        if (sis == null) {
            // Only added on a fresh start, because on recreation the fragment manager restores the
            // existing fragment and adding it again would stack a second copy.
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }
}
