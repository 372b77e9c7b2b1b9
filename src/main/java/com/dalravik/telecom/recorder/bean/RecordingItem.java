/*
 * An unchanging value for one recordings row: its database id, display name, file path and length.
 * DBHelper.renameItem finds the row again by this id.
 */
package com.dalravik.telecom.recorder.bean;

/**
 * A saved recording, as DBHelper keeps it.
 */
public class RecordingItem {

    private int mId;
    private String mName;
    private String mFilePath;
    /**
     * Length in milliseconds.
     */
    private long mLength;

    public RecordingItem(int id, String name, String filePath, long length) {
        this.mId = id;
        this.mName = name;
        this.mFilePath = filePath;
        this.mLength = length;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getLength() {
        return mLength;
    }
}
