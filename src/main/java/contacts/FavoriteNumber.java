/*
 * Holds one FAV_NUM row in public fields and offers static shortcuts that build a new
 * FavoriteDatabase on each call, answering false or an empty list when that throws.
 */
package contacts;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class FavoriteNumber {
    public int id;
    public String name;
    public String createdDate;
    public String label;
    public String mobile;
    public String imageUrl;

    public static boolean isFavorite(Context context, String mobile) {
        try {
            return new FavoriteDatabase(context).isFavorite(mobile);
        } catch (Exception ignored) {
            return false;
        }
    }

    public static ArrayList loadAll(Context context) {
        try {
            return new FavoriteDatabase(context).getAllFavorites();
        } catch (Exception e) {
            // Only loadAll logs its failure, under this tag; isFavorite falls back without
            // logging.
            Log.e("FiveCardDialer", "Error:" + e.getMessage());
            return new ArrayList();
        }
    }
}
