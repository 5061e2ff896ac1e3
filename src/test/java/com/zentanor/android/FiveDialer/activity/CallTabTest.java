/*
 * Robolectric tests that drive MainActivity's call tab through the Screens helpers and check what
 * leaves the screen: the started Intent, toasts, permission requests, the masked card text and the
 * rows read back with CallRecord.loadAll. Most tests store a card and grant call permission before
 * startMain, because without the grant the activity asks for permissions as it starts, as the
 * third test shows. The nested Contacts provider answers the contact and phone queries that the
 * pick helper sets off, so the picking tests get fixed rows through ACTION_PICK.
 */
package com.zentanor.android.FiveDialer.activity;

import static com.zentanor.android.FiveDialer.Screens.answerPermissions;
import static com.zentanor.android.FiveDialer.Screens.click;
import static com.zentanor.android.FiveDialer.Screens.grantCalls;
import static com.zentanor.android.FiveDialer.Screens.idle;
import static com.zentanor.android.FiveDialer.Screens.nextStarted;
import static com.zentanor.android.FiveDialer.Screens.saveIndianCard;
import static com.zentanor.android.FiveDialer.Screens.selectTab;
import static com.zentanor.android.FiveDialer.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.TextView;

import com.zentanor.android.FiveDialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import contacts.CallRecord;

@RunWith(RobolectricTestRunner.class)
public class CallTabTest {

    private static void type(Activity activity, String number) {
        ((EditText) activity.findViewById(R.id.etMobileNo)).setText(number);
    }

    /**
     * Reloads the rows through CallRecord.loadAll on every use instead of keeping a list, so each
     * assertion sees rows written since; newer calls come first.
     */
    private static List<CallRecord> history() {
        return CallRecord.loadAll(RuntimeEnvironment.getApplication());
    }

    @Test
    public void callDialsTheCardWithTheNumberAndWritesHistory() {
        saveIndianCard("123456789012");
        grantCalls();
        MainActivity activity = startMain().get();
        // The space is typed on purpose: the dial string carries 00919876543210, with the space
        // dropped and 0091 put in front, while the history row keeps the text exactly as typed.
        type(activity, "98765 43210");
        click(activity, R.id.btnCall);

        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Expected data: the fixed prefix +971800505,2, then card 123456789012 and #, four commas,
        // then the converted number and #; Uri.encode escapes the commas, + and #, which is the
        // form getDataString returns.
        assertEquals("tel:" + Uri.encode("+971800505,2,123456789012#,,,,00919876543210#"), call.getDataString());
        assertEquals("Calling 00919876543210", ShadowToast.getTextOfLatestToast());
        assertEquals(1, history().size());
        assertEquals("98765 43210", history().get(0).mobile);
    }

