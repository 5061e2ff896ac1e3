/*
 * Resolves the launcher activity from the package manager and starts it. Checks the toolbar, three
 * tabs kept in step with three pager pages, the startup permission request and the ad view, then
 * draws the window to an image for inspection.
 */
package com.zentanor.android.FiveDialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.zentanor.android.FiveDialer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and writes what it shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensMainActivityWithToolbarTabsAndPages() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FiveCardDialerApp);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The component named in the manifest is loaded by class name, so a changed launcher entry
        // fails the next assertion.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(MainActivity.class, launcher);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertNotNull(((AppCompatActivity) activity).getSupportActionBar());
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        ViewPager pages = activity.findViewById(R.id.view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        // Paging moves the tab, and clicking a tab moves the pager.
        pages.setCurrentItem(1);
        assertEquals(1, tabs.getCurrentTab());
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(0);
        // Runs queued main-thread work before the last permission request is read; it must carry
        // code 6001.
        Screens.idle();
        assertEquals(6001, shadowOf(activity).getLastRequestedPermission().requestCode);
        ViewGroup root = activity.findViewById(R.id.rlMainRoot);
        // The ad view must be the last child of the root layout.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);

        View screen = activity.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels; the bitmap matches the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must exist; try-with-resources
        // closes the file.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
