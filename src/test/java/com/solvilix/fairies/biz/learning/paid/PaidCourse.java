/*
 * Helpers shared by the paid lesson tests, built around one enrolled child. enrolled() must be
 * called first: it logs in a parent with a child and buys course c1 on one server date, then moves
 * the stub server's date forward and keeps the user and the first weekly task. day(), reload() and
 * trace() pick and refresh the day's tasks. bookInfo(), bookContent() and reviewBook() copy server
 * models, field by field, into the lesson objects the screens receive. The static helpers set up
 * media playback, a fake microphone source and answers to the latest dialog; they change
 * process-wide Robolectric state.
 */
package com.solvilix.fairies.biz.learning.paid;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.WechatParent;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.model.BookInfo;
import com.solvilix.fairies.biz.learning.paid.model.ReviewBook;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.model.BookPagePair;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.model.UserVocabulary;
import com.solvilix.fairies.common.model.UserWeeklyTask;
import com.solvilix.fairies.common.model.VocabularyPair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * The host's part in the paid lesson tests: a parent whose child takes course c1 (bought through
 * WeChat Pay, whose payment notice the test sends), the server's date, the lessons Daily hands to
 * the screens (built the way DailyPresenterImpl builds them), the main looper, the microphone and
 * the device's decoders.
 */
public final class PaidCourse {

    /**
     * The course id used by every helper and test here.
     */
    public static final String COURSE = "c1";

    public final User user;
    public final UserWeeklyTask week;

    private PaidCourse(User user, UserWeeklyTask week) {
        this.user = user;
        this.week = week;
    }

    /**
     * A WeChat parent with a child buys c1 on Wednesday 2026-03-04; the course starts on the next
     * Monday and the server's date moves to Tuesday of its first week.
     */
    public static PaidCourse enrolled(String code) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The first date is set before the login and the purchase so both happen on it; the date
        // is changed afterwards so the weekly tasks are fetched as of the later date.
        StubServer.setToday("2026-03-04");
        User user = WechatParent.loginWithChild(code);
        WechatParent.buyCourse(COURSE);

