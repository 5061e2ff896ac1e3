package com.zentanor.android.FiveDialer;

import g1.b_2;

public class FiveCardDialerApp extends b_2 {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
