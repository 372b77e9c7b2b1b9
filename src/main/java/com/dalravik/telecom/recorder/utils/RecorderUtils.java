/*
 * Paths used while recording: the raw PCM file in internal storage, a temporary folder in the
 * cache, the saved-recordings folder on external storage, and a time-stamped file name.
 */
package com.dalravik.telecom.recorder.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecorderUtils {

    private static final String RECORDER_DIR_NAME = "SoundRecorder";

    /**
     * The raw PCM file that the recorder writes, in the app's own storage.
     */
    public static String getRecordOriginalPath(Context context) {
        return new File(context.getFilesDir(), "record.pcm").getPath();
    }

    public static File getRecorderTempDir(Context context) {
        return new File(context.getCacheDir(), "recorder");
    }

    /**
     * The folder of the saved recordings on external storage, made when missing.
     */
    public static String getRecorderDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), RECORDER_DIR_NAME);
        // mkdirs returns false both on failure and when the folder already exists; the result is
        // not checked, so the path is returned either way.
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getRecordFileName(String ext) {
        // Locale.US keeps the digits in a fixed form whatever the device language; names made
        // within the same second are equal.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ext;
    }
}
