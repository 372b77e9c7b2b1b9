/*
 * Reads and writes marker rows through the shared MakerDBHelper: add stores a marker's time and
 * recording id, and queryByTime looks a marker up by its exact time.
 */
package com.dalravik.telecom.recorder.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalravik.telecom.recorder.bean.Marker;
import com.dalravik.telecom.recorder.constant.TABLES;
import com.dalravik.telecom.recorder.db.MakerDBHelper;

public class MarkerDao {

    private MakerDBHelper mHelper;

    public MarkerDao(MakerDBHelper helper) {
        this.mHelper = helper;
    }

    public void add(Marker marker) {
        ContentValues values = new ContentValues();
        values.put(TABLES.MARKER.TIME, marker.getTime());
        values.put(TABLES.MARKER.RECORDING_ID, marker.getRecordingId());
        // The id is left out so the database assigns it; a failed insert is not reported to the
        // caller.
        mHelper.getWritableDatabase().insert(TABLES.MARKER.TABLE_NAME, null, values);
    }

    /**
     * The stored marker with that time, or null when there is none.
     */
    public Marker queryByTime(long time) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLES.MARKER.TABLE_NAME,
                new String[]{TABLES.MARKER.ID, TABLES.MARKER.TIME, TABLES.MARKER.RECORDING_ID},
                TABLES.MARKER.TIME + "=?", new String[]{String.valueOf(time)}, null, null, null);
        try {
            // When several markers share a time, the first row the query returns is used; the
            // query asks for no order.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new Marker(cursor.getInt(0), cursor.getLong(1), cursor.getInt(2));
        } finally {
            // Closed in finally, so the null path releases the cursor too.
            cursor.close();
        }
    }
}
