/*
 * Keeps a log of calls in a SQLite table, CALL_HISTORY, inside CallHistoryDB.db, and supports
 * adding one call, listing every call highest id first, deleting one by id and clearing the table.
 * Each method opens a handle through the helper and closes it before it returns, so no handle is
 * kept between calls. Listing asks FavoriteNumber.isFavorite about each row's number, which reads
 * a separate favorites database. Errors inside the methods are mostly caught and become a default
 * result; addCall alone lets a failure to open the database reach the caller.
 */
package contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.dialer.CallHelper;

public class CallHistoryDatabase extends SQLiteOpenHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
        // addCall does. getAllCalls sorts on it and deleteById matches on it; every other column
        // is TEXT.
        db.execSQL("CREATE TABLE CALL_HISTORY(_id INTEGER PRIMARY KEY, name TEXT, mobile TEXT, ref_contact_1 TEXT, ref_contact_2 TEXT, call_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade does not migrate data: the table is dropped with all stored history and
        // rebuilt empty by onCreate. Since the constructor fixes the version at 1, this runs only
        // if that number is raised.
        db.execSQL("DROP TABLE IF EXISTS CALL_HISTORY");
        onCreate(db);
    }

    public CallHistoryDatabase(Context context) {
        // The file name and version 1 are fixed here; the null selects the default cursor factory.
        super(context, "CallHistoryDB.db", null, 1);
    }

    /**
     * Failures while inserting are ignored; failures while opening the database propagate.
     */
    public boolean addCall(String name, String mobile, String label, String imageUrl) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            if (writableDatabase != null) {
                // The inner catch closes the handle, attaches any close failure as a suppressed
                // exception and rethrows. The outer catch then turns an Exception into a true
                // result, while an Error still escapes.
                try {
                    ContentValues contentValues = new ContentValues();
                    // A null name is stored as a single space, not NULL. The label below
                    // follows the same rule.
                    if (name == null) {
                        contentValues.put("name", " ");
                    } else {
                        contentValues.put("name", name);
                    }
                    if (label == null) {
                        contentValues.put("ref_contact_1", " ");
                    } else {
                        contentValues.put("ref_contact_1", label);
                    }
                    // A null or empty image URL is left out, so that column stays NULL.
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        contentValues.put("ref_contact_2", imageUrl);
                    }
                    // mobile is stored unchanged, with no substitute for null, unlike name and
                    // label above.
                    contentValues.put("mobile", mobile);
                    // The date text comes from CallHelper at the moment of insert, not from the
                    // caller.
                    contentValues.put("call_date", new CallHelper().formatCurrentDate());
                    writableDatabase.insert("CALL_HISTORY", null, contentValues);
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
            // This path and the catch below both return true, so the result is the same whether or
            // not a row was written.
            return true;
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Builds one CallRecord per row and sets its favorite flag from the favorites database, which
     * is opened and closed once per row. If an Exception occurs partway through, the rows gathered
     * so far are returned, possibly none.
     */
    public ArrayList getAllCalls(Context context) {
        ArrayList arrayList = new ArrayList();
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            if (readableDatabase != null) {
                try {
                    // Descending _id puts the highest id first; for ids SQLite assigned, that is
                    // the latest insert.
                    Cursor cursor = readableDatabase.rawQuery("SELECT * FROM CALL_HISTORY order by _id desc ", null);
                    if (cursor != null) {
                        // moveToFirst is false on an empty table, so the loop body never runs and
                        // an empty list comes back.
                        if (cursor.moveToFirst()) {
                            do {
                                CallRecord callRecord = new CallRecord();
                                // getColumnIndex gives -1 for a missing column; each guard then
                                // leaves the field at its default, 0 or null, instead of reading a
                                // bad index.
                                int idIndex = cursor.getColumnIndex("_id");
                                if (idIndex >= 0) {
                                    callRecord.id = cursor.getInt(idIndex);
                                }
                                int nameIndex = cursor.getColumnIndex("name");
                                if (nameIndex >= 0) {
                                    callRecord.name = cursor.getString(nameIndex);
                                }
                                int mobileIndex = cursor.getColumnIndex("mobile");
                                if (mobileIndex >= 0) {
                                    callRecord.mobile = cursor.getString(mobileIndex);
                                }
                                int labelIndex = cursor.getColumnIndex("ref_contact_1");
                                if (labelIndex >= 0) {
                                    callRecord.label = cursor.getString(labelIndex);
                                }
                                int imageUrlIndex = cursor.getColumnIndex("ref_contact_2");
                                if (imageUrlIndex >= 0) {
                                    callRecord.imageUrl = cursor.getString(imageUrlIndex);
                                }
                                int callDateIndex = cursor.getColumnIndex("call_date");
                                if (callDateIndex >= 0) {
                                    callRecord.callDate = cursor.getString(callDateIndex);
                                }
                                // The match is on the exact mobile text, so "+15550100" and
                                // "555-0100" count as different numbers.
                                callRecord.favorite = FavoriteNumber.isFavorite(context, callRecord.mobile);
                                arrayList.add(callRecord);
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
     * The result becomes true as soon as execSQL returns, so it is also true when no row has that
     * id. It stays false if opening or deleting throws an Exception.
     */
    public boolean deleteById(int id) {
        boolean deleted = false;
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            if (writableDatabase != null) {
                try {
                    writableDatabase.execSQL("DELETE FROM CALL_HISTORY where _id=" + id);
                    deleted = true;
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
        return deleted;
    }

    /**
     * The table is emptied but kept. Without AUTOINCREMENT, SQLite picks one more than the largest
     * existing id, so the next addCall after this gets _id 1 again.
     */
    public void deleteAll() {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            if (writableDatabase != null) {
                try {
                    writableDatabase.execSQL("DELETE FROM CALL_HISTORY");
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
    }
}
