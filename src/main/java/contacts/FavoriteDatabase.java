/*
 * Stores favorite phone numbers in a FAV_NUM table in its own file, FavNumDB.db, separate from the
 * call history. A favorite is identified by the exact text of people_mobile: addFavorite first
 * runs isFavorite and inserts only when no row has that text, and removal goes either by _id or by
 * that same text. Each method opens a handle from the helper and closes it before returning.
 * Exceptions mostly become a false or empty result.
 */
package contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.dialer.CallHelper;

public class FavoriteDatabase extends SQLiteOpenHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY that SQLite assigns on insert; removeById matches on it
        // and getAllFavorites sorts by it.
        db.execSQL("CREATE TABLE FAV_NUM(_id INTEGER PRIMARY KEY, people_name TEXT, people_mobile TEXT, people_label TEXT, people_img_url TEXT, ref_contact_1 TEXT, created_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version in the constructor would drop every saved favorite, because the
        // table is rebuilt empty instead of migrated.
        db.execSQL("DROP TABLE IF EXISTS FAV_NUM");
        onCreate(db);
    }

    public FavoriteDatabase(Context context) {
        super(context, "FavNumDB.db", null, 1);
    }

    /**
     * Counts rows whose people_mobile equals the argument exactly, passed as a bound parameter, so
     * formatting matters: "+15550100" and "555-0100" do not match. Returns false on an empty
     * result or when opening or querying throws an Exception.
     */
    public boolean isFavorite(String mobile) {
        boolean found = false;
        try {
            // The inner catch closes the handle, records any close failure as suppressed and
            // rethrows. The outer catch absorbs Exceptions and leaves found as it was at that
            // point.
            SQLiteDatabase readableDatabase = getReadableDatabase();
            if (readableDatabase != null) {
                try {
                    Cursor cursor = readableDatabase.rawQuery("Select * from FAV_NUM where people_mobile=?", new String[]{mobile});
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            found = true;
                        }
                        cursor.close();
                    }
                } catch (Throwable error) {
                    try {
                        readableDatabase.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (readableDatabase != null) {
                readableDatabase.close();
            }
        } catch (Exception ignored) {
        }
        return found;
    }

    /**
     * Adds the number unless it is already a favorite; returns whether a row was inserted.
     */
    public boolean addFavorite(String name, String mobile, String label, String imageUrl) {
        // A number that is already a favorite returns false before any write handle is opened.
        if (isFavorite(mobile)) {
            return false;
        }
        boolean added = false;
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            if (writableDatabase != null) {
                try {
                    ContentValues contentValues = new ContentValues();
                    // Unlike the call history, a null or empty name or label is stored as an empty
                    // string rather than a space, so rows added here never have NULL in these
                    // columns.
                    if (name != null && !name.isEmpty()) {
                        contentValues.put("people_name", name);
                    } else {
                        contentValues.put("people_name", "");
                    }
                    if (label != null && !label.isEmpty()) {
                        contentValues.put("people_label", label);
                    } else {
                        contentValues.put("people_label", "");
                    }
                    // A missing image URL is not put at all, leaving people_img_url NULL, and
                    // getAllFavorites reads it back as null.
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        contentValues.put("people_img_url", imageUrl);
                    }
                    // The number is stored exactly as given, which is the form isFavorite and
                    // removeByMobile compare against.
                    contentValues.put("people_mobile", mobile);
                    contentValues.put("created_date", new CallHelper().formatCurrentDate());
                    writableDatabase.insert("FAV_NUM", null, contentValues);
                    // added turns true once insert returns without throwing.
                    added = true;
                } catch (Throwable error) {
                    try {
                        writableDatabase.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        } catch (Exception ignored) {
        }
        return added;
    }

    /**
     * Deletes by primary key. The result is true whenever execSQL returns, including when no row
     * had that id.
     */
    public boolean removeById(int id) {
        boolean removed = false;
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            if (writableDatabase != null) {
                try {
                    writableDatabase.execSQL("DELETE FROM FAV_NUM where _id=" + id);
                    removed = true;
                } catch (Throwable error) {
                    try {
                        writableDatabase.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        } catch (Exception ignored) {
        }
        return removed;
    }

    /**
     * Reads every favorite, lowest id first, which is the order rows were added. Missing columns
     * leave defaults, an empty table gives an empty list, and an Exception returns the rows
     * collected before it.
     */
    public ArrayList getAllFavorites() {
        ArrayList arrayList = new ArrayList();
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            if (readableDatabase != null) {
                try {
                    Cursor cursor = readableDatabase.rawQuery("SELECT * FROM FAV_NUM order by _id asc ", null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                FavoriteNumber favoriteNumber = new FavoriteNumber();
                                int idIndex = cursor.getColumnIndex("_id");
                                if (idIndex >= 0) {
                                    favoriteNumber.id = cursor.getInt(idIndex);
                                }
                                int nameIndex = cursor.getColumnIndex("people_name");
                                if (nameIndex >= 0) {
                                    favoriteNumber.name = cursor.getString(nameIndex);
                                }
                                int mobileIndex = cursor.getColumnIndex("people_mobile");
                                if (mobileIndex >= 0) {
                                    favoriteNumber.mobile = cursor.getString(mobileIndex);
                                }
                                int labelIndex = cursor.getColumnIndex("people_label");
                                if (labelIndex >= 0) {
                                    favoriteNumber.label = cursor.getString(labelIndex);
                                }
                                int imageUrlIndex = cursor.getColumnIndex("people_img_url");
                                if (imageUrlIndex >= 0) {
                                    favoriteNumber.imageUrl = cursor.getString(imageUrlIndex);
                                }
                                int createdDateIndex = cursor.getColumnIndex("created_date");
                                if (createdDateIndex >= 0) {
                                    favoriteNumber.createdDate = cursor.getString(createdDateIndex);
                                }
                                arrayList.add(favoriteNumber);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Throwable error) {
                    try {
                        readableDatabase.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (readableDatabase != null) {
                readableDatabase.close();
            }
        } catch (Exception ignored) {
        }
        return arrayList;
    }

    /**
     * Deletes every row whose people_mobile equals the argument. Unlike the other methods, the
     * handle is opened outside any try, so a failure to open reaches the caller. An Exception from
     * the delete closes the handle and returns false; other Throwables are rethrown after closing.
     */
    public boolean removeByMobile(String mobile) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        boolean removed = false;
        if (writableDatabase != null) {
            try {
                writableDatabase.execSQL("DELETE FROM FAV_NUM where people_mobile=?", new Object[]{mobile});
                removed = true;
            } catch (Exception ignored) {
                writableDatabase.close();
                return removed;
            } catch (Throwable error) {
                try {
                    writableDatabase.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        }
        if (writableDatabase != null) {
            writableDatabase.close();
        }
        return removed;
    }
}
