/*
 * Callback pair receiving a CallRecord or FavoriteNumber with a request code.
 */
package app.dialer;

import contacts.CallRecord;
import contacts.FavoriteNumber;

public interface ResultListener{
  void onDialResult(int requestCode, CallRecord callItem);
  void onContactResult(int requestCode, FavoriteNumber fav);
}
