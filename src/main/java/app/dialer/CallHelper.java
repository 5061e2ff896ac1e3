/*
 * Places outgoing calls and launches contact and screen actions for the dialer. callDialerNumber
 * loads DialerSettings from preferences and turns the typed number into a dial string through
 * resolveDialNumber, PhoneNumbers.normalizeNumber and DialerSettings.buildDialString. It then
 * records the call in CallHistoryDatabase and hands the string to placeCall, which checks the
 * CALL_PHONE runtime permission before firing an ACTION_CALL intent. readContactFromIntent turns a
 * contact-picker result into a ContactInfo. The static permission arrays and request code are the
 * only shared state; the other helpers start share, URL, about and settings screens or show
 * toasts.
 */
package app.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zentanor.android.FiveDialer.R;
import com.zentanor.android.FiveDialer.activity.AboutActivity;
import com.zentanor.android.FiveDialer.activity.MySettingsActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import contacts.CallHistoryDatabase;

public class CallHelper {

  /**
   * Request code passed to requestPermissions in placeCall; the fragment's or activity's
   * permission-result callback receives it, so that callback must test for this exact value.
   */
  public static final int DangerousPermissionDialerCall = 6002;
  public static String [] CONTACTS_PERMISSIONS =  {android.Manifest.permission.READ_CONTACTS};
  public static String [] CALL_PERMISSIONS = {android.Manifest.permission.CALL_PHONE};

  public CallHelper(){}


