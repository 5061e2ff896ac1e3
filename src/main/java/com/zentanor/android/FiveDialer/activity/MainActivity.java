/*
 * Hosts three tabs (call, history, favorites) with a TabHost header kept in step with a ViewPager.
 * A page swipe selects the tab and a tab tap moves the pager, and both paths call refreshTab.
 * Fragments register refresh callbacks through the listener setters, and this activity invokes
 * them after data changes. Through ResultListener it carries out row actions from the lists:
 * calling a number, deleting history, and adding or removing favorites, each followed by a refresh
 * of the affected tabs. onCreate builds the pager before the tabs, asks for the call permission
 * and adds a bottom banner ad last.
 */
package com.zentanor.android.FiveDialer.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapter.TabPagerAdapter;

import com.zentanor.android.FiveDialer.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import contacts.CallHistoryDatabase;
import contacts.CallRecord;
import contacts.FavoriteDatabase;
import contacts.FavoriteNumber;

import app.dialer.CallHelper;
import app.dialer.CallTabListener;
import app.dialer.DialerUtils;
import app.dialer.FavoritesTabListener;
import app.dialer.HistoryTabListener;
import app.dialer.ResultListener;


import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener, ResultListener {

    /**
     * Created in setupPager in tab order, so positions 0, 1 and 2 map to call, history and
     * favorites.
     */
    CallFragment           callFragment;
    CallHistoryFragment    historyFragment;
    FavoritesFragment      favoritesFragment;
    ViewPager       viewPager;
    TabHost         tabHost;
    /**
     * These listeners are set by the fragments and stay null until each one registers, so every
     * use is null-checked.
     */
    private CallTabListener tabListener;
    private HistoryTabListener historyTabListener;
    private FavoritesTabListener favoritesTabListener;
    AdView adView;
    FrameLayout rootLayout;

    /**
     * Yes runs clearHistory and cancel does nothing; the dialog is skipped if the activity is
     * already finishing.
     */
    private void showClearHistoryDialog() {

        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.clear_history_confirm);

            builder.setCancelable(true);

            builder.setPositiveButton(android.R.string.yes,
                    this::clearHistory);
            builder.setNegativeButton(android.R.string.cancel,
                    null);

            AlertDialog dialog = builder.create();

            dialog.show();
        }
    }

    /**
     * The banner is added to rlMainRoot with bottom gravity and loaded immediately. Any exception
     * here is swallowed, so an ad failure never stops the activity from starting.
     */
    private void setupAds() {
        try {
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, MainActivity::onAdsInitialized);

            rootLayout = findViewById(R.id.rlMainRoot);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity= Gravity.BOTTOM;
            rootLayout.addView(adView,lp);
            loadAdRequest();
        } catch (Exception ignored) {}
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392 dp after truncating 392.7.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {

    }
    /**
     * The ad size is set before loadAd because AdView needs a size before it can load.
     */
    private void loadAdRequest() {
        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * try-with-resources closes the database even if deleteAll throws. That failure is ignored,
     * and the history tab is still refreshed.
     */
    private  void clearHistory(DialogInterface dialog, int whichButton) {
        if (!isFinishing()) {
            try (CallHistoryDatabase db = new CallHistoryDatabase(this)) {
                db.deleteAll();
            } catch (Exception ignored) {
            }
            if (getHistoryTabListener() != null)
                getHistoryTabListener().refresh();
        }
    }

    public HistoryTabListener getHistoryTabListener() {
        return historyTabListener;
    }

    public void setHistoryTabListener(HistoryTabListener listener){
        historyTabListener = listener;
    }

    public FavoritesTabListener getFavoritesTabListener() {
        return favoritesTabListener;
    }

    public void setFavoritesTabListener(FavoritesTabListener listener){
        favoritesTabListener = listener;
    }

    /**
     * Each tab uses its title as its tag and gets an empty placeholder view, because the real
     * pages live in the ViewPager. Tab order must match the fragment order in setupPager, since
     * tab and page positions are exchanged directly.
     */
    public void setupTabs() {
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();

        String tabNames[] = {getString(R.string.tab_title_call),
                getString(R.string.tab_title_call_history),
                getString(R.string.tab_title_favorites)};

        for (String name : tabNames) {
            TabHost.TabSpec spec = tabHost.newTabSpec(name);
            spec.setIndicator(name);

            spec.setContent(new EmptyTabContentFactory(this.getApplicationContext()));

            tabHost.addTab(spec);
        }

        // Set white text on tab headers
        ViewGroup tabWidget = tabHost.getTabWidget();
        // The null check skips tab indicators that have no android.R.id.title text view.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View tabView = tabWidget.getChildAt(i);
            TextView tabTextView = tabView.findViewById(android.R.id.title);
            if (null != tabTextView) {
                tabTextView.setTextColor(Color.WHITE);
            }
        }

        tabHost.setOnTabChangedListener(this);
    }

    /**
     * The fragments are added in tab order, so the pager's page indices line up with the tab
     * indices that refreshTab and onTabChanged use.
     */
    public void setupPager() {
        viewPager = findViewById(R.id.view_pager);
        List<Fragment> tabFragments = new ArrayList<>();

        // Fragments that will be used in the Fragments Pager
        callFragment = CallFragment.newInstance(null, null);
        historyFragment = CallHistoryFragment.newInstance();
        favoritesFragment = FavoritesFragment.newInstance();

        tabFragments.add(callFragment);
        tabFragments.add(historyFragment);
        tabFragments.add(favoritesFragment);

        // Creates a new pager adapter
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Action 1 calls the favorite's number. Action 2 deletes the favorite by id and refreshes the
     * favorites tab only when a row was actually removed. Any other action is ignored.
     */
    @Override
    public void onContactResult(int action, FavoriteNumber contact) {
        switch (action) {
            case 1:
                CallHelper.callDialerNumber(this, null, contact.name, contact.label, contact.mobile, contact.imageUrl);
                break;
            case 2:
                try (FavoriteDatabase dbItem = new FavoriteDatabase(this)) {
                    boolean result = dbItem.removeById(contact.id);
                    if (result) {
                        if (getFavoritesTabListener() != null)
                            getFavoritesTabListener().refresh();

                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * setCurrentTab fires onTabChanged only when the tab actually changes. That handler sets the
     * pager to the same position, so the sync loop stops there.
     */
    @Override
    public void onPageSelected(int position) {
        if (!isFinishing()) {
            //position = 0 (Call), position = 1 (History), and position = 2 (Favorites)
            tabHost.setCurrentTab(position);
            refreshTab(position);
        }
    }

    /**
     * Positions outside 0 to 2 are ignored, as are tabs whose fragment has not registered a
     * listener.
     */
    public void refreshTab(final int position) {
        if (!isFinishing()) {
            //position = 0 (Call), position = 1 (History), and position = 2 (Favorites)
            if (position == 0) {
                if (getTabListener() != null)
                    getTabListener().refresh();
            } else if (position == 1) {

                if (getHistoryTabListener() != null)
                    getHistoryTabListener().refresh();

            } else if (position == 2) {

                if (getFavoritesTabListener() != null)
                    getFavoritesTabListener().refresh();


            }
        }
    }
    /**
     * Action 1 calls the number and refreshes history. Action 4 deletes the history row by id and
     * refreshes history and favorites. Action 3 adds a favorite and refreshes history. Action 2
     * removes favorites by mobile number, refreshes both tabs and shows a toast. In each case a
     * false result from the database skips the refresh, and unknown actions are ignored.
     */
    @Override
    public void onDialResult(int action, CallRecord contact) {
        switch (action) {
            case 1:
                CallHelper.callDialerNumber(this, null, contact.name, contact.label, contact.mobile, contact.imageUrl);
                if (getHistoryTabListener() != null)
                    getHistoryTabListener().refresh();
                break;
            case 4:
                try (CallHistoryDatabase dbItem = new CallHistoryDatabase(MainActivity.this)) {
                    boolean result = dbItem.deleteById(contact.id);
                    if (result) {
                        if (getHistoryTabListener() != null)
                            getHistoryTabListener().refresh();

                        if (getFavoritesTabListener() != null)
                            getFavoritesTabListener().refresh();
                    }
                }
                break;

            case 3:
                try (FavoriteDatabase dbItem = new FavoriteDatabase(MainActivity.this)) {
                    boolean result = dbItem.addFavorite(contact.name, contact.mobile, contact.label, contact.imageUrl);
                    if (result) {
                        if(getHistoryTabListener() != null)
                            getHistoryTabListener().refresh();
                    }
                }
                break;
            case 2:
                try (FavoriteDatabase dbItem = new FavoriteDatabase(MainActivity.this)) {
                    boolean result = dbItem.removeByMobile(contact.mobile);
                    if (result) {
                        if(getHistoryTabListener() != null)
                            getHistoryTabListener().refresh();
                        if (getFavoritesTabListener() != null)
                            getFavoritesTabListener().refresh();
                        CallHelper myCallHelper = new CallHelper();
                        myCallHelper.showToast(MainActivity.this, "Removed from Favorites!", Toast.LENGTH_LONG);
                    }
                }
                break;
        }
    }


    public CallTabListener getTabListener() {
        return tabListener;
    }

    public void setTabListener(CallTabListener listener) {
        tabListener = listener;
    }


    /**
     * setupPager runs before setupTabs, so the pager exists before the tab listener that drives it
     * is attached. CALL_PHONE is requested up front, and any exception from that request is
     * ignored.
     */
    @Override
    protected void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        setSupportActionBar(toolbar);
        setupPager();
        setupTabs();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
                    requestPermissions(CallHelper.CALL_PERMISSIONS, 6001);
                }
            }
        } catch (Exception ignored) {
        }
        setupAds();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_pager, menu);

        return true;
    }

    /**
     * Every branch falls through to the superclass, so the method returns whatever it returns even
     * for handled items.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_settings || id == R.id.action_settings_new) {
            CallHelper.openSettingsScreen(this);
        } else if (id == R.id.action_about) {
            CallHelper.openAboutScreen(this);
        }  else if (id == R.id.action_clear_history) {
            showClearHistoryDialog();
        }  else if (id == R.id.action_share) {
            CallHelper.shareApp(this);
        }  else if (id == R.id.action_rate_us) {
            CallHelper.openUrl( this, getResources().getString(R.string.appPlayStoreLink));
        }  else if (id == R.id.action_check_call_rate) {
            CallHelper.callCustomerCare(this);
        }  else if (id == R.id.action_buy_now) {
            DialerUtils.showBuyNowDialog(this);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Centers the selected tab by scrolling to its left edge minus half the spare width. For
     * example, a 200 px tab at left 600 in a 400 px scroller gives 600 - 100 = 500, which puts the
     * tab at 100 to 300 of the visible width.
     */
    @Override public void onTabChanged(String tabId) {
        if (!isFinishing()) {
            int pos = this.tabHost.getCurrentTab();
            this.viewPager.setCurrentItem(pos);
            refreshTab(pos);

            // Center the selected tab in the scroller
            HorizontalScrollView panelScroller = findViewById(R.id.horizontalScrollView);
            View currentTab = tabHost.getCurrentTabView();
            if (currentTab != null) {
                int scrollPos = currentTab.getLeft()
                        - (panelScroller.getWidth() - currentTab.getWidth()) / 2;
                panelScroller.smoothScrollTo(scrollPos, 0);
            }
        }
    }

    /**
     * TabHost needs content for each tab, but the pages come from the ViewPager, so each tab gets
     * a zero-size empty view.
     */
    public static class EmptyTabContentFactory implements TabHost.TabContentFactory {

        Context context;

        EmptyTabContentFactory(Context context) {
            this.context = context;
        }

        @Override public View createTabContent(final String tag) {
            View v = new View(context);
            v.setMinimumHeight(0);
            v.setMinimumWidth(0);
            return v;
        }
    }
}
