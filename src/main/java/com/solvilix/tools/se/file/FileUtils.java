/*
 * Deletes a file by path and returns true when there is nothing to delete: a null or empty path, a
 * missing path or a directory. Otherwise it returns the result of File.delete.
 */
package com.solvilix.tools.se.file;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(String path) {
        if (!isExistingFile(path)) {
            return true;
        }

        return new File(path).delete();
    }

    private static boolean isExistingFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists() && file.isFile();
        }
        return false;
    }
}
