/*
 * Holds file helpers and a callback interface for unzip results.
 */
package com.cydelor.common.utils;

import java.io.File;

public class FileUtils {
    public interface UnzipListener {
        void onSuccess(String zipFile);

        void onFail(String zipFile, String reason);
    }

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean makeFolders(String path) {
        File folder = new File(path);
        // A regular file at the path makes both checks fail, so the result is false.
        return folder.isDirectory() || folder.mkdirs();
    }
}
