/*
 * Plain data holder for one recording marker: a time, the id of the recording it belongs to, and
 * its own row id. Fields that no constructor sets stay at zero, so a Marker built from a time
 * alone has id 0 and recording id 0.
 */
package com.dalravik.telecom.recorder.bean;

/**
 * 录音标记
 */

public class Marker {

    private int mId;
    private long mTime; //标记时间
    private int mRecordingId;

    public Marker() {
    }

    public Marker(long time) {
        this.mTime = time;
    }

    public Marker(long time, int recordingFileId) {
        this.mTime = time;
        this.mRecordingId = recordingFileId;
    }

    public Marker(int id, long time, int recordingFileId) {
        this.mId = id;
        this.mTime = time;
        this.mRecordingId = recordingFileId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * TagsListAdapter treats this value as seconds when it formats it as minutes and seconds.
     */
    public long getTime() {
        return mTime;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    public int getRecordingId() {
        return mRecordingId;
    }

    public void setRecordingId(int mRecordingId) {
        this.mRecordingId = mRecordingId;
    }
}
