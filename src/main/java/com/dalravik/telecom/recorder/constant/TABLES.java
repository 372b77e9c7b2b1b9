/*
 * Names the marker table and its columns, which match the id, time and recording id fields of
 * Marker.
 */
package com.dalravik.telecom.recorder.constant;

public final class TABLES {

    public static final class MARKER {
        public static final String TABLE_NAME = "tag";
        public static final String ID = "_id";
        public static final String TIME = "time";
        public static final String RECORDING_ID = "recording_id";
    }
}
