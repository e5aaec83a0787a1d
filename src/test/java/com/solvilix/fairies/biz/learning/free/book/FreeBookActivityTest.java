/*
 * Drives FreeBookActivity against the FreeLessons rule in three cases: a logged-in user reading
 * book b1 to its end, a guest and a user whose book is past its first stage, and a start on mobile
 * data. Each test builds the review as the home screen passes it, starts the activity with
 * setup(), and waits on the main looper until the view fs is shown. Results are judged from the
 * server's stage for the book, the events the rule collected and the next activity started.
 */
package com.solvilix.fairies.biz.learning.free.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.free.FreeLessons;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.speak.FreeSpeakActivity;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.model.FreeUserBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A free book read to its end: its user book moves to SPEAKING on the server, and speaking is next. */
@RunWith(RobolectricTestRunner.class)
public class FreeBookActivityTest {

    @Rule
    public FreeLessons server = new FreeLessons();

    @Test
    public void bookReadMovesItsUserBookToSpeakingAndLeadsOnToSpeaking() {
        // The login must come before book(), because book() creates the server-side user book only
        // for a logged-in user; without it, stage() would have nothing to find.
        server.login();
        ReviewFreeBook book = server.book("b1");
        FreeBookActivity activity = Robolectric.buildActivity(FreeBookActivity.class,
                FreeBookActivity.createIntent(server.app, book)).setup().get();
        assertEquals("The Little Star", ((TextView) activity.findViewById(R.id.v)).getText().toString());

        // The stage and event checks below rely on the activity having reached the point where fs
        // is shown.
        MainLooper.waitUntil(() -> activity.findViewById(R.id.fs).getVisibility() == View.VISIBLE);
        assertEquals(FreeUserBook.STAGE_SPEAKING, server.stage("b1"));
        // Exactly one book event, for b1, is expected; any extra event would change this string.
        assertEquals("[book b1]", server.events.toString());

        // Tapping fv starts FreeSpeakActivity and finishes this activity. The review travels as
        // JSON in the "book" extra, and its three sections are counted after parsing with
        // Model.fromJson.
        MainLooper.tap(activity.findViewById(R.id.fv));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeSpeakActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, Model.fromJson(next.getStringExtra("book"), ReviewFreeBook.class).sections.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guestOrBookPastItsFirstStageIsNotSubmitted() {
        // There is no login yet, so this guest's review has no user book behind it.
        FreeBookActivity guest = Robolectric.buildActivity(FreeBookActivity.class,
                FreeBookActivity.createIntent(server.app, server.book("b1"))).setup().get();
        MainLooper.waitUntil(() -> guest.findViewById(R.id.fs).getVisibility() == View.VISIBLE);

        server.login();
        ReviewFreeBook speaking = server.book("b2");
        // Stage 2 on the review marks the book as past its first stage, while the server still
        // holds STAGE_BOOK for it; the assertion below checks that the server's stage is left
        // unchanged.
        speaking.stage = 2;
        FreeBookActivity user = Robolectric.buildActivity(FreeBookActivity.class,
                FreeBookActivity.createIntent(server.app, speaking)).setup().get();
        MainLooper.waitUntil(() -> user.findViewById(R.id.fs).getVisibility() == View.VISIBLE);
        assertEquals(FreeUserBook.STAGE_BOOK, server.stage("b2"));
        // Neither the guest's run nor the later-stage run posted a book event.
        assertTrue(server.events.isEmpty());
    }

    @Test
    public void onMobileDataTheBookAsksBeforePlayingAndCancelCloses() {
        ConnectivityManager cm = (ConnectivityManager) server.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the Wi-Fi connection set by the rule with a mobile connection, for this test
        // only.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        FreeBookActivity activity = Robolectric.buildActivity(FreeBookActivity.class,
                FreeBookActivity.createIntent(server.app, server.book("b1"))).setup().get();

        // The dialog shown at start on mobile data is answered with its negative button. Idling
        // the main looper then lets the click's handling run before isFinishing is checked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
