/*
 * Names the database file and its schema version number.
 */
package com.dalravik.telecom.recorder.constant;

public class DBConstant {

    public static final String DATABASE_NAME = "recordings.db";

    public static final int DATABASE_VERSION = 1;

}
