/*
 * Owns the saved-recordings table. onCreate makes the table the first time the database is opened,
 * addRecording inserts a row, and getCount with getItemAt read rows by position in id order.
 * renameItem changes the name and path of the row with the item's id. Each call opens the database
 * through the helper on the calling thread.
 */
package com.dalravik.telecom.recorder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalravik.telecom.recorder.bean.RecordingItem;

/**
 * The saved recordings, in a database file of their own (DBConstant's file holds the markers).
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "saved_recordings.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "saved_recordings";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_LENGTH = "length";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses them, so ordering by _id gives the order
        // in which rows were added.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NAME + " TEXT, " + COLUMN_PATH + " TEXT, " + COLUMN_LENGTH + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row's id.
     */
    public int addRecording(String name, String path, long length) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_PATH, path);
        values.put(COLUMN_LENGTH, length);
        // insert returns the new rowid, or -1 when the insert fails; the value is narrowed to int.
        return (int) getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    public int getCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NAME);
    }

    /**
     * The row at position in the order the rows were added, or null.
     */
    public RecordingItem getItemAt(int position) {
        // Sorted by _id, so position 0 is the oldest row; moveToPosition fails for a position
        // outside 0 to count-1, and the method then returns null.
        Cursor cursor = getReadableDatabase().query(TABLE_NAME,
                new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_PATH, COLUMN_LENGTH}, null, null, null, null, COLUMN_ID);
        try {
            if (!cursor.moveToPosition(position)) {
                return null;
            }
            return new RecordingItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3));
        } finally {
            // Closed in finally, so the cursor is released on the null path too.
            cursor.close();
        }
    }

    public void renameItem(RecordingItem item, String name, String path) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_PATH, path);
        // Matches by id only; the item object passed in keeps its old name and path.
        getWritableDatabase().update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{String.valueOf(item.getId())});
    }
}
