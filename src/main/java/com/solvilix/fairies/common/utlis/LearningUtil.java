/*
 * Helpers for the learning flow that map lesson-type and weekday strings to codes, build
 * speaking-record file paths, and load those records as RxJava Observables. They also prune cached
 * folders, check the network type, count whole years since a timestamp and map a score to a star
 * count. Each record loader reads the same "v2_"-prefixed file that a path helper names. The
 * per-user helpers take the user id from UserCache.user(context). The shared dateFormat backs both
 * getYearsSince and parseDateTime.
 */
package com.solvilix.fairies.common.utlis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.model.SpeakWordLearningRecord;
import com.solvilix.fairies.common.model.User;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class LearningUtil {

    /**
     * Matches timestamps of the form yyyy-MM-ddTHH:mm:ss with no zone or fraction; parsing uses
     * the device's default time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * "BOOK" gives 2, while null or any unlisted string, such as lowercase "book", gives 6,
     * because TextUtils.equals is exact and accepts null.
     */
    public static int typeToCode(String type) {
        return TextUtils.equals(type, "SONG") ? 0
                : TextUtils.equals(type, "REVIEW") ? 1
                : TextUtils.equals(type, "BOOK") ? 2
                : TextUtils.equals(type, "SPEAKING") ? 3
                : TextUtils.equals(type, "VOCABULARY") ? 4
                : TextUtils.equals(type, "REPORT") ? 5
                : 6;
    }

    /**
     * Steps along SONG, REVIEW, BOOK, SPEAKING and REPORT; every other value, including
     * "VOCABULARY", "REPORT" itself and null, yields "REPORT", so repeated calls always end there.
     */
    public static String nextType(String type) {
        return TextUtils.equals(type, "SONG") ? "REVIEW"
                : TextUtils.equals(type, "REVIEW") ? "BOOK"
                : TextUtils.equals(type, "BOOK") ? "SPEAKING"
                : TextUtils.equals(type, "SPEAKING") ? "REPORT"
                : "REPORT";
    }

    /**
     * MONDAY gives 1 up to SATURDAY as 6; SUNDAY, null and any other text all fall through to 7.
     */
    public static int dayOfWeekToInt(String dayOfWeek) {
        return TextUtils.equals(dayOfWeek, "MONDAY") ? 1
                : TextUtils.equals(dayOfWeek, "TUESDAY") ? 2
                : TextUtils.equals(dayOfWeek, "WEDNESDAY") ? 3
                : TextUtils.equals(dayOfWeek, "THURSDAY") ? 4
                : TextUtils.equals(dayOfWeek, "FRIDAY") ? 5
                : TextUtils.equals(dayOfWeek, "SATURDAY") ? 6
                : 7;
    }

    /**
     * The four speak path helpers differ only in sub-folder ("speak_v2" or "speak_word_v2") and in
     * the first StorageUtils argument (8 or 16); the file always gets a "v2_" prefix, so fileName
     * "abc" becomes ".../v2_abc" in the current user's folder.
     */
    public static String getSpeakFilePath(Context context, String fileName) {
        String folder = StorageUtils.getUserDirPath(8, "speak_v2", UserCache.user(context).userIdStr);
        return new File(folder, "v2_" + fileName).getAbsolutePath();
    }

    public static String getSpeakWordFilePath(Context context, String fileName) {
        String folder = StorageUtils.getUserDirPath(8, "speak_word_v2", UserCache.user(context).userIdStr);
        return new File(folder, "v2_" + fileName).getAbsolutePath();
    }

    public static String getSpeakFileLargeQuota(Context context, String fileName) {
        String folder = StorageUtils.getUserDirPath(16, "speak_v2", UserCache.user(context).userIdStr);
        return new File(folder, "v2_" + fileName).getAbsolutePath();
    }

    public static String getSpeakWordFileLargeQuota(Context context, String fileName) {
        String folder = StorageUtils.getUserDirPath(16, "speak_word_v2", UserCache.user(context).userIdStr);
        return new File(folder, "v2_" + fileName).getAbsolutePath();
    }

    public static Observable<SpeakSentenceLearningRecord> loadSpeakSentenceRecord(Context context, final String sentenceId) {
        // The existence check runs when this method is called, not on subscription; a missing file
        // yields a fresh record from newInstance(sentenceId) without touching disk. The path is
        // the 8 variant, not getSpeakFileLargeQuota.
        final File file = new File(getSpeakFilePath(context, sentenceId));
        if (!file.exists()) {
            return Observable.just(SpeakSentenceLearningRecord.newInstance(sentenceId));
        }
        // On each subscription the file is opened, read as UTF-8 JSON, and one parsed record is
        // emitted before completion. Any failure, including the file vanishing after the check or
        // malformed JSON, goes to onError, and the stream is closed in finally either way.
        return Observable.create(new Observable.OnSubscribe<SpeakSentenceLearningRecord>() {
            @Override
            public void call(Subscriber<? super SpeakSentenceLearningRecord> subscriber) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    String jsonString = IOUtils.readStreamAsString(inputStream, "UTF-8");
                    SpeakSentenceLearningRecord record = Model.fromJson(jsonString, SpeakSentenceLearningRecord.class);
                    subscriber.onNext(record);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    IoUtils.closeQuietly(inputStream);
                }
            }
        });
    }

    public static Observable<SpeakWordLearningRecord> loadSpeakWordRecord(Context context, String wordId) {
        final File file = new File(getSpeakWordFilePath(context, wordId));
        if (!file.exists()) {
            // Unlike the sentence loader, a missing word record is a bare new object with only id
            // set.
            SpeakWordLearningRecord record = new SpeakWordLearningRecord();
            record.id = wordId;
            return Observable.just(record);
        }
        return Observable.create(new Observable.OnSubscribe<SpeakWordLearningRecord>() {
            @Override
            public void call(Subscriber<? super SpeakWordLearningRecord> subscriber) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    String jsonString = IOUtils.readStreamAsString(inputStream, "UTF-8");
                    SpeakWordLearningRecord record = Model.fromJson(jsonString, SpeakWordLearningRecord.class);
                    subscriber.onNext(record);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    IoUtils.closeQuietly(inputStream);
                }
            }
        });

    }

    /**
     * Not per-user: the folder comes from getDirPath with no user id, unlike getUserFreeSpeakFile
     * and getUserFreeSpeakFileLarge.
     */
    public static String getFreeSpeakFile(String fileName) {
        String folder = StorageUtils.getDirPath(16, "free_speak_v2");
        return new File(folder, "v2_" + fileName).getAbsolutePath();
    }

    public static String getUserFreeSpeakFileLarge(Context context, String fileName) {
        String folder = StorageUtils.getUserDirPath(16, "free_speak_v2", UserCache.user(context).userIdStr);
        return new File(folder, "v2_" + fileName).getAbsolutePath();
    }

    public static String getUserFreeSpeakFile(Context context, String fileName) {
        String folder = StorageUtils.getUserDirPath(8, "free_speak_v2", UserCache.user(context).userIdStr);
        return new File(folder, "v2_" + fileName).getAbsolutePath();
    }

    /**
     * Does nothing unless a user is logged in.
     */
    public static void clearStaleCache(Context context) {
        if (UserCache.isUserLogin(context)) {
            User user = UserCache.user(context);
            // A null sub-folder name gives the user's root folder in the 16 variant; its direct
            // entries are scanned.
            File file = new File(StorageUtils.getUserDirPath(16, null, user.userIdStr));
            if (file.exists() && file.isDirectory()) {
                File[] subFiles = file.listFiles();
                for (int i = 0; subFiles != null && i < subFiles.length; i++) {
                    String subFileName = subFiles[i].getName();
                    // A subfolder is kept when its name ends with "free_speak_v2", "speak_word_v2"
                    // or "speak_v2"; other directories are removed, and plain files at this level
                    // are never touched.
                    if (!TextUtils.isEmpty(subFileName) && !subFileName.endsWith("free_speak_v2")
                            && !subFileName.endsWith("speak_word_v2") && !subFileName.endsWith(
                            "speak_v2") && subFiles[i].isDirectory()) {
                        File[] subsFiles = subFiles[i].listFiles();
                        for (int j = 0; subsFiles != null && j < subsFiles.length; j++) {
                            // Only direct entries are deleted before the folder itself;
                            // File.delete returns false on a non-empty directory, so a folder that
                            // holds nested folders remains.
                            subsFiles[j].delete();
                        }
                        subFiles[i].delete();
                    }
                }
            }

        }
    }

    public static Observable<SpeakSentenceLearningRecord> loadFreeSpeakSentenceRecord(Context context, String fileName) {
        // Same flow as loadSpeakSentenceRecord but reads the user's free-speak file in the 8
        // variant; a missing file gives newInstance(fileName).
        final File file = new File(getUserFreeSpeakFile(context, fileName));
        if (!file.exists()) {
            return Observable.just(SpeakSentenceLearningRecord.newInstance(fileName));
        }
        return Observable.create(new Observable.OnSubscribe<SpeakSentenceLearningRecord>() {
            @Override
            public void call(Subscriber<? super SpeakSentenceLearningRecord> subscriber) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    String jsonString = IOUtils.readStreamAsString(inputStream, "UTF-8");
                    SpeakSentenceLearningRecord record = Model.fromJson(jsonString, SpeakSentenceLearningRecord.class);
                    subscriber.onNext(record);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    IoUtils.closeQuietly(inputStream);
                }
            }
        });
    }

    /**
     * Looks only at the type of the active network, not whether it is connected; context must be
     * non-null because getSystemService is called on it.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiConnected = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifiConnected = true;
            }
        }
        return isWifiConnected;
    }

    /**
     * Like isWifiConnected, for a mobile (cellular) active network.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    /**
     * Stricter than the type checks: it needs an active network that reports isConnected and a
     * CONNECTED state; a missing service or no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    /**
     * Returns -1 when the text is null or does not match the pattern, so callers can tell a parse
     * failure from 0 years.
     */
    public static int getYearsSince(String createTime) {
        int years = -1;
        if (createTime == null) {
            return years;
        }
        try {
            // A parse failure is printed and leaves years at -1.
            Date date = dateFormat.parse(createTime);
            years = yearsBetween(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return years;
    }

    /**
     * Throws ParseException instead of returning a sentinel, for callers that handle bad input
     * themselves.
     */
    public static Date parseDateTime(String dateTime) throws ParseException {
        return dateFormat.parse(dateTime);
    }

    /**
     * Counts whole years from the date to now using calendar fields in the default time zone.
     */
    public static int yearsBetween(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar date1 = Calendar.getInstance();
        date1.setTime(date);
        // Starts from the plain year difference, then takes one off while this year's month and
        // day have not passed the stored ones.
        int years = now.get(Calendar.YEAR) - date1.get(Calendar.YEAR);
        if (years > 0) {
            int nowMonth = now.get(Calendar.MONTH);
            int nowDay = now.get(Calendar.DATE);
            int thanMonth = date1.get(Calendar.MONTH);
            int thanDay = date1.get(Calendar.DATE);
            // Example: a year difference of 3 with a stored month later in the year than today
            // gives 2. A same-day match also subtracts because of the <= on the day, so on the
            // anniversary itself the count is still one lower.
            if (nowMonth < thanMonth || (nowMonth == thanMonth && nowDay <= thanDay)) {
                years--;
            }
        }
        // A date in a later year gives a negative difference, which is clamped here, so the result
        // is never below 0.
        if (years < 0) {
            years = 0;
        }
        return years;
    }

    /**
     * Passes "free_speak_v2" to getDirPath with 1, 4, 8, 16 and 2 and deletes each resulting path;
     * no user id is involved.
     */
    public static void clearFreeSpeakFiles() {
        String type1Path = StorageUtils.getDirPath(1, "free_speak_v2");
        FileUtils.delete(new File(type1Path));

        String type4Path = StorageUtils.getDirPath(4, "free_speak_v2");
        FileUtils.delete(new File(type4Path));

        String type8Path = StorageUtils.getDirPath(8, "free_speak_v2");
        FileUtils.delete(new File(type8Path));

        String type16Path = StorageUtils.getDirPath(16, "free_speak_v2");
        FileUtils.delete(new File(type16Path));

        String type2Path = StorageUtils.getDirPath(2, "free_speak_v2");
        FileUtils.delete(new File(type2Path));

    }

    /**
     * Returns the star count of the first rule, in list order, whose maxScore is at or below the
     * score, so the highest threshold must come first for the best match to win. With rules (80→3,
     * 60→2, 0→1), a score of 75 skips 80 and returns 2. Null, empty or no matching rule gives 0.
     */
    public static int starsForScore(List<ScoreRule> rules, float score) {
        if (rules != null && !rules.isEmpty()) {
            for (ScoreRule rule : rules) {
                if (score >= rule.maxScore) {
                    return rule.starNum;
                }
            }
        }
        return 0;
    }

    /**
     * Falls back to a fixed message when the throwable is null or its message is null or empty.
     */
    public static String getErrorMessage(Throwable e) {
        return e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "未知错误";
    }
}
