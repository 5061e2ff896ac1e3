/*
 * Loads dialing preferences from the default SharedPreferences and builds the dial string from
 * them. With isPrefload true only the card number is read. Otherwise the dialer number, operator,
 * language digit, destination country and timing flags are loaded too, and parse failures fall
 * back to the field defaults. buildDialString joins the dialer number, language, card and target
 * number with pause characters, and getMaskedCardNumber hides most of the card for display.
 */
package app.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zentanor.android.FiveDialer.R;

public class DialerSettings {
  /**
   * Numeric key read by PhoneNumbers.normalizeNumber; the default 0 matches no country case there.
   */
  public int destinationCountry = 0;
  public String dialerNumber = "800505";
  public int dialLanguage = 2;
  String mobileOperator = "";
  boolean confirmBeforeCall = false;
  boolean avoidCallEnded = true;
  private String cardNumber;
  private Activity activity;

  /**
   * The outer catch swallows every exception, so a failure partway through leaves the remaining
   * fields at their initial values.
   */
  public DialerSettings(Activity activity, Boolean isPrefload){
    try {
      this.activity = activity;
      SharedPreferences sharedPfs = PreferenceManager.getDefaultSharedPreferences(activity);
      this.cardNumber = sharedPfs.getString("FiveDialer_card_no", null);
      if(!isPrefload){
        this.dialerNumber = sharedPfs.getString("FiveDialer_dialer_no", this.dialerNumber);
        this.confirmBeforeCall = sharedPfs.getBoolean("FiveDialer_confirm_before_call", false);
        this.mobileOperator = sharedPfs.getString("FiveDialer_Mobile_Operator", activity.getString(R.string.pref_mobile_operator_default));
        this.avoidCallEnded = sharedPfs.getBoolean("FiveDialer_avoid_call_ended", true);

        try {// To Prevent NumberFormatException crash
          String DialLanguageStr = sharedPfs.getString("FiveDialer_dial_language", activity.getString(R.string.pref_dial_language_default));

          // An empty preference keeps the default 2, and a non-numeric one is caught and reset to
          // 2.
          if(!DialLanguageStr.isEmpty()){
            this.dialLanguage = Integer.parseInt(DialLanguageStr);
          }
        }
        catch(Exception e){
          dialLanguage = 2;
        }

        // Must run after mobileOperator is read, because the prefix depends on the operator.
        this.dialerNumber = DialerUtils.applyCountryPrefix(this.dialerNumber, this.mobileOperator);

        try {// To Prevent NumberFormatException crash
          String destCountryStr = sharedPfs.getString("FiveDialer_destination_country", activity.getString(R.string.pref_destination_country_value_default));
          if(!destCountryStr.isEmpty()){
            this.destinationCountry = Integer.parseInt(destCountryStr);
          }
        }
        catch(Exception e){
          destinationCountry = 0;
        }

          // Shown only in full-load mode, as a prompt to enter a card number in settings.
          if(this.cardNumber == null || this.cardNumber.trim().length() == 0){
          Toast.makeText(activity, R.string.go_settings, Toast.LENGTH_SHORT).show();
        }
      }
    }
    catch(Exception e){
    }
  }

  String getCustomerCareNumber() {
    return activity.getString(R.string.CustomerCare);
  }

  /**
   * A null or empty card returns the edit prompt string. A 12-character card 123456789012 becomes
   * ********9012, while cards of 10 characters or fewer are returned unmasked.
   */
  public String getMaskedCardNumber(Context context) {
    String cardNoToDisplay = cardNumber;
    if (cardNumber == null || cardNumber.length() == 0)
      return context.getString(R.string.edit_card_pin);
    if (cardNumber.length() > 10) {
      String hiddenChars = cardNumber.substring(0, cardNumber.length()-4);
      cardNoToDisplay = hiddenChars.replaceAll(".", "*") + cardNumber.substring(cardNumber.length() - 4);
    }
    return cardNoToDisplay;
  }

  /**
   * Commas are pause characters and ';' is a wait in Android dial strings. Without a card the
   * result is dialerNumber,language; with a card but no target it adds ,card#. With both,
   * confirmBeforeCall inserts a wait before the target, and otherwise avoidCallEnded chooses 4
   * pauses over 8.
   */
  String buildDialString(String PhoneNumberToCall){
    String strURI = "";

    try{
      // Reapplying is harmless: a number that is already prefixed no longer equals the default
      // literal and is left unchanged.
      dialerNumber = DialerUtils.applyCountryPrefix(dialerNumber, this.mobileOperator);
      if(cardNumber == null || cardNumber.isEmpty()) {
        strURI = dialerNumber + "," + dialLanguage;
      }
      else if(PhoneNumberToCall == null || PhoneNumberToCall.isEmpty()){
        strURI = dialerNumber + "," + dialLanguage + ","+ cardNumber + "#";
      }
      else if(confirmBeforeCall){
        strURI = dialerNumber + "," + dialLanguage + "," + cardNumber + "#,,;" + PhoneNumberToCall;
      }
      else if(avoidCallEnded){
        strURI = dialerNumber + "," + dialLanguage + "," + cardNumber + "#,,,,"+ PhoneNumberToCall + "#";
      }
      else{
        strURI = dialerNumber + "," + dialLanguage + "," + cardNumber + "#,,,,,,,,"+ PhoneNumberToCall + "#";
      }
    }
    catch(Exception e){
      // On any exception the string is rebuilt with five pauses; a null card or target appears as
      // the text "null".
      strURI = dialerNumber + "," + dialLanguage + "," + cardNumber + "#,,,,,"+ PhoneNumberToCall + "#";
    }

    return strURI;
  }
}
