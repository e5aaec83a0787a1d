/*
 * Holds one day of a user's weekly plan: which stage the user has reached, which weekday it is,
 * the book pair, review vocabulary and cover images. Stage and day are plain strings limited to
 * the constants below by source-only annotations. isFinished ranks stage and day through
 * LearningUtil. isFinishStage compares a given stage with the stored one and with the last stage
 * expected for the day.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.solvilix.fairies.common.utlis.LearningUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@Keep
public class UserDailyTask {

    /**
     * SOURCE retention means the allowed values are checked only by lint at build time; any string
     * can still arrive from parsing at runtime.
     */
    @StringDef({STATE_VOCABULARY, STATE_BOOK, STATE_SONG, STATE_LIVE, STATE_SPEAKING, STATE_REVIEW, STATE_REPORT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Stage {
    }

    @StringDef({DAY_MONDAY, DAY_TUESDAY, DAY_WEDNESDAY, DAY_THURSDAY, DAY_FRIDAY, DAY_SATURDAY, DAY_SUNDAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Day {
    }

    public static final String STATE_VOCABULARY = "VOCABULARY";
    public static final String STATE_BOOK = "BOOK";
    public static final String STATE_SONG = "SONG";
    public static final String STATE_LIVE = "LIVE";
    public static final String STATE_SPEAKING = "SPEAKING";
    public static final String STATE_REPORT = "REPORT";
    public static final String STATE_REVIEW = "REVIEW";

    public static final String DAY_MONDAY = "MONDAY";
    public static final String DAY_TUESDAY = "TUESDAY";
    public static final String DAY_WEDNESDAY = "WEDNESDAY";
    public static final String DAY_THURSDAY = "THURSDAY";
    public static final String DAY_FRIDAY = "FRIDAY";
    public static final String DAY_SATURDAY = "SATURDAY";
    public static final String DAY_SUNDAY = "SUNDAY";

    public String id;
    public String dailyTaskId;
    public BookPair bookPair;
    public List<UserVocabulary> reviewUserVocabularies;

    @Stage
    public String stage;
    @Day
    public String dayNumber;
    public List<String> coverUrls;

    /**
     * Days that LearningUtil ranks below Friday count as finished once the stage code passes
     * SPEAKING. Friday and later days must pass REVIEW.
     */
    public boolean isFinished() {
        if (LearningUtil.dayOfWeekToInt(dayNumber) < LearningUtil.dayOfWeekToInt(DAY_FRIDAY)) {
            return LearningUtil.typeToCode(stage) > LearningUtil.typeToCode(STATE_SPEAKING);
        } else {
            return LearningUtil.typeToCode(stage) > LearningUtil.typeToCode(STATE_REVIEW);
        }
    }

    /**
     * True only when the given stage equals the stored stage and that stage is the day's closing
     * one. Only Friday checks for REVIEW; every other day, Saturday included, checks for SPEAKING.
     */
    public boolean isFinishStage(String stage) {
        if (TextUtils.equals(dayNumber, DAY_FRIDAY)) {
            return TextUtils.equals(stage, this.stage) && TextUtils.equals(this.stage, STATE_REVIEW);
        }
        return TextUtils.equals(stage, this.stage) && TextUtils.equals(this.stage, STATE_SPEAKING);
    }
}
