/*
 * Checks a runtime permission and, when it is missing, asks for it with one shared request code.
 * The activity's permission result has to be passed on to handleOnRequestPermissionsResult, which
 * shows a notice dialog when recording audio was refused. Storage is asked for the same way, but a
 * refusal there gets no dialog.
 */
package com.dalravik.telecom.recorder.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalravik.telecom.recorder.R;

public class PermissionsUtils {

    private static final int REQUEST_CODE_PERMISSIONS = 1;

    public static void checkWriteExternalStoragePermission(Activity activity) {
        // The result is dropped: the caller triggers the request but gets no answer from it.
        checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True when the permission is granted; else it is asked for and the answer comes to
     * handleOnRequestPermissionsResult.
     */
    public static boolean checkRecordAudioPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.RECORD_AUDIO);
    }

    private static boolean checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so false here means not granted yet, not refused.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSIONS);
        return false;
    }

    public static void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                        Activity activity) {
        // Results for any other request code are ignored.
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        // Both arrays are walked together and stop at the shorter one; an empty result, as when
        // the request is interrupted, shows nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showNoRecordAudioPermissionDialog(activity);
            }
        }
    }

    public static void showNoRecordAudioPermissionDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.no_record_audio_permission)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