    @Test
    public void toastsTellAnInvalidNumberAndAnEmptyField() {
        saveIndianCard("123456789012");
        grantCalls();
        MainActivity activity = startMain().get();
        // Five digits without a 00 start are rejected, while the ten-digit number in the first
        // test was accepted and converted.
        type(activity, "12345");
        click(activity, R.id.btnCall);
        assertEquals("Invalid Mobile Number. should start with 00", ShadowToast.getTextOfLatestToast());
        // An empty field gets its own toast, separate from the format check.
        type(activity, "");
        click(activity, R.id.btnCall);
        assertEquals("You have to Enter the Phone Number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionCallAsksThroughTheFragmentAndTheGrantPlacesTheCall() {
        saveIndianCard("123456789012");
        // Answering the request made at start with a denial returns its request code, 6001; the
        // click below then starts nothing.
        MainActivity activity = startMain().get();
        assertEquals(6001, answerPermissions(activity, false));
        type(activity, "9876543210");
        click(activity, R.id.btnCall);
        assertNull(nextStarted(activity));

        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The & 0xffff keeps the low 16 bits, since a request sent through a fragment carries
        // extra bits above them; the grant alone must then place the call, with no second click.
        assertEquals(6002, answerPermissions(activity, true) & 0xffff);
        assertEquals(Intent.ACTION_CALL, nextStarted(activity).getAction());
    }

    @Test
    public void cardShowsMaskedAndFollowsSettingsOnResumeAndTabSelection() {
        ActivityController<MainActivity> screen = startMain();
        MainActivity activity = screen.get();
        TextView card = activity.findViewById(R.id.tvCardNo);
        assertEquals(activity.getString(R.string.edit_card_pin), card.getText().toString());

        saveIndianCard("123456789012");
        // The card is saved after start, so it shows only once the activity pauses and resumes.
        screen.pause().resume();
        idle();
        // Twelve digits become eight stars and the last four, 9012.
        assertEquals("********9012", card.getText().toString());

        // A five-digit card then shows whole, with no stars; leaving tab 0 and coming back reloads
        // it without a resume.
        saveIndianCard("98765");
        selectTab(activity, 1);
        selectTab(activity, 0);
        assertEquals("98765", card.getText().toString());

        click(activity, R.id.btnEditPin);
        assertEquals(MySettingsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /** Contacts: 1 has one number twice, 2 has two numbers, 3 has none. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The picked contact comes as .../contacts/<id>, matched here; every other query is
            // treated as the phone-number query.
            if (uri.getPath().startsWith("/contacts/")) {
                String id = uri.getLastPathSegment();
                MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER});
                // Contact 3 reports HAS_PHONE_NUMBER 0, which ends in the not-available toast;
                // MatrixCursor parses the string values when read as ints.
                contact.addRow(new Object[]{id, id.equals("3") ? "0" : "1"});
                return contact;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER, Phone.TYPE, Phone.LABEL,
                    Phone.DISPLAY_NAME, Phone.PHOTO_URI});
            // Rows are chosen by the tail of the selection, not by args, so this only works while
            // the contact id is inlined as "= 1"; contact 1 gets one number written two ways.
            if (selection.endsWith("= 1")) {
                phones.addRow(new Object[]{"98765 43210", Phone.TYPE_MOBILE, null, "Asha", "content://photos/asha"});
                phones.addRow(new Object[]{"9876543210", Phone.TYPE_MOBILE, null, "Asha", "content://photos/asha"});
            } else {
                phones.addRow(new Object[]{"9876543210", Phone.TYPE_HOME, null, "Ravi", null});
                // TYPE_CUSTOM makes LABEL the shown label: the chooser shows "Office 2", and 0091
                // 99887766 becomes 009199887766, its space gone and no prefix added because it
                // already starts with 00.
                phones.addRow(new Object[]{"0091 99887766", Phone.TYPE_CUSTOM, "Office: 2", "Ravi", null});
            }
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert gives null and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks the contact through the Contacts button, asking READ_CONTACTS first. */
    private static void pick(MainActivity activity, int contactId) {
        ShadowActivity shadow = shadowOf(activity);
        // A result of 0 is PERMISSION_GRANTED, so asks is true while READ_CONTACTS is missing; it
        // is read before the click because answering the request changes it.
        boolean asks = activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) != 0;
        click(activity, R.id.btnContacts);
        if (asks) {
            assertEquals(Manifest.permission.READ_CONTACTS, shadow.getLastRequestedPermission().requestedPermissions[0]);
            assertEquals(5002, answerPermissions(activity, true) & 0xffff);
        }
        // The picker must have been started for a result with 4001 in the low bits; the reply
        // below carries the contact's URI, whose last segment is the id the provider reads.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(4001, picker.requestCode & 0xffff);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contactId)));
        idle();
    }

    @Test
    public void pickedContactFillsTheNumberAndItsDetailsGoToHistoryUntilEdited() {
        // Registers Contacts under ContactsContract.AUTHORITY so the app's contact queries reach
        // the fixed rows above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        saveIndianCard("123456789012");
        grantCalls();
        MainActivity activity = startMain().get();
        EditText number = activity.findViewById(R.id.etMobileNo);

        pick(activity, 1);
        // Contact 1's rows, 98765 43210 and 9876543210, both convert to 00919876543210, so they
        // fold into one and fill the field with no chooser.
        assertEquals("00919876543210", number.getText().toString());
        click(activity, R.id.btnCall);
        CallRecord row = history().get(0);
        assertEquals("Asha", row.name);
        assertEquals("Mobile", row.label);
        assertEquals("content://photos/asha", row.imageUrl);

        pick(activity, 1);
        // Typing over the picked number drops the contact's details: the next row gets the blank
        // name " " and no photo.
        type(activity, "9876543211");
        click(activity, R.id.btnCall);
        row = history().get(0);
        assertEquals(" ", row.name);
        assertNull(row.imageUrl);
    }

    @Test
    public void severalNumbersOpenTheChooserAndNoneSaysSo() {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        saveIndianCard("123456789012");
        grantCalls();
        MainActivity activity = startMain().get();
        pick(activity, 2);
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, chooser.getListView().getCount());
        // Items read label, " : ", number; item 1 is the custom-labelled number.
        assertEquals("Office 2 : 009199887766", chooser.getListView().getItemAtPosition(1).toString());
        shadowOf(chooser).clickOnItem(1);
        idle();
        assertEquals("009199887766", ((EditText) activity.findViewById(R.id.etMobileNo)).getText().toString());

        pick(activity, 3);
        assertEquals("Phone Number Not available", ShadowToast.getTextOfLatestToast());
    }
}
