/*
 * Opens the markers' database, whose name and version come from DBConstant, and creates its single
 * table of id, time and recording id. getInstance hands out one shared helper per Application;
 * asking with a different Application object replaces the helper.
 */
package com.dalravik.telecom.recorder.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalravik.telecom.recorder.constant.DBConstant;
import com.dalravik.telecom.recorder.constant.TABLES;

/**
 * The markers' database, one helper per application.
 */
public class MakerDBHelper extends SQLiteOpenHelper {

    private static MakerDBHelper sInstance;

    private Application mApplication;

    private MakerDBHelper(Application application) {
        super(application, DBConstant.DATABASE_NAME, null, DBConstant.DATABASE_VERSION);
        this.mApplication = application;
    }

    public static synchronized MakerDBHelper getInstance(Application application) {
        // Synchronized so that two threads can't each build a helper for the same Application.
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new MakerDBHelper(application);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is a plain INTEGER PRIMARY KEY, so SQLite assigns it when MarkerDao inserts a row
        // without one.
        db.execSQL("CREATE TABLE " + TABLES.MARKER.TABLE_NAME + " (" + TABLES.MARKER.ID + " INTEGER PRIMARY KEY, "
                + TABLES.MARKER.TIME + " INTEGER, " + TABLES.MARKER.RECORDING_ID + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
