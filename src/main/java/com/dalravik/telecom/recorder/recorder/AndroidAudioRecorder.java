/*
 * startRecordVoice starts a worker thread that opens the microphone and reads 16-bit samples in
 * buffer-sized blocks. The thread appends each block little-endian to the file at path, then
 * reports the time and peak amplitude. pause and stopRecordVoice both end the thread and wait for
 * it. pause also sets mPaused, so the next start appends and keeps counting from the bytes already
 * written; after stop the next start truncates the file. Status callbacks come from the worker
 * thread, except the paused status, which comes from the caller's thread.
 */
package com.dalravik.telecom.recorder.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.dalravik.telecom.recorder.constant.AudioConstant;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records 16-bit PCM with android.media.AudioRecord on a worker thread and appends it to the raw
 * file. A status is reported after each read; pause keeps the file and the time for the next start.
 */
public class AndroidAudioRecorder implements AudioRecorder {

    private static final String TAG = "AndroidAudioRecorder";
    private static final int MAX_AMPLITUDE = 32767;

    /**
     * Volatile because the caller clears it while the worker's loop reads it; clearing it is how
     * the thread is told to stop.
     */
    private volatile boolean mRecording;
    private boolean mPaused;
    private Thread mThread;
    private Listener mListener;
    private int mChannel;
    /**
     * PCM bytes written to the file so far; it gives the recorded time.
     */
    private long mWrittenBytes;

    @Override
    public void startRecordVoice(final String path, Listener listener, int channel) {
        // After a pause the recorder appends to the file and keeps mWrittenBytes; otherwise the
        // file is rewritten and the time starts from 0.
        final boolean append = mPaused;
        if (!append) {
            mWrittenBytes = 0;
        }
        mPaused = false;
        mListener = listener;
        mChannel = channel;
        mRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(path, append);
            }
        });
        mThread.start();
    }

    @Override
    public void pause() {
        // The thread is joined first, so mWrittenBytes is final when the paused time is reported.
        stopThread();
        mPaused = true;
        mListener.onStatus(new RecordStatus(RecordStatus.STATUS_PAUSED, 0, getTime(), 0, MAX_AMPLITUDE));
    }

    @Override
    public void stopRecordVoice() {
        stopThread();
        mPaused = false;
    }

    private void stopThread() {
        mRecording = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and mThread is dropped even if the join did not
                // finish.
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    private long getTime() {
        // Bytes divided by bytes per second (rate × channels × 2 bytes per sample), scaled by
        // OneSecond: one second of stereo audio is rate × 4 bytes and gives exactly OneSecond.
        return mWrittenBytes * AudioConstant.OneSecond / (AudioConstant.SAMPLERATEINHZ * mChannel * 2);
    }

    private void record(String path, boolean append) {
        int bufferSize = AudioConstant.getRecordBufferSize(mChannel);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioConstant.SAMPLERATEINHZ,
                mChannel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO,
                AudioConstant.AUDIOFORMAT, bufferSize);
        // startRecording is tried only on an initialized recorder; either failure leaves the state
        // not recording and leads to the error report below.
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.startRecording();
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            mListener.onStatus(new RecordStatus(RecordStatus.STATUS_ERROR, RecordStatus.ERROR_OPEN_FAILED,
                    getTime(), 0, MAX_AMPLITUDE));
            return;
        }
        // bytes holds the full buffer size; samples holds half as many 16-bit values, so one full
        // read fits both.
        short[] samples = new short[bufferSize / 2];
        byte[] bytes = new byte[bufferSize];
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            while (mRecording) {
                int read = audioRecord.read(samples, 0, samples.length);
                if (read > 0) {
                    int amplitude = 0;
                    for (int i = 0; i < read; i++) {
                        amplitude = Math.max(amplitude, Math.abs(samples[i]));
                    }
                    // Copies the samples read into bytes as little-endian shorts, the byte order
                    // WAV uses; only the first read × 2 bytes are valid.
                    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples, 0, read);
                    out.write(bytes, 0, read * 2);
                    // For example, a read of 1024 samples adds 2048 bytes.
                    mWrittenBytes += read * 2;
                    mListener.onStatus(new RecordStatus(RecordStatus.STATUS_RECORDING, 0, getTime(), amplitude,
                            MAX_AMPLITUDE));
                }
            }
        } catch (IOException e) {
            // A write failure ends the loop with only a log line; no error status is sent.
            Log.e(TAG, "writing " + path, e);
        } finally {
            // Runs on a normal stop and after a write failure, so the microphone is released
            // either way.
            audioRecord.stop();
            audioRecord.release();
        }
    }
}