        StubServer.setToday("2026-03-10");
        // Keeps only the first weekly task of the first response; an empty list throws
        // IndexOutOfBoundsException.
        UserWeeklyTask week = FairyClient.createApi(app).fetchUserWeeklyTasks2(COURSE).toBlocking().first().objects.get(0);
        return new PaidCourse(user, week);
    }

    public UserDailyTask day(String dayNumber) {
        for (UserDailyTask task : week.userDailyTasks) {
            if (dayNumber.equals(task.dayNumber)) {
                return task;
            }
        }
        // An unknown day fails the test with the day named, e.g. "no SUNDAY".
        throw new AssertionError("no " + dayNumber);
    }

    public UserDailyTask reload(UserDailyTask task) {
        // Fetches the task again by id, so a test can see what the server has saved since the week
        // was loaded.
        return FairyClient.createApi(RuntimeEnvironment.getApplication()).fetchUserDailyTask2(task.id).toBlocking().first();
    }

    public String childId() {
        // Relies on the user's family having a child, which loginWithChild sets up.
        return user.family.getChild().id;
    }

    /** The week and day ids the weekly screen hands to Daily, and Daily to the lessons. */
    public WeekDateInfo trace(UserDailyTask task) {
        // Only dateId and weekId are filled, from the daily task and the kept week.
        WeekDateInfo trace = new WeekDateInfo();
        trace.dateId = task.dailyTaskId;
        trace.weekId = week.weeklyTaskId;
        return trace;
    }

    /** The book card's lesson, as Daily builds it. */
    public static BookInfo bookInfo(UserDailyTask task) {
        BookInfo book = new BookInfo();
        book.title = task.bookPair.book.title;
        // The book's videoUrls go into audioUrls and its videoName into encryptedUrl; the fields
        // are carried across under different names.
        book.audioUrls = task.bookPair.book.videoUrls;
        book.encryptedUrl = task.bookPair.book.videoName;
        return book;
    }

    /** The speaking card's lesson, as Daily builds it: one chapter per page, its words as paragraphs. */
    public BookContent bookContent(UserDailyTask task) {
        BookContent content = new BookContent();
        // Builds one chapter per page pair, in order. Page fields move into chapter fields with
        // other names, e.g. audioUsName into coverUrl, sentenceJson into title and sentence into
        // summary.
        for (BookPagePair pair : task.bookPair.bookPagePairs) {
            BookContent.Chapter chapter = new BookContent.Chapter();
            chapter.coverUrl = pair.bookPage.audioUsName;
            chapter.tags = pair.bookPage.audioUsUrls;
            chapter.words = pair.bookPage.pictureUrls;
            chapter.subtitle = pair.bookPage.pictureName;
            chapter.id = pair.bookPage.id;
            chapter.title = pair.bookPage.sentenceJson;
            chapter.summary = pair.bookPage.sentence;
            // A null vocabularyPairs list gives a chapter with no paragraphs instead of failing.
            for (int i = 0; pair.vocabularyPairs != null && i < pair.vocabularyPairs.size(); i++) {
                VocabularyPair vocabulary = pair.vocabularyPairs.get(i);
                BookContent.Paragraph paragraph = new BookContent.Paragraph();
                paragraph.text = vocabulary.vocabulary.word;
                paragraph.translation = vocabulary.vocabulary.audioUsName;
                paragraph.imageUrls = vocabulary.vocabulary.audioUsUrls;
                paragraph.keywords = vocabulary.vocabulary.pictureUrls;
                paragraph.note = vocabulary.vocabulary.pictureName;
                paragraph.id = vocabulary.vocabulary.id;
                chapter.paragraphs.add(paragraph);
            }
            content.chapters.add(chapter);
        }
        // The content's author holds the child's id, and its title holds the book id.
        content.author = childId();
        content.title = task.bookPair.book.id;
        return content;
    }

    /** The review card's lesson, as Daily builds it from the day's words to review. */
    public ReviewBook reviewBook(UserDailyTask task) {
        ReviewBook book = new ReviewBook();
        // The list is created here, so a day with no review words yields an empty list rather than
        // null.
        book.items = new java.util.ArrayList<>();
        for (UserVocabulary vocabulary : task.reviewUserVocabularies) {
            ReviewBook.ReviewItem item = new ReviewBook.ReviewItem();
            item.id = vocabulary.vocabulary.id;
            item.word = vocabulary.vocabulary.word;
            item.wordAudio = vocabulary.vocabulary.audioUsName;
            item.example = vocabulary.vocabulary.audioUsUrls;
            item.meanings = vocabulary.vocabulary.pictureUrls;
            // Every item carries the task's day number, e.g. "MONDAY".
            item.weekday = task.dayNumber;
            item.choiceAudio = vocabulary.vocabulary.pictureName;
            book.items.add(item);
        }
        // The review's id is the child's id.
        book.id = childId();
        return book;
    }

    /** Every media source plays for 300 ms (the device's decoders are the host's part). */
    public static void mediaPlays() {
        // Robolectric's MediaInfo(300, 0) gives every data source a 300 ms duration with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(300, 0);
            }
        });
    }

    /** The microphone: a tone while {@link #voice} is set, silence otherwise. */
    public static volatile boolean voice;

    public static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // t counts samples across reads, so the sine continues where the previous buffer
            // ended.
            private long t;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                try {
                    // Sleeping size / 16 ms paces reads at 16 samples per millisecond, e.g. 1600
                    // samples take 100 ms, the rate of a 16 kHz recording.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++, t++) {
                    // While voice is set, the source writes a sine of amplitude 8000 that advances
                    // 0.2 radian per sample, about 31 samples per cycle; otherwise it writes
                    // zeros. voice is read at every sample, so a change takes effect from the next
                    // sample on.
                    buffer[offset + i] = voice ? (short) (8000 * Math.sin(t / 5.0)) : 0;
                }
                // The full requested size is always reported as read.
                return size;
            }
        });
    }

    /** Answers the last dialog shown with its positive or negative button. */
    public static void answerDialog(boolean positive) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails with "no dialog" when no dialog has been shown or the latest one is no longer
        // showing.
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        dialog.getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click's follow-up on the main looper before the caller checks its
        // outcome.
        MainLooper.idle();
    }
}
