/*
 * Robolectric tests for the toolbar menu, the settings screens and the about screen. Menu items
 * are fired through the Toolbar's Menu, and each outcome is read as the next started Intent or,
 * for confirmations, as the latest AlertDialog, whose buttons are then pressed. The settings tests
 * check that each preference summary shows its stored value and that a changed card and country
 * reach the next call placed from MainActivity, for both the androidx SettingsFragment and the
 * framework GeneralPreferenceFragment.
 */
package com.zentanor.android.FiveDialer.activity;

import static com.zentanor.android.FiveDialer.Screens.grantCalls;
import static com.zentanor.android.FiveDialer.Screens.idle;
import static com.zentanor.android.FiveDialer.Screens.nextStarted;
import static com.zentanor.android.FiveDialer.Screens.prefs;
import static com.zentanor.android.FiveDialer.Screens.saveIndianCard;
import static com.zentanor.android.FiveDialer.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;

import com.zentanor.android.FiveDialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import settings.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class MenuAndScreensTest {

    /**
     * Returns null when the item only opens a dialog or asks for a permission instead of starting
     * an activity.
     */
    private static Intent choose(MainActivity activity, int item) {
        ((Toolbar) activity.findViewById(R.id.tabanim_toolbar)).getMenu().performIdentifierAction(item, 0);
        idle();
        return nextStarted(activity);
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Clicks the dialog's own button view, so the listener the activity set runs, then idles
     * before the caller asserts.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void mainMenuItemsDoTheirJobs() {
        // Granted first, since several items place calls directly.
        grantCalls();
        MainActivity activity = startMain().get();
        assertEquals(MySettingsActivity.class.getName(), started(choose(activity, R.id.action_settings)));
        assertEquals(MySettingsActivity.class.getName(), started(choose(activity, R.id.action_settings_new)));
        assertEquals(AboutActivity.class.getName(), started(choose(activity, R.id.action_about)));

        Intent share = choose(activity, R.id.action_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.shareThisApp), share.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = choose(activity, R.id.action_rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.appPlayStoreLink), rate.getDataString());
        Intent care = choose(activity, R.id.action_check_call_rate);
        assertEquals(Intent.ACTION_CALL, care.getAction());
        assertEquals("tel:" + activity.getString(R.string.CustomerCare), care.getDataString());

        // Buy now only opens a confirmation; the negative button starts nothing, and a second
        // opening confirmed with the positive button dials R.string.phoneBuyNow.
        assertNull(choose(activity, R.id.action_buy_now));
        assertEquals(activity.getString(R.string.buy_now_dia_title), shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(nextStarted(activity));
        choose(activity, R.id.action_buy_now);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("tel:" + activity.getString(R.string.phoneBuyNow), nextStarted(activity).getDataString());

        // One row to clear: the negative button must leave it and the positive one must remove
        // every row.
        new contacts.CallHistoryDatabase(activity).addCall("Asha", "111", "Mobile", null);
        choose(activity, R.id.action_clear_history);
        assertEquals(activity.getString(R.string.clear_history_confirm), shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, contacts.CallRecord.loadAll(activity).size());
        choose(activity, R.id.action_clear_history);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, contacts.CallRecord.loadAll(activity).size());

        // With CALL_PHONE withdrawn the same item starts nothing and requests the permission; here
        // the recorded code is exactly 6002, with no extra bits.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        assertNull(choose(activity, R.id.action_check_call_rate));
        assertEquals(6002, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void settingsShowEachValueAndTheNextCallUsesWhatIsSaved() {
        saveIndianCard("123456789012");
        // setup runs create, start, resume and visible, so the fragment in R.id.settings_container
        // exists before the lookup.
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        ActionBar bar = settings.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        EditTextPreference card = fragment.findPreference("FiveDialer_card_no");
        // Summaries show current values: the card, the language, the country's name rather than
        // its stored value, the dialer number and the operator; switches are read by state.
        assertEquals("123456789012", card.getSummary().toString());
        assertEquals("English", fragment.findPreference("FiveDialer_dial_language").getSummary().toString());
        ListPreference country = fragment.findPreference("FiveDialer_destination_country");
        assertEquals("India", country.getSummary().toString());
        assertEquals("800505", fragment.findPreference("FiveDialer_dialer_no").getSummary().toString());
        assertEquals("du", fragment.findPreference("FiveDialer_Mobile_Operator").getSummary().toString());
        assertFalse(((SwitchPreference) fragment.findPreference("FiveDialer_confirm_before_call")).isChecked());
        assertTrue(((SwitchPreference) fragment.findPreference("FiveDialer_avoid_call_ended")).isChecked());

        // setText and setValue save through the preferences, so the MainActivity started below
        // reads the new card and country.
        card.setText("555566667777");
        // The stored list value 512 shows as Oman.
        country.setValue("512");
        assertEquals("Oman", country.getSummary().toString());
        grantCalls();
        MainActivity activity = startMain().get();
        assertEquals("********7777", ((TextView) activity.findViewById(R.id.tvCardNo)).getText().toString());
        ((TextView) activity.findViewById(R.id.etMobileNo)).setText("12345678");
        activity.findViewById(R.id.btnCall).performClick();
        // With the new country an eight-digit number is accepted and prefixed with 00968, while
        // the dial prefix stays as it was.
        assertEquals("tel:" + android.net.Uri.encode("+971800505,2,555566667777#,,,,0096812345678#"),
                nextStarted(activity).getDataString());
    }

    @Test
    public void aboutGoesUpOpensItsLinkAndDialsCustomerCare() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        about.findViewById(R.id.tvStoreLink).performClick();
        Intent link = nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(about.getString(R.string.appPlayStoreLink), link.getDataString());

        // Without CALL_PHONE the button falls back to ACTION_DIAL, which needs no permission;
        // after grantCalls it calls directly.
        about.findViewById(R.id.btnCustomerCare).performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted(about).getAction());
        grantCalls();
        about.findViewById(R.id.btnCustomerCare).performClick();
        Intent call = nextStarted(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + about.getString(R.string.CustomerCare), call.getDataString());

        // Up throws when no parent is declared; Robolectric records no navigation.
        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        // The parent comes from the activity's declared parent, which must be MainActivity.
        assertEquals(MainActivity.class.getName(), started(NavUtils.getParentActivityIntent(about)));
    }

    @Test
    public void generalPreferenceFragmentBindsEachSummaryToItsValue() {
        saveIndianCard("123456789012");
        // A plain Activity hosts it because a framework PreferenceFragment goes in the framework
        // FragmentManager; commitNow attaches it before the lookups.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceFragment fragment = new SettingsActivity.GeneralPreferenceFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("123456789012", fragment.findPreference("FiveDialer_card_no").getSummary().toString());
        android.preference.Preference country = fragment.findPreference("FiveDialer_destination_country");
        assertEquals("India", country.getSummary().toString());
        assertEquals("English", fragment.findPreference("FiveDialer_dial_language").getSummary().toString());
        // A switch's summary is its stored boolean as text.
        assertEquals("true", fragment.findPreference("FiveDialer_avoid_call_ended").getSummary().toString());
        // Calling the change listener by hand accepts the value and updates the summary: 144 shows
        // as Sri Lanka.
        assertTrue(country.getOnPreferenceChangeListener().onPreferenceChange(country, "144"));
        assertEquals("Sri Lanka", country.getSummary().toString());
    }
}
