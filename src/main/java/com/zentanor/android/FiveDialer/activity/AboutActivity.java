/*
 * Shows the about screen, with a toolbar whose home arrow navigates up to the parent activity.
 * Views that send their clicks to onClick either open the URL stored in their tag or dial the
 * customer care number from string resources. Dialing builds a tel: URI and then chooses between a
 * direct call and a handoff to the system dialer, based on the runtime call permission. Any
 * failure is logged to Crashlytics and shown to the user as a toast.
 */
package com.zentanor.android.FiveDialer.activity;

import androidx.core.app.NavUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.zentanor.android.FiveDialer.R;

import app.dialer.CallHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    public AboutActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.activity_about);
        final Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        setSupportActionBar(toolbar);
        enableHomeUp();

    }

    /**
     * The action bar exists only after setSupportActionBar has run in onCreate, so the null check
     * keeps this from throwing when no toolbar is set.
     */
    private void enableHomeUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    /**
     * Uri.encode escapes characters such as '#' so they stay part of the number instead of being
     * read as URI syntax. On API 23 and above without CALL_PHONE, it falls back to ACTION_DIAL,
     * which needs no permission and lets the user confirm. Below API 23, ACTION_CALL is used
     * directly. Any exception, for example when no activity handles the intent, ends in a
     * Crashlytics log and a toast instead of a crash.
     */
    @SuppressLint("MissingPermission")
    public void dialNumber(String aNumber) {
        try {
            String uri = "tel:" + Uri.encode(aNumber);
            Intent i;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Call directly only when the permission is granted, otherwise open the dialer
                if (ContextCompat.checkSelfPermission(AboutActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    i = new Intent(Intent.ACTION_CALL);
                    i.setData(Uri.parse(uri));
                } else {
                    i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse(uri));
                }
            } else {
                i = new Intent(Intent.ACTION_CALL);
                i.setData(Uri.parse(uri));
            }
            startActivity(i);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("E/AboutActivity: dialNumber() failed" + e);
            new CallHelper().showToast(this, "Unable to Make Call", Toast.LENGTH_LONG);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // android.R.id.home is the up arrow that enableHomeUp turns on; every other item goes to
        // the superclass.
        if (i == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * A tag takes priority over the view id, so a customer care button that carries a tag would
     * open that URL instead of dialing.
     */
    @Override
    public void onClick(View v){
        if(v.getTag() != null){
            CallHelper.openUrl(this, v.getTag().toString());
        } else if(v.getId() == R.id.btnCustomerCare){
            dialNumber(getString(R.string.CustomerCare));
        }
    }
}
