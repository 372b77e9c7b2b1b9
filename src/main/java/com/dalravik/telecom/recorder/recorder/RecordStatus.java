/*
 * The value passed to AudioRecorder.Listener. It carries a state code and an error code that
 * matters only with STATUS_ERROR. It also holds the time recorded so far, plus the latest
 * amplitude with the largest value it can take, so a listener can scale a level meter as amplitude
 * / maxAmplitudeValue.
 */
package com.dalravik.telecom.recorder.recorder;

public class RecordStatus {

    public static final int STATUS_PAUSED = 1;
    public static final int STATUS_RECORDING = 2;
    public static final int STATUS_ERROR = 5;

    /**
     * With STATUS_ERROR: the audio input could not be opened or started.
     */
    public static final int ERROR_OPEN_FAILED = 1;

    private int mStatus;
    private int mErrorCode;
    /**
     * Recorded time in milliseconds.
     */
    private long mTime;
    private int mAmplitude;
    private int mMaxAmplitudeValue;

    public RecordStatus(int status, int errorCode, long time, int amplitude, int maxAmplitudeValue) {
        this.mStatus = status;
        this.mErrorCode = errorCode;
        this.mTime = time;
        this.mAmplitude = amplitude;
        this.mMaxAmplitudeValue = maxAmplitudeValue;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public int getAmplitude() {
        return mAmplitude;
    }

    public int getMaxAmplitudeValue() {
        return mMaxAmplitudeValue;
    }
}
