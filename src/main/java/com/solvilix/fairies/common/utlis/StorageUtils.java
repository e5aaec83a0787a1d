/*
 * Maps a small set of storage types to per-app folders and returns their absolute paths, creating
 * the folders on every call. init must run first, because every lookup goes through the stored
 * application context. An unlisted type makes folderName throw IllegalArgumentException. The user
 * and sub variants build on getDirPath, so they inherit its choice of root.
 */
package com.solvilix.fairies.common.utlis;

import android.content.Context;
import android.support.annotation.IntDef;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One folder per type, made on access: 8 (persistent data) under the app's files dir, the others
 * under its external files dir, or the files dir when shared storage is missing. Every method
 * returns an absolute path.
 */
public class StorageUtils {

    /**
     * 1 temp, 2 video, 4 images/covers/audio, 8 persistent data, 16 large user records, 256 media cache.
     */
    @IntDef({1, 2, 4, 8, 16, 256})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Null until init runs, so any lookup made before init fails.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getDirPath(@Type int type) {
        // getExternalFilesDir returns null when shared storage is unavailable, which falls through
        // to the internal files dir. Type 8 skips the external dir and always lands internally.
        File root = type == 8 ? null : appContext.getExternalFilesDir(null);
        if (root == null) {
            root = appContext.getFilesDir();
        }
        // For example, type 2 with shared storage present gives the external files dir followed by
        // /video.
        return make(new File(root, folderName(type)));
    }

    /**
     * The folder "sub" inside the folder of the type.
     */
    public static String getDirPath(@Type int type, String sub) {
        return make(new File(getDirPath(type), sub));
    }

    /**
     * The user's folder inside the folder of the type, and "sub" inside that unless it is null.
     */
    public static String getUserDirPath(@Type int type, String sub, String userId) {
        File dir = new File(getDirPath(type), userId);
        // A null sub gives the user's folder itself.
        return make(sub == null ? dir : new File(dir, sub));
    }

    private static String folderName(int type) {
        switch (type) {
            case 1:
                return "temp";
            case 2:
                return "video";
            case 4:
                return "image";
            case 8:
                return "data";
            case 16:
                return "record";
            case 256:
                return "media";
            default:
                throw new IllegalArgumentException("unknown storage type " + type);
        }
    }

    private static String make(File dir) {
        // The path is returned whether mkdirs made the folder or found it already there.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
