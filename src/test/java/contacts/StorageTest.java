/*
 * Robolectric tests for the two database stores: calls written with CallHistoryDatabase are read
 * back through CallRecord.loadAll, and favourites written with FavoriteDatabase through
 * FavoriteNumber.loadAll and isFavorite. CallRecord also reads the favourites, so its favorite
 * flag ties the stores together by exact number.
 */
package contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * Robolectric gives each test a fresh application, so both stores start empty.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void historyStoresBlanksAsTheCodeSaysAndListsNewestFirst() {
        CallHistoryDatabase history = new CallHistoryDatabase(context);
        // Null name and label come back as a single space, and the empty photo URL as null.
        history.addCall(null, "111", null, "");
        history.addCall("Asha", "222", "Mobile", "content://photo");
        // Marks 111 as a favourite, so the older call row's favorite flag is true.
        new FavoriteDatabase(context).addFavorite("", "111", null, null);

        ArrayList<CallRecord> calls = CallRecord.loadAll(context);
        assertEquals("222", calls.get(0).mobile);
        assertEquals("content://photo", calls.get(0).imageUrl);
        assertFalse(calls.get(0).favorite);
        CallRecord blank = calls.get(1);
        assertEquals(" ", blank.name);
        assertEquals(" ", blank.label);
        assertNull(blank.imageUrl);
        assertTrue(blank.favorite);

        assertTrue(history.deleteById(blank.id));
        assertEquals(1, CallRecord.loadAll(context).size());
        history.deleteAll();
        assertEquals(0, CallRecord.loadAll(context).size());
    }

    @Test
    public void favoritesAreStoredOnceMatchedExactlyAndRemovedByNumber() {
        FavoriteDatabase favorites = new FavoriteDatabase(context);
        // A second add of the same number returns false whatever its other fields.
        assertTrue(favorites.addFavorite(null, "9876543210", null, null));
        assertFalse(favorites.addFavorite("Asha", "9876543210", "Mobile", null));
        assertTrue(favorites.addFavorite("Ravi", "9123456789", "Work", "content://ravi"));
        ArrayList<FavoriteNumber> all = FavoriteNumber.loadAll(context);
        assertEquals(2, all.size());
        // Favourites store null name and label as empty strings, unlike history's single space.
        assertEquals("", all.get(0).name);
        assertEquals("", all.get(0).label);
        assertEquals("content://ravi", all.get(1).imageUrl);
        assertTrue(FavoriteNumber.isFavorite(context, "9876543210"));
        // Matching is exact: the same digits with a space don't count.
        assertFalse(FavoriteNumber.isFavorite(context, "98765 43210"));

        ContentValues again = new ContentValues();
        again.put("people_mobile", "9123456789");
        // The raw insert gets past addFavorite's duplicate check; removeByMobile must remove both
        // rows, since isFavorite is false afterwards.
        favorites.getWritableDatabase().insert("FAV_NUM", null, again);
        assertTrue(favorites.removeByMobile("9123456789"));
        assertFalse(FavoriteNumber.isFavorite(context, "9123456789"));
        assertTrue(favorites.removeById(all.get(0).id));
        assertEquals(0, FavoriteNumber.loadAll(context).size());
    }
}
