/*
 * Drives ChildProfileEditActivity through Robolectric against the LocalServer rule, checking each
 * result both on screen and by reading the family back from the server. Each test signs in with
 * its own mobile, opens the screen with an action code through open(), taps views through
 * MainLooper and waits for the activity to finish. The onEvent methods collect child and logout
 * events into events in arrival order, so assertions index it by position. Registration in
 * listen() must come before any screen action, and it is undone after each test.
 */
package com.solvilix.fairies.biz.account;

import static com.solvilix.fairies.biz.account.AccountScreens.deliver;
import static com.solvilix.fairies.biz.account.AccountScreens.follow;
import static com.solvilix.fairies.biz.account.AccountScreens.signIn;
import static com.solvilix.fairies.MainLooper.waitUntil;
import static com.solvilix.fairies.MainLooper.idle;
import static com.solvilix.fairies.MainLooper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.misc.activity.ImagePickerActivity;
import com.solvilix.fairies.biz.misc.cropper.CropImageActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.dialog.DatePickerDialog;
import com.solvilix.fairies.common.event.ChildCreateEvent;
import com.solvilix.fairies.common.event.ChildUpdateEvent;
import com.solvilix.fairies.common.event.LogoutEvent;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.cookiestore.PersistentCookieStore;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.utlis.EventBusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The child profile screen against the local server: create, edit with a cropped avatar, log out. */
@RunWith(RobolectricTestRunner.class)
public class ChildProfileEditActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds captured events in arrival order; the first test expects a ChildCreateEvent at index 0
     * and then a ChildUpdateEvent at index 1.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void listen() {
        EventBusUtil.register(this);
        // Runs in every test's setup, before any screen is built.
        AccountScreens.sharedStorage();
    }

    @After
    public void stopListening() {
        // Unregistering keeps this instance from collecting events raised in later tests.
        EventBusUtil.unregister(this);
    }

    public void onEvent(ChildCreateEvent event) {
        events.add(event);
    }

    public void onEvent(ChildUpdateEvent event) {
        events.add(event);
    }

    public void onEvent(LogoutEvent event) {
        events.add(event);
    }

    @Test
    public void childIsCreatedThenRenamedWithNewBirthdayAndCroppedAvatar() throws Exception {
        signIn("13800000001");
        // An 800 by 600 gallery is installed before any screen opens; the avatar read back at the
        // end is expected at 400 by 400.
        AccountScreens.Gallery.install(800, 600);

        // Action 1313 opens the screen for a new child: saving it raises ChildCreateEvent, not
        // ChildUpdateEvent, as the assertions below show.
        ChildProfileEditActivity create = open(1313);
        EditText nickname = create.findViewById(R.id.fi);
        nickname.requestFocus();
        nickname.setText("Lily");
        tap(create.findViewById(R.id.fl));
        // Saving goes through the server, so the finish is awaited rather than checked right after
        // the tap.
        waitUntil(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(events.get(0) instanceof ChildCreateEvent);
        // Read back from the server through family(), so this proves the create request reached
        // it, not only the screen.
        assertEquals("Lily", family().nickname);

        // Action 1317 opens the existing child; its stored nickname arrives asynchronously, hence
        // the wait before overwriting it.
        ChildProfileEditActivity edit = open(1317);
        EditText nickname2 = edit.findViewById(R.id.fi);
        waitUntil(() -> "Lily".equals(nickname2.getText().toString()));
        nickname2.setText("Lucy");
        tap(edit.findViewById(R.id.fj));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 is March and the label must read 2019-03-09.
        date.getDatePicker().updateDate(2019, 2, 9);
        tap(date.findViewById(R.id.hw));
        assertEquals("2019-03-09", ((TextView) edit.findViewById(R.id.fj)).getText().toString());

        // Idles the main looper so work posted by the date dialog has run before the next tap.
        idle();
        // Tapping this view shows a list dialog; choosing its second entry (position 1) starts
        // ImagePickerActivity for result with request code 4626.
        tap(edit.findViewById(R.id.fg));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ImagePickerActivity picker = follow(edit, ImagePickerActivity.class, 4626).get();
        RecyclerView grid = picker.findViewById(R.id.g9);
        // The picker's grid fills asynchronously; the first cell exists only once the adapter has
        // bound it.
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        tap(grid.findViewHolderForAdapterPosition(0).itemView);
        tap(picker.findViewById(R.id.g8));
        // deliver hands the picker's result back to the edit screen, which then starts
        // CropImageActivity with request code 203.
        deliver(edit, picker);
        CropImageActivity crop = follow(edit, CropImageActivity.class, 203).get();
        tap(crop.findViewById(R.id.crop_done));
        deliver(edit, crop);

        idle();
        // This save sends the cropped avatar along with the new nickname and birthday.
        tap(edit.findViewById(R.id.fl));
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(events.get(1) instanceof ChildUpdateEvent);
        Child child = family();
        assertEquals("Lucy", child.nickname);
        // The date chosen comes back from the server as midnight with a +00:00 offset.
        assertEquals("2019-03-09T00:00:00+00:00", child.birthday);
        // The locally cached child must match the server copy, not the earlier "Lily".
        assertEquals("Lucy", UserCache.child(app).nickname);
        assertEquals(1, StubServer.recorded("upload").size());
        // Exactly one upload was recorded, and its entry starts with the stored avatar name
        // followed by a space.
        assertTrue(StubServer.recorded("upload").get(0).startsWith(child.avatarName + " "));
        BufferedImage avatar = ImageIO.read(new URL(child.avatarUrls.get(0)));
        // Expects a 400 by 400 square whose pixel near the left edge, at (10, 200), is opaque red
        // and whose pixel near the right edge, at (390, 200), is opaque blue.
        assertEquals(400, avatar.getWidth());
        assertEquals(400, avatar.getHeight());
        assertEquals(0xFFFF0000, avatar.getRGB(10, 200));
        assertEquals(0xFF0000FF, avatar.getRGB(390, 200));
    }

    @Test
    public void emptyNicknameIsRefused() {
        signIn("13800000002");
        ChildProfileEditActivity create = open(1313);
        // The nickname field gets focus but no text, so it stays empty when saving.
        create.findViewById(R.id.fi).requestFocus();
        tap(create.findViewById(R.id.fl));
        // Idles so the refusal toast has been shown before it is read.
        idle();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the screen open.
        assertFalse(create.isFinishing());
    }

    @Test
    public void logoutClearsUserAndCookies() {
        signIn("13800000003");
        ChildProfileEditActivity edit = open(1317);
        // Logout finishes the screen without any wait, as the next assertion shows.
        tap(edit.findViewById(R.id.fk));
        assertTrue(edit.isFinishing());
        assertFalse(UserCache.isUserLogin(app));
        // Both the cached login and the stored cookies are cleared, and a LogoutEvent is the first
        // event raised.
        assertTrue(PersistentCookieStore.getIntance(app).getCookies().isEmpty());
        assertTrue(events.get(0) instanceof LogoutEvent);
    }

    /**
     * Builds the screen with the given action code and runs it through setup(), so it is created,
     * started and resumed before it is returned.
     */
    private ChildProfileEditActivity open(int action) {
        return Robolectric.buildActivity(ChildProfileEditActivity.class,
                ChildProfileEditActivity.newIntent(app, action)).setup().get();
    }

    private Child family() {
        // Fetches the family through the app's own client and blocks on the first emission, so the
        // result reflects the server state.
        return FairyClient.createApi(app).fetchFamily2().toBlocking().first().getChild();
    }
}
