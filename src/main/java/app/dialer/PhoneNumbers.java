/*
 * Normalizes a typed phone number into international form starting with 00, using the destination
 * country from settings. normalizeNumber handles explicit international prefixes first. Otherwise
 * it passes the digits to applyCountryCode with the country code from CountryCodes and that
 * country's national length.
 */
package app.dialer;

import android.telephony.PhoneNumberUtils;

public abstract class PhoneNumbers{

  /**
   * Tries three shapes in order: digits starting with the country code at full length just get 00
   * in front; a leading 0 plus the national length swaps the 0 for 00 and the code; the bare
   * national length gets 00 and the code. For code 966 and length 9, the inputs 966512345678,
   * 0512345678 and 512345678 all become 00966512345678. Any other length is returned untouched.
   */
  private static String applyCountryCode(String number, int countryCode,
                                         int nationalLength){
    if(number.startsWith("" + countryCode) && number.length() == nationalLength + ("" + countryCode).length()){
      number = "00" + number;
    }else if(number.startsWith("0") && number.length() == nationalLength + 1){
      number = "00" + countryCode + number.substring(1);
    }else if(number.length() == nationalLength){
      number = "00" + countryCode + number;
    }
    return number;
  }

  public static String normalizeNumber(int destinationCountry, String numberIn){
    if(numberIn == null || numberIn.trim().length() == 0)
      return "";

    String number = PhoneNumberUtils.stripSeparators(numberIn);
    // A leading '+' becomes 00, and numbers already starting with 00 are kept, so both skip the
    // country rules.
    if(number.startsWith("+"))
      return "00" + number.substring(1);
    if(number.startsWith("00"))
      return number;
    // An unmatched destination, such as the default 0, leaves the stripped number unchanged.
    switch(destinationCountry){
      case 144: // Sri Lanka
        number = applyCountryCode(number, CountryCodes.countryCodeFor(destinationCountry), 10);
        break;
      case 50: // Bangladesh
        number = applyCountryCode(number, CountryCodes.countryCodeFor(destinationCountry), 10);
        break;
      case 682: // Saudi Arabia
        number = applyCountryCode(number, CountryCodes.countryCodeFor(destinationCountry), 9);
        break;
      case 512: // Oman
        number = applyCountryCode(number, CountryCodes.countryCodeFor(destinationCountry), 8);
        break;
      case 608: // Phillipines
        number = applyCountryCode(number, CountryCodes.countryCodeFor(destinationCountry), 10);
        break;
      case 414: // Kuwait
        number = applyCountryCode(number, CountryCodes.countryCodeFor(destinationCountry), 8);
        break;
      case 634: // Qatar
        number = applyCountryCode(number, CountryCodes.countryCodeFor(destinationCountry), 8);
        break;
      case 524: // Nepal
        number = applyCountryCode(number, CountryCodes.countryCodeFor(destinationCountry), 8);
        break;
      case 356: // India
        number = applyCountryCode(number, CountryCodes.countryCodeFor(destinationCountry), 10);
        break;
      case 156: // China
        number = applyCountryCode(number, CountryCodes.countryCodeFor(destinationCountry), 10);
        break;
      case 586: // Pakistan
        number = applyCountryCode(number, CountryCodes.countryCodeFor(destinationCountry), 10);
        break;
    }
    return number;
  }


}
