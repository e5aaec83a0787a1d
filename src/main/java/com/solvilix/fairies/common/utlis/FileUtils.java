/*
 * File helpers for replacing one file with another and for deleting whole folder trees.
 */
package com.solvilix.fairies.common.utlis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A suffix for a temporary sibling file, different on each call.
     */
    public static String tempSuffix() {
        // Based on System.nanoTime, so the suffix is a long number followed by .tmp.
        return System.nanoTime() + ".tmp";
    }

    /**
     * Moves "from" onto "to", replacing it. Falls back to copy and delete when a rename is not
     * possible (another file system). Returns false if "to" does not hold the content afterwards.
     */
    public static boolean moveFile(File from, File to) {
        if (!from.exists()) {
            return false;
        }
        // A rename is cheap within one file system. It fails across file systems, and on some
        // platforms also when "to" already exists.
        if (from.renameTo(to)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            // FileOutputStream truncates an existing target, so the copy overwrites it.
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A partly written target is deleted so no truncated copy is left behind; "from" stays
            // untouched.
            to.delete();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        // The source is deleted only after the finally block has closed both streams.
        from.delete();
        return true;
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns whether nothing is left.
     */
    public static boolean delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so only folders
        // recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A file that was already gone also counts as success.
        return file.delete() || !file.exists();
    }
}
