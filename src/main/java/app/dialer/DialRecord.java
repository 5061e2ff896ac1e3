package app.dialer;

/**
 * Plain holder for a call's title, phone, photo URI and number; unset fields are null.
 */
public class DialRecord{
  public String title;
  public String phone;
  public String photoUri;
  public String number;
  public String label;
}