  /**
   * The pattern yields a two-digit day, a month abbreviation in the default locale, the year and a
   * 12-hour time with an AM/PM marker.
   */
  public String formatCurrentDate() {
    /* Using DateFormat format method we can create a string
     * representation of a date with the defined format.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault());
    String reportFileDate= sdf.format(new Date());
    return reportFileDate;
  }

  /**
   * A null or finishing activity makes the toast a silent no-op, so callers may pass an activity
   * that is being torn down.
   */
  public void showToast(Activity activity, String shortDesc, int showDuration) {
    if (activity != null && !activity.isFinishing())
      Toast.makeText(activity, shortDesc, showDuration).show();
  }

  /**
   * The number comes from a string resource and goes to placeCall as is, with no normalization or
   * card dial string; a full (non-prefload) DialerSettings load may also show the missing-card
   * toast.
   */
  public static void callCustomerCare(Activity activity){
    DialerSettings settings = new DialerSettings( activity, false);
    String dialNumber = settings.getCustomerCareNumber();
    placeCall(activity, dialNumber, null);
  }

  public static void shareApp(Activity activity){
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.shareThisApp));
    sendIntent.setType("text/plain");
    // There is no chooser and no catch, so startActivity throws ActivityNotFoundException when no
    // app handles ACTION_SEND.
    activity.startActivity(sendIntent);
  }


  /**
   * A null or empty number returns without doing anything; a null fragment sends any permission
   * request through the activity instead.
   */
  static void placeCall(Activity activity, String dialNumber, Fragment fragment) {

    try {
      if(dialNumber != null && !dialNumber.isEmpty() ) {
        // Use the URI scheme for the telephone number for intent filtering
        String uri = "tel:" + Uri.encode(dialNumber);
        Intent intentDial = new Intent(Intent.ACTION_CALL);
        intentDial.setData(Uri.parse(uri));
        // Runtime permissions exist only on API 23+; older versions call straight away. When
        // permission is missing, the method requests it and returns, so this call is not placed
        // once the user grants it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
          int perCallPhone = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE);
          if(perCallPhone != PackageManager.PERMISSION_GRANTED ) {
                      if(fragment != null){
                        // Asking through the fragment routes the result to the fragment's callback
                        // rather than the activity's.
                        fragment.requestPermissions(CALL_PERMISSIONS, CallHelper.DangerousPermissionDialerCall);
                      }
                      else
          activity.requestPermissions(CALL_PERMISSIONS, CallHelper.DangerousPermissionDialerCall);
            return;
          }

        }
        activity.startActivity(intentDial);
      }
    } catch (Exception e) {
      // Failures such as a SecurityException or no handler for ACTION_CALL are logged to
      // Crashlytics and reported to the user with a long toast.
      FirebaseCrashlytics.getInstance().log("E/CallFragment: callNumber() failed"+ e);
      new CallHelper().showToast(activity, "Unable to Make Call", Toast.LENGTH_LONG );
    }
  }

  /**
   * Steps run in a fixed order: resolve the dial string, write history, then call. History is
   * written even if placeCall stops to ask for permission, and a null activity skips everything.
   */
  public static void callDialerNumber(Activity activity, Fragment fragment, String displayName,
  String label, String dialerNumber, String imageUrl) {
    if(activity != null) {
      try {

        CallHistoryDatabase callHistoryDB = new CallHistoryDatabase(activity);
        DialerSettings settings = new DialerSettings( activity, false);

          String dialNumber = resolveDialNumber(activity, dialerNumber, settings);

        // History stores the raw typed number, not the normalized or dial-string form.
        callHistoryDB.addCall(displayName, dialerNumber, label, imageUrl);

        placeCall(activity, dialNumber, fragment);

      } catch (Exception e) {
        // Errors here, for example from the history database, are only logged and the user sees no
        // message.
        FirebaseCrashlytics.getInstance().log("E/CallFragment: callNumber() failed"+ e);
      }
    }
  }

  /**
   * An empty or blank number still returns buildDialString(null), which is the dialer number and
   * language digit plus the card and '#' when a card is set, so the caller still places that call
   * after the warning toast.
   */
  private static String resolveDialNumber(Activity activity, String dialerNumber,
  DialerSettings settings){
    String strURI;
    if(dialerNumber == null || dialerNumber.trim().length() == 0){
      strURI = settings.buildDialString(null);
      new CallHelper().showToast(activity, "You have to Enter the Phone Number", Toast.LENGTH_LONG);
      return strURI;
    }


    // normalizeNumber returns numbers in 00 form when it recognizes them. With destination 0, an
    // input of 0501234567 comes back unchanged, gets the invalid-number toast, and is still built
    // into the dial string and returned.
    String theNumber = PhoneNumbers.normalizeNumber(settings.destinationCountry, dialerNumber);
    strURI = settings.buildDialString(theNumber);

    if(theNumber.startsWith("00"))
      {
        new CallHelper().showToast(activity, "Calling " + theNumber, Toast.LENGTH_LONG);

      }
    else{
      new CallHelper().showToast(activity, "Invalid Mobile Number. should start with 00", Toast.LENGTH_LONG);
    }

    return strURI;
  }


  /**
   * Returns a ContactInfo with empty lists and a null name when there is no URI, no matching row
   * or no phone number, so callers must handle empty lists.
   */
  public static ContactInfo readContactFromIntent(Activity activity, Intent intent) {
    ContactInfo contact = new ContactInfo();
    contact.displayEntries = new ArrayList(); // Used for Display
    contact.phoneTypes = new ArrayList(); // Used for Display
    contact.phoneNumbers = new ArrayList(); // Used for Operation

        // Getting the URI of the selected contact
        Uri contactUri = intent.getData();
        if (contactUri != null) {
          String[] filter = {};
          Cursor contactCursor = activity.getContentResolver().query(contactUri, filter, null, null, null);

          // If contact is selected
          if (contactCursor != null && contactCursor.moveToFirst()) {

            // Getting the contact ID
            int phoneContactID = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
            // A missing column yields "" or "0", which makes the check below skip the phone
            // lookup.
            final String Contact_ID = phoneContactID >= 0 ? contactCursor.getString(phoneContactID) : "";

            int hasNumberID = contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
            final String HasNumber = hasNumberID > 0 ? contactCursor.getString(hasNumberID) : "0";

            if (Contact_ID != null && !Contact_ID.isEmpty() && HasNumber.equals("1")) {
              // Getting Phone numbers
              // Getting Mobile number
              Uri Numbers = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
              String contactIdCol = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
              // Selects every phone data row for that contact by putting the contact id into the
              // selection string.
              Cursor phoneCursor = activity.getContentResolver().query(Numbers, null,
                      contactIdCol + " = " + Contact_ID, null, null);

              // If Phone number is selected
              if (phoneCursor != null) {

                // Move to first phone number
                if (phoneCursor.moveToFirst()) {
                  int nameID = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                  int photoID = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);

                  final int phoneTypeID = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE );
                  final int phoneNumberLabelID = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);

                  ContactEntry contactEntry = null;

                  if (nameID >= 0)
                    contact.name = phoneCursor.getString(nameID);

                  // Normalizes a null or empty display name to "" so later string use does not
                  // meet null.
                  if(contact.name == null || contact.name.isEmpty()){
                      contact.name = "";
                  }

                  if (photoID >= 0)
                    contact.photoUri = phoneCursor.getString(photoID);

                    String strPhoneNumber;
                    // Each phone row becomes one ContactEntry; a number such as " 050 123 4567 "
                    // is trimmed and loses all spaces, giving 0501234567.
                    do {
                      contactEntry = new ContactEntry();

                      int phoneColumnID = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                      strPhoneNumber = phoneCursor.getString(phoneColumnID);
                      strPhoneNumber = strPhoneNumber.trim().replace(" ", "");
                      contactEntry.number = strPhoneNumber;

                      // In a do-while, continue jumps to the moveToNext condition, so empty
                      // numbers are skipped without ending the loop.
                      if(strPhoneNumber.length() <= 0)
                        continue;

                      int type = 0;
                      String label = "";
                      if (phoneTypeID > 0 && phoneNumberLabelID > 0) {
                          type = phoneCursor.getInt(phoneTypeID);
                          label = phoneCursor.getString(phoneNumberLabelID);
                        // getTypeLabel gives the localized name for a standard type, or the custom
                        // label when the type is custom; colons are removed so the " : " separator
                        // below stays unambiguous.
                        contactEntry.label = ContactsContract.CommonDataKinds.Phone
                              .getTypeLabel(activity.getResources(), type, label).toString().replace(":", "").trim();
                        }

                        if(contactEntry.label.length() == 0){
                          contactEntry.label = "Mobile";
                        }

                      // For example "Mobile : 0501234567" is the text shown in the picker list.
                      String ListRecord = contactEntry.label + " : " + contactEntry.number;

                      // Verify if Number is already added or not
                      if(!contact.phoneNumbers.contains(contactEntry.number)) {
                        contact.displayEntries.add( ListRecord); // Display Entry
                        contact.phoneNumbers.add(contactEntry.number); // Phone Number
                        contact.phoneTypes.add(contactEntry); // Phone Type, Label =  Moblie, Work, Home etc ....
                      }
                    } while (phoneCursor.moveToNext());
                  }
                    phoneCursor.close();
              }
            }
          }
          // The contact cursor is closed whether or not a row or phone number was found.
          if (contactCursor != null)
            contactCursor.close();
        }
    return contact;
  }

  // Open URL in a viewer
  public static void openUrl(Context mContext, String url) {
    // Any failure, such as a null or unparsable URL or no app that can view the URI, is swallowed
    // with no feedback.
    try{
      Uri uri = Uri.parse(url);
      Intent i = new Intent(Intent.ACTION_VIEW, uri);
      mContext.startActivity(i);
    }
    catch(Exception e){
    }

  }

  public static void hideKeyboard(Activity activity, View view) {
    if(activity != null && !activity.isFinishing()) {
      InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService (Context.INPUT_METHOD_SERVICE);
      // The view must be non-null because its application window token identifies the keyboard's
      // target window.
      if(inputMethodManager != null)
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
  }

  public static void openAboutScreen(Activity activity) {
    final  int REQUEST_ABOUT_SETTINGS = 2;
    Intent myAboutIntent = new Intent(activity, AboutActivity.class);
    // Request code 2 is local to this method, so it is delivered to the activity's
    // onActivityResult.
    activity.startActivityForResult(myAboutIntent, REQUEST_ABOUT_SETTINGS);
  }

  public static void pickContact(Fragment fragment, int requestCode){
    // First tries a picker over the contacts directory; if starting it throws, it retries with the
    // phone-numbers URI, and only when both fail is the first exception logged.
    try {
      Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
      fragment.startActivityForResult(intent, requestCode);
    }
    catch(Exception ex){
      try {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI );
        fragment.startActivityForResult(intent, requestCode);
      }
      catch (Exception ex2) {
        FirebaseCrashlytics.getInstance().log("E/CallFragment: callNumber() failed" + ex);
      }
    }
  }

  public static void openSettingsScreen(Activity activity){
    Intent myintent = new Intent(activity, MySettingsActivity.class);
    activity.startActivity(myintent);
  }
}
