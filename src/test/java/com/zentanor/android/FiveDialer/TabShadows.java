/*
 * Holds two empty shadows whose @Implements targets take the place of Robolectric's TabHost and
 * TabSpec shadows in tests that list them.
 */
package com.zentanor.android.FiveDialer;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadows keep tabs out of the TabWidget; these empty ones let the
 * platform's TabHost run, so tabs show and can be clicked.
 */
public class TabShadows {
    /**
     * Extending ShadowViewGroup keeps the usual view-group shadowing for everything else.
     */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
