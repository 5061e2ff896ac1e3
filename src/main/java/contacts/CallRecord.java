/*
 * Holds one call-history row in public fields, with favorite filled from the favorites database,
 * and loads every row through CallHistoryDatabase, returning an empty list if that throws.
 */
package contacts;

import android.content.Context;

import java.util.ArrayList;

public class CallRecord {
    public boolean favorite;
    public int id;
    public String callDate;
    public String label;
    public String imageUrl;
    public String mobile;
    public String name;

    public static ArrayList loadAll(Context context) {
        try {
            return new CallHistoryDatabase(context).getAllCalls(context);
        } catch (Exception ignored) {
            return new ArrayList();
        }
    }
}
