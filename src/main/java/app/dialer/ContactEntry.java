/*
 * Pairs one phone number string with its display label text.
 */
package app.dialer;

public class ContactEntry{
  public String number;
  public String label;
}
