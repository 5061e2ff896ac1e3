/*
 * Dial tab fragment where the user types or picks a number and then places a call through
 * CallHelper. Picking runs through a contacts permission request (code 5002), the contact picker
 * (code 4001) and onActivityResult; a contact with several numbers gets a chooser dialog. The
 * chosen number is normalized for the destination country. A DialRecord holding the contact's
 * name, label and photo is stored as the input's tag, so callNumber can pass those details along
 * if the number is left unchanged. Calling asks for the call permission first and retries from
 * onRequestPermissionsResult once it is granted. The masked card number is reloaded on resume and
 * whenever MainActivity fires its call-tab listener.
 */
package com.zentanor.android.FiveDialer.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.zentanor.android.FiveDialer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import contacts.CallHistoryDatabase;

import app.dialer.ArrayUtils;
import app.dialer.CallHelper;
import app.dialer.ContactEntry;
import app.dialer.ContactInfo;
import app.dialer.DialRecord;
import app.dialer.DialerSettings;
import app.dialer.PhoneNumbers;

@SuppressWarnings("Convert2MethodRef")
public class CallFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Assigned in onCreateView; refreshCardInfo checks it for null, so refreshes that arrive
     * before the view exists do nothing.
     */
    private View fragmentView;
    /**
     * Its tag holds the DialRecord of the last picked contact, which callNumber reads back to
     * decide whether to reuse the contact's details.
     */
    private TextInputEditText numberInput;
    private TextView cardNoView;
    /**
     * Without READ_CONTACTS on API 23 and above, it requests the permission with code 5002 and
     * returns. onRequestPermissionsResult then opens the picker, so the picker is launched only
     * once the permission is held.
     */
    private void pickContact() {
        if (getActivity() == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(CallHelper.CONTACTS_PERMISSIONS, 5002);
                return;
            }
        }
        CallHelper.pickContact(this, 4001);
    }

    /**
     * Exactly one phone entry fills the input directly, several entries open the chooser, and none
     * gives a toast. Any exception while reading the intent becomes a toast that includes the
     * exception message.
     */
    private void handleContactResult(Intent data) {
        try {
            ContactInfo contact = CallHelper.readContactFromIntent(getActivity(), data);
            CharSequence[] displayEntries = contact.displayEntries
                    .toArray(new CharSequence[0]);
            if (contact.phoneTypes.size() > 0) {
                if (contact.phoneTypes.size() == 1) {
                    ContactEntry selected = contact.phoneTypes.get(0);
                    setPhoneNumber(contact, selected.label, selected.number);
                } else {
                    showContactChooser(contact, displayEntries);
                }
            } else {

                CallHelper myCallHelper = new CallHelper();
                myCallHelper.showToast(getActivity(), "Phone Number Not available", Toast.LENGTH_SHORT);
            }
        } catch (Exception e){

            CallHelper myCallHelper = new CallHelper();
            myCallHelper.showToast(getActivity(), "Unable to get Phone Number. Reason" + e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * A null number is ignored. The stored record keeps the normalized form that was also written
     * into the input, and callNumber later compares against that form.
     */
    private void setPhoneNumber(ContactInfo contact, String phoneNumberLabel, String phoneNumber) {
        if (phoneNumber == null) return;

        int countryNumber = new DialerSettings(getActivity(), Boolean.FALSE).destinationCountry;
        final String number = PhoneNumbers
                .normalizeNumber(countryNumber, phoneNumber);
        numberInput.setText(number);

        final DialRecord rec = new DialRecord();
        rec.title = contact.name;
        rec.photoUri = contact.photoUri;
        rec.number = number;
        rec.label = phoneNumberLabel;
        numberInput.setTag(rec);

    }

    /**
     * Without CALL_PHONE on API 23 and above, it requests the permission and returns;
     * onRequestPermissionsResult calls this method again after the grant. Otherwise it dials the
     * typed text, attaching contact details only when the tag's number still matches.
     */
    private void callNumber() {
        if (getActivity() == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(CallHelper.CALL_PERMISSIONS, CallHelper.DangerousPermissionDialerCall);
                return;
            }
        }

        if (numberInput.getText() != null) {
            final String number = numberInput.getText()
                    .toString();
            // loadCardSettings also rewrites the masked card number on screen, so every call
            // attempt refreshes the card display as well.
            final DialerSettings settings = loadCardSettings();
            String ttl = null;
            String lb = null;
            String imageUri = null;
            // A failed cast or a null field in the stored tag only loses the contact details. It
            // is logged, and the call still goes ahead with the typed number.
            try {
                if (numberInput.getTag() != null) {
                    DialRecord oldValue = (DialRecord) numberInput
                            .getTag();

                    final int countryNumber = settings.destinationCountry;

                    // Comparing against both the raw input and its normalized form means the
                    // stored normalized number matches even if the input text differs only in what
                    // normalization changes.
                    String normalizedNumber = PhoneNumbers
                            .normalizeNumber(countryNumber, number);

                    // Reuse the picked contact's details only if the number was not edited
                    if (oldValue.number.equals(number)
                            || oldValue.number.equals(normalizedNumber)) {
                        ttl = oldValue.title;
                        lb = oldValue.label;
                        imageUri = oldValue.photoUri;
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("E/CallFragment: callNumber() failed" + e);

            }
            Log.v("five card dialer", "image uri=" + imageUri);
            // ttl, lb and imageUri stay null when no contact was picked or when the number was
            // edited after picking.
            CallHelper.callDialerNumber(getActivity(), this, ttl, lb, number, imageUri);
        }
    }

    /**
     * Loads the card settings, and display card number
     *
     * @return card settings
     */
    private DialerSettings loadCardSettings() {
        final DialerSettings settings = new DialerSettings(getActivity(), Boolean.FALSE);
        cardNoView.setText(settings.getMaskedCardNumber(getActivity()));
        return settings;
    }

    private void onCallClicked(View v) {
        callNumber();
    }

    private void onEditPinClicked(View v) {
        CallHelper.openSettingsScreen(getActivity());
    }

    private void onContactsClicked(View v) {
        pickContact();
    }



    /**
     * Returning false leaves the editor action unconsumed, so the input keeps its default
     * handling.
     */
    private static boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * Both parameters are ignored; the fragment always gets an empty arguments bundle.
     */
    static CallFragment newInstance(String param1, String param2) {
        CallFragment fragment = new CallFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CallFragment() {
        // Required empty public constructor
    }

    /**
     * Each entry is split on ':', with the first part used as the label and the second as the
     * number, both trimmed. For example, "Mobile : 555 0100" gives the label "Mobile" and the
     * number "555 0100". The index check skips values of which that fall outside the list.
     */
    private void onContactSelected(CharSequence[] displayEntries, ContactInfo contact, DialogInterface dialog, int which) {
        if (which < displayEntries.length) {
            String phoneInfo = (String) displayEntries[which];
            String[] split = phoneInfo.split(":");
            String phoneNumberLabel = split[0].trim();
            String phoneNumber = split[1].trim();
            setPhoneNumber(contact, phoneNumberLabel, phoneNumber);
        }
    }

    /**
     * The dialog is shown only while the host activity is alive and not finishing. Tapping an item
     * fills the number right away, no item is preselected (-1), and OK has no listener, so it only
     * dismisses the dialog.
     */
    private void showContactChooser(ContactInfo contact, CharSequence[] displayEntries) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(getString(R.string.select_contact_number));

            builder.setCancelable(true);

            builder.setPositiveButton(getString(android.R.string.ok), null);

            builder.setSingleChoiceItems(displayEntries, -1, (dialog, which) -> {
                onContactSelected(displayEntries, contact, dialog, which);
            });
            AlertDialog dialog = builder.create();

            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    /**
     * Wires the buttons and the input, then registers refreshCardInfo as MainActivity's call-tab
     * listener. Because of that cast, the fragment can only be hosted by MainActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            fragmentView =  inflater.inflate(com.zentanor.android.FiveDialer.R.layout.fragment_call, container, false);


            final View callButton = fragmentView.findViewById(com.zentanor.android.FiveDialer.R.id.btnCall);
            final View editPinButton = fragmentView.findViewById(com.zentanor.android.FiveDialer.R.id.btnEditPin);
            final View contactsButton = fragmentView.findViewById(com.zentanor.android.FiveDialer.R.id.btnContacts);
            numberInput = fragmentView.findViewById(com.zentanor.android.FiveDialer.R.id.etMobileNo);
            cardNoView = fragmentView.findViewById(com.zentanor.android.FiveDialer.R.id.tvCardNo);

            callButton.setOnClickListener(v -> onCallClicked(v));
            editPinButton.setOnClickListener(v -> onEditPinClicked(v));
            contactsButton.setOnClickListener(v -> onContactsClicked(v));
            numberInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

            // Any exception from constructing the history database is ignored, so the view is
            // still returned.
            try {
                new CallHistoryDatabase(getActivity());
            } catch (Exception e) {
            }
            ((MainActivity) requireActivity()).setTabListener(this::refreshCardInfo);

            return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    refreshCardInfo();

    }

    /**
     * Hides the keyboard and reloads the card number. The guards ignore calls from the tab
     * listener that come before the view exists or while the activity is finishing.
     */
    void refreshCardInfo() {
        if(fragmentView != null && getActivity() != null && !getActivity().isFinishing()) {
            CallHelper.hideKeyboard(getActivity() , fragmentView);
            loadCardSettings();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4001 is the request code passed to CallHelper.pickContact; cancelled picks, which are
        // not RESULT_OK, are ignored.
        if (requestCode == 4001 && resultCode == Activity.RESULT_OK) {
            handleContactResult(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each grant repeats the action that asked for it: 5002 reopens the contact picker and the
        // dial-call code retries callNumber. Anything else goes to the superclass.
        if (requestCode == 5002 && ArrayUtils.isAllZero(grantResults)) {
            CallHelper.pickContact(this, 4001);
        } else if (requestCode == CallHelper.DangerousPermissionDialerCall && ArrayUtils.isAllZero(grantResults)) {
            callNumber();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
