/*
 * Robolectric tests for the history and favourites tabs. Storage is filled either by placing calls
 * through CallHelper.callDialerNumber or by writing FavoriteDatabase directly; selectTab then
 * opens the tab, and the RecyclerView rows are read and clicked. Rows are looked up again after
 * every click instead of reusing an earlier View, and call buttons are checked through the
 * ACTION_CALL Intent they start.
 */
package com.zentanor.android.FiveDialer.activity;

import static com.zentanor.android.FiveDialer.Screens.grantCalls;
import static com.zentanor.android.FiveDialer.Screens.idle;
import static com.zentanor.android.FiveDialer.Screens.nextStarted;
import static com.zentanor.android.FiveDialer.Screens.saveIndianCard;
import static com.zentanor.android.FiveDialer.Screens.selectTab;
import static com.zentanor.android.FiveDialer.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentanor.android.FiveDialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.dialer.CallHelper;
import contacts.CallRecord;
import contacts.FavoriteDatabase;

@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {

    /**
     * Also reads button captions, since Button extends TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Robolectric runs no layout pass by itself, so the list has no child views until measured
        // and laid out; 0 is an UNSPECIFIED measure spec.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Child index equals adapter position only while every row fits in the 1000 by 2000 box
        // and the list is unscrolled.
        return list.getChildAt(position);
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    @Test
    public void historyListsCallsNewestFirstAndEachRowActs() {
        saveIndianCard("123456789012");
        grantCalls();
        MainActivity activity = startMain().get();
        CallHelper.callDialerNumber(activity, null, "Asha", "Mobile", "9876543210", "file:///photos/asha.png");
        CallHelper.callDialerNumber(activity, null, null, null, "9123456789", null);
        selectTab(activity, 1);
        RecyclerView list = activity.findViewById(R.id.listCallHistory);
        // Newest first: the second call, 9123456789, sits at position 0.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("9123456789", text(first, R.id.tvNumber));
        // A null photo URL hides the image view; the other row's URL shows it.
        assertEquals(View.GONE, first.findViewById(R.id.ivPhoto).getVisibility());
        View second = row(list, 1);
        assertEquals("Asha", text(second, R.id.tvName));
        assertEquals("Mobile", text(second, R.id.tvLabel));
        assertEquals(View.VISIBLE, second.findViewById(R.id.ivPhoto).getVisibility());
        // Two-digit day, dash, month as a word, dash, four-digit year, then the time.
        assertTrue(text(second, R.id.tvDate).matches("\\d\\d-\\w+-\\d{4} .*"));
        assertEquals("Add Favorite", text(second, R.id.btnFavorite));

        // The button toggles: the first click stores the number and flips the caption, the second
        // removes it with a toast.
        click(second, R.id.btnFavorite);
        assertTrue(new FavoriteDatabase(activity).isFavorite("9876543210"));
        assertEquals("Remove Favorite", text(row(list, 1), R.id.btnFavorite));
        click(row(list, 1), R.id.btnFavorite);
        assertEquals("Removed from Favorites!", ShadowToast.getTextOfLatestToast());
        assertEquals("Add Favorite", text(row(list, 1), R.id.btnFavorite));

        click(row(list, 0), R.id.btnDelete);
        assertEquals(1, list.getAdapter().getItemCount());
        // Empties the queue of started Intents, so the next one read belongs to Call Again.
        while (nextStarted(activity) != null) {
            // the calls placed above
        }
        // Calling again writes a new history row, bringing the count back to 2.
        click(row(list, 0), R.id.btnCallAgain);
        assertEquals(Intent.ACTION_CALL, nextStarted(activity).getAction());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void favoritesListInOrderAddedAndEachRowCallsOrDeletes() {
        saveIndianCard("123456789012");
        grantCalls();
        FavoriteDatabase favorites = new FavoriteDatabase(RuntimeEnvironment.getApplication());
        favorites.addFavorite("Asha", "9876543210", "Mobile", null);
        favorites.addFavorite("Ravi", "9123456789", "Work", null);
        MainActivity activity = startMain().get();
        selectTab(activity, 2);
        RecyclerView list = activity.findViewById(R.id.listFavNum);
        // Favourites are listed in the order added, not newest first as history is.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Asha", text(first, R.id.tvName));
        assertEquals("9876543210", text(first, R.id.tvNumber));
        assertEquals("Mobile", text(first, R.id.tvLabel));

        // A call from a favourite also writes history, carrying the favourite's name.
        click(first, R.id.btnCallAgain);
        assertEquals(Intent.ACTION_CALL, nextStarted(activity).getAction());
        assertEquals("Asha", ((CallRecord) CallRecord.loadAll(activity).get(0)).name);
        click(row(list, 0), R.id.btnDelete);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ravi", text(row(list, 0), R.id.tvName));
    }
}
