/*
 * Persists the queue of log messages as JSON in a file named "track" inside the app's external
 * files subdirectory "log_1". load and save resolve the directory the same way and create it if it
 * is absent. Both are synchronized on the class, so a read never interleaves with a write.
 */
package com.solvilix.tools.logger.trace;

import android.content.Context;

import com.solvilix.tools.logger.common.util.FileIO;
import com.solvilix.tools.logger.common.util.JsonParser;
import com.solvilix.tools.logger.common.model.LogMessage;
import com.solvilix.tools.logger.common.model.Model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogFileStore {

    public static synchronized List<LogMessage> load(Context context) {
        List<LogMessage> data = new ArrayList<>();

        File dir = getLogDir(context);

        // getExternalFilesDir can return null when shared storage is unavailable; load then yields
        // an empty list and save does nothing.
        if (dir == null) {
            return data;
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, "track");
        // With no file yet, for example on first run, the empty list is returned.
        if (file.exists()) {
            String absolutePath = file.getAbsolutePath();
            String json = FileIO.read(absolutePath);
            data = JsonParser.fromJsonFile(json, absolutePath, LogMessage.class, "");
        }

        return data;
    }

    public static synchronized void save(Context context, List<LogMessage> logMessages) {

        File dir = getLogDir(context);

        if (dir == null) {
            return;
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, "track");

        String json = Model.toJson(logMessages);
        FileIO.write(file.getAbsolutePath(), json);
    }

    private static File getLogDir(Context context) {
        return context.getExternalFilesDir("log_1");
    }
}
