/*
 * Tests FreeVideoActivity for a logged-in user and for a guest who logs in afterwards. intent()
 * fetches the video from the local server and copies its fields into a BookItem the way the home's
 * series screens do. watched() lists the video ids in the user's records. After setup() the tests
 * wait for the view fs, then use the server's records and the events the FreeLessons rule
 * collected to tell whether the viewing was submitted.
 */
package com.solvilix.fairies.biz.learning.free.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.LoginActivity;
import com.solvilix.fairies.biz.learning.free.FreeLessons;
import com.solvilix.fairies.biz.learning.free.model.BookItem;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.event.LoginEvent;
import com.solvilix.fairies.common.model.FreeUserVideoRecord;
import com.solvilix.fairies.common.model.FreeVideo;
import com.solvilix.fairies.common.utlis.EventBusUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A free video played to its end: its record on the server, the achievement, and the guest's login link. */
@RunWith(RobolectricTestRunner.class)
public class FreeVideoActivityTest {

    @Rule
    public FreeLessons server = new FreeLessons();

    /** The video as the home's series screens pass it on. */
    private Intent intent(String videoId) {
        // BookItem fields carry the video under other names: name holds the id, text the title,
        // examples the URLs and translation the video name.
        FreeVideo video = FairyClient.createApi(server.app).getFreeVideo(videoId).toBlocking().single();
        BookItem item = new BookItem();
        item.name = video.id;
        item.text = video.title;
        item.examples = video.videoUrls;
        item.translation = video.videoName;
        return FreeVideoActivity.newIntent(server.app, item);
    }

    private List<String> watched() {
        List<String> ids = new ArrayList<>();
        // Only the records returned by fetchUserVideoRecord2(1, 10) are listed, in the order they
        // come back.
        for (FreeUserVideoRecord r : FairyClient.createApi(server.app).fetchUserVideoRecord2(1, 10)
                .toBlocking().single().objects) {
            ids.add(r.video.id);
        }
        return ids;
    }

    @Test
    public void videoPlayedToItsEndIsRecordedOnTheServer() {
        server.login();
        FreeVideoActivity activity = Robolectric.buildActivity(FreeVideoActivity.class, intent("v1")).setup().get();
        assertEquals("Twinkle Twinkle Little Star", ((TextView) activity.findViewById(R.id.v)).getText().toString());
        View achievement = activity.findViewById(R.id.fs);

        MainLooper.waitUntil(() -> achievement.getVisibility() == View.VISIBLE);
        // For a logged-in user the login prompt g2 stays invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.g2).getVisibility());
        assertEquals("[v1]", watched().toString());
        assertEquals("[video v1]", server.events.toString());
    }

    @Test
    public void guestIsOfferedTheLoginAndTheVideoIsRecordedOnceLoggedIn() {
        FreeVideoActivity activity = Robolectric.buildActivity(FreeVideoActivity.class, intent("v2")).setup().get();
        TextView prompt = (TextView) activity.findViewById(R.id.g2);
        MainLooper.waitUntil(() -> activity.findViewById(R.id.fs).getVisibility() == View.VISIBLE);
        // The guest sees a prompt ending in the fixed text, and no video event has been posted.
        assertTrue(prompt.getText().toString().endsWith("点击登录"));
        assertTrue(server.events.isEmpty());

        MainLooper.tap(prompt);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The test performs the login itself, then posts LoginEvent to the open activity. The wait
        // ends at the first event collected, after which the prompt must be hidden and v2
        // recorded.
        server.login();
        EventBusUtil.post(new LoginEvent());
        MainLooper.waitUntil(() -> !server.events.isEmpty());
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertEquals("[v2]", watched().toString());
    }
}
