/*
 * Collects a picked contact's name, photo URI and index-aligned number and label lists.
 */
package app.dialer;

import java.util.ArrayList;

public class ContactInfo {
  public String name;
  public ArrayList<String> phoneNumbers;
  public String photoUri;
  public ArrayList<CharSequence> displayEntries;
  public ArrayList<ContactEntry> phoneTypes;
}
