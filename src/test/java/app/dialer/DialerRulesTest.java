/*
 * Pins the dialer's rules with fixed inputs: how numbers are normalized per destination code, when
 * the country prefix is added, how saved settings become the dial string, how the card is masked,
 * and ArrayUtils.isAllZero.
 */
package app.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zentanor.android.FiveDialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialerRulesTest {

    @Test
    public void normalizeNumberTurnsEachShapeForTheDestination() {
        // Code 0 still normalizes: the plus becomes 00 and the space and dash are dropped.
        assertEquals("00919876543210", PhoneNumbers.normalizeNumber(0, "+91 98765-43210"));
        assertEquals("0044123", PhoneNumbers.normalizeNumber(356, "0044123"));
        // For 356, a number already starting with 91 gets 00, and one with a leading 0 swaps that
        // 0 for 0091.
        assertEquals("00919876543210", PhoneNumbers.normalizeNumber(356, "919876543210"));
        assertEquals("00919876543210", PhoneNumbers.normalizeNumber(356, "09876543210"));
        assertEquals("0096812345678", PhoneNumbers.normalizeNumber(512, "12345678"));
        assertEquals("0096812345678", PhoneNumbers.normalizeNumber(512, "96812345678"));
        // 999 has no country code (-1 below), so its numbers pass through unchanged.
        assertEquals("9876543210", PhoneNumbers.normalizeNumber(999, "9876543210"));
        // A short number is left alone, and blank or null input gives an empty string.
        assertEquals("12345", PhoneNumbers.normalizeNumber(356, "12345"));
        assertEquals("", PhoneNumbers.normalizeNumber(356, " "));
        assertEquals("", PhoneNumbers.normalizeNumber(356, null));
        assertEquals(91, CountryCodes.countryCodeFor(356));
        assertEquals(-1, CountryCodes.countryCodeFor(999));
    }

    @Test
    public void countryPrefixOnlyForTheDefaultAccessNumberOnDu() {
        assertEquals("+971800505", DialerUtils.applyCountryPrefix("800505", "DU"));
        assertEquals("800505", DialerUtils.applyCountryPrefix("800505", "Etisalat"));
        assertEquals("8005051", DialerUtils.applyCountryPrefix("8005051", "du"));
    }

    /**
     * Writes the settings with commit so they are in place before DialerSettings reads them; a
     * null card removes the key rather than storing null.
     */
    private static DialerSettings settings(String card, boolean confirm, boolean avoidEnded) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("FiveDialer_dialer_no", "600").putString("FiveDialer_dial_language", "3")
                .putBoolean("FiveDialer_confirm_before_call", confirm)
                .putBoolean("FiveDialer_avoid_call_ended", avoidEnded);
        (card == null ? prefs.remove("FiveDialer_card_no") : prefs.putString("FiveDialer_card_no", card)).commit();
        return new DialerSettings(activity, false);
    }

    @Test
    public void dialStringFollowsCardNumberAndSwitches() {
        // Access number, pause, language; with no card the destination is ignored, and a card
        // without a number ends with the card and #.
        assertEquals("600,3", settings(null, false, true).buildDialString("0091"));
        assertEquals("600,3,4321#", settings("4321", false, true).buildDialString(null));
        // Confirm before call ends the card with two pauses and a wait before the bare number;
        // otherwise the number gets a trailing # after four pauses, or after eight when avoid call
        // ended is off.
        assertEquals("600,3,4321#,,;0091", settings("4321", true, true).buildDialString("0091"));
        assertEquals("600,3,4321#,,,,0091#", settings("4321", false, true).buildDialString("0091"));
        assertEquals("600,3,4321#,,,,,,,,0091#", settings("4321", false, false).buildDialString("0091"));
    }

    @Test
    public void cardIsMaskedPastTenCharacters() {
        DialerSettings none = settings(null, false, true);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(activity.getString(R.string.edit_card_pin), none.getMaskedCardNumber(activity));
        assertEquals("1234567890", settings("1234567890", false, true).getMaskedCardNumber(activity));
        // Eleven characters hide all but the last four: seven stars, then 8901.
        assertEquals("*******8901", settings("12345678901", false, true).getMaskedCardNumber(activity));
    }

    @Test
    public void isAllZeroNeedsAtLeastOneElementAndOnlyZeros() {
        // An empty array is not all zero.
        assertFalse(ArrayUtils.isAllZero(new int[0]));
        assertTrue(ArrayUtils.isAllZero(new int[]{0, 0}));
        assertFalse(ArrayUtils.isAllZero(new int[]{0, -1}));
    }
}
