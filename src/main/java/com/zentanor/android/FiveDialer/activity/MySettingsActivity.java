package com.zentanor.android.FiveDialer.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.zentanor.android.FiveDialer.R;

import settings.SettingsFragment;

public class MySettingsActivity extends g.b_2 {
    @Override
    protected void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.activity_my_settings);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        k0(toolbar);

        if(a0()!= null) {
            a0().r(true);
        }

        // Display the fragment as the main content.
        if (sis == null) {
            Q().l().p(R.id.settings_container, new SettingsFragment()).h();
        }
    }
}
