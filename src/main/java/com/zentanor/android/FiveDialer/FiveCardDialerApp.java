/*
 * Application entry point that inherits multidex support and adds no startup work of its own.
 */
package com.zentanor.android.FiveDialer;

import androidx.multidex.MultiDexApplication;

public class FiveCardDialerApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
