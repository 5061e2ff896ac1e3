package app.dialer;

/**
 * Plain holder for a call's title, phone, note and country; unset fields are null.
 */
public class DialRecord{
  public String title;
  public String phone;
  public String note;
  public String country;
  public String label;
}
