package app.dialer;

public abstract class CountryCodes{

  /**
   * Maps a settings country code to a calling code; for example, 356 gives 91. Unknown codes give
   * -1.
   */
  public static int countryCodeFor(int countryNumericCode){
    switch(countryNumericCode){
      case 144: return 94; // Sri Lanka
      case 50: return 880; // Bangladesh
      case 682: return 966; // Saudi Arabia
      case 512: return 968; // Oman
      case 608: return 63; // Phillipines
      case 414: return 965; // Kuwait
      case 634: return 974; // Qatar
      case 524: return 977; // Nepal
      case 356: return 91; // India
      case 156: return 86; // China
      case 586: return 92; // Pakistan
      default: return -1;
    }
  }
}
