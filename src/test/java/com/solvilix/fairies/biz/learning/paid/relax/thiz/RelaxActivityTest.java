/*
 * Tests RelaxActivity for the enrolled course on Tuesday of its first week, in a 640 by 360 dp
 * configuration. setUp() makes media play, enrolls a parent and opens the activity with the week
 * id, day and trace that Daily passes. list() waits until a RecyclerView has a given item count
 * with its last row laid out, texts() reads a text view from each laid-out row, and follow()
 * checks and launches the next started activity. One test walks from the relax list to the summary
 * and between weeks; the other plays the week's song in the video screen.
 */
package com.solvilix.fairies.biz.learning.paid.relax.thiz;

import static com.solvilix.fairies.biz.learning.paid.PaidCourse.answerDialog;
import static com.solvilix.fairies.MainLooper.tap;
import static com.solvilix.fairies.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.paid.PaidCourse;
import com.solvilix.fairies.biz.learning.paid.relax.summary.RelaxSummaryActivity;
import com.solvilix.fairies.biz.learning.paid.video.VideoActivity;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.utlis.StorageUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Relax, opened as Daily opens it on Tuesday of week 1: the day's dessert and the week's song and
 * story, each played in the video screen, and the summary of the course's weeks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class RelaxActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Context app = RuntimeEnvironment.getApplication();
    private RelaxActivity relax;

    @Before
    public void setUp() throws Exception {
        // mediaPlays is set before enrolling and opening, so every player the activity creates
        // gets 300 ms clips.
        PaidCourse.mediaPlays();
        PaidCourse course = PaidCourse.enrolled("relax");
        relax = Robolectric.buildActivity(RelaxActivity.class, RelaxActivity.createIntent(
                app, course.week.id, "TUESDAY", PaidCourse.COURSE, course.trace(course.day("TUESDAY")))).setup().get();
    }

    private static RecyclerView list(Activity activity, int id, int count) {
        final RecyclerView list = (RecyclerView) activity.findViewById(id);
        // The wait covers the last row's view holder as well as the count, so every row is laid
        // out before item() looks one up; item() would fail on a null holder.
        waitUntil(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(count - 1) != null);
        return list;
    }

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the rows laid out (a row not laid out yet ends the list). */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Reading stops at the first position that has no view holder yet.
        for (int i = 0; i < list.getAdapter().getItemCount() && list.findViewHolderForAdapterPosition(i) != null; i++) {
            texts.add(((TextView) item(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds and sets up the next activity from the intent this one started, after checking
        // its class name.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void listsTheDayAndWeekAndOpensTheSummary() {
        RecyclerView items = list(relax, R.id.fq, 3);
        assertEquals(Arrays.asList("课后甜点", "每周儿歌", "每周故事"), texts(items, R.id.v));

        // Tapping ga starts the summary screen, which follow() then opens.
        tap(relax.findViewById(R.id.ga));
        RelaxSummaryActivity summary = follow(relax, RelaxSummaryActivity.class);
        RecyclerView series = list(summary, R.id.summary_series, 2);
        TextView week = (TextView) summary.findViewById(R.id.summary_week);
        assertEquals("第1周", week.getText().toString());
        assertEquals(Arrays.asList("Week 1 song", "Week 1 story"), texts(series, R.id.v));
        assertEquals(Arrays.asList("儿歌", "故事"), texts(series, R.id.io));
        // In week 1 the first row's g5 is invisible, and tapping the second row opens the video
        // screen with that row's title.
        assertEquals(View.INVISIBLE, item(series, 0).findViewById(R.id.g5).getVisibility());
        tap(item(series, 1));
        assertEquals("Week 1 story", follow(summary, VideoActivity.class).<TextView>findViewById(R.id.v).getText().toString());

        // Tapping the week label shows the list of weeks, two for this course; picking the second
        // one reloads the series for week 2.
        tap(week);
        RecyclerView weeks = list(summary, R.id.summary_weeks, 2);
        assertEquals(Arrays.asList("第1周", "第2周"), texts(weeks, R.id.v));
        tap(item(weeks, 1));
        waitUntil(() -> texts(series, R.id.v).equals(Arrays.asList("Week 2 song", "Week 2 story")));
        assertEquals("第2周", week.getText().toString());
        // In week 2 the first row shows g5, and tapping that row starts no activity.
        assertEquals(View.VISIBLE, item(series, 0).findViewById(R.id.g5).getVisibility());
        tap(item(series, 0));
        assertNull(shadowOf(summary).getNextStartedActivity());
    }

    @Test
    public void theWeeksSongPlaysInTheVideoScreen() {
        RecyclerView items = list(relax, R.id.fq, 3);
        tap(item(items, 1));
        VideoActivity video = follow(relax, VideoActivity.class);
        assertEquals("Week 1 song", video.<TextView>findViewById(R.id.v).getText().toString());

        // Accepts the dialog the video screen shows before playing.
        answerDialog(true);
        final View curtain = video.findViewById(R.id.eg);
        // The curtain eg goes away during playback and comes back afterwards; song_week1.wav must
        // be written by the time the curtain is gone.
        waitUntil(() -> curtain.getVisibility() == View.GONE);
        assertTrue(new File(StorageUtils.getDirPath(256), "song_week1.wav").isFile());
        waitUntil(() -> curtain.getVisibility() == View.VISIBLE);
    }
}
