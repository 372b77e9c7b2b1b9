/*
 * Small file helpers: emptying a folder recursively, deleting one path, and stripping the
 * extension from a file name.
 */
package com.dalravik.telecom.recorder.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes everything inside dir and keeps dir itself.
     */
    public static void cleanFileChild(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null when dir is missing or is not a folder, and nothing is done then.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Sub-folders are emptied first, because File.delete does not remove a folder that
                // still has children; failed deletes are ignored.
                cleanFileChild(child);
            }
            child.delete();
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * "take 1.wav" gives "take 1"; a name without a dot stays as it is.
     */
    public static String getFileNameNoEx(String name) {
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }
}
