/*
 * Covers SplashActivity's start: a permission dialog, the runtime request, then the move to
 * ChantsHomeActivity. The first two tests leave permissions ungranted so the dialog shows. The
 * last two grant them beforehand and set up a cached login, to see what the splash does with the
 * user's family and with a session the server has dropped.
 */
package com.solvilix.fairies.biz.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.WechatParent;
import com.solvilix.fairies.biz.chants.Screens;
import com.solvilix.fairies.biz.chants.home.ChantsHomeActivity;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.cookiestore.PersistentCookieStore;
import com.solvilix.fairies.common.model.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start: the permission gate, then the hand-over to the chants home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The four permissions the splash requests; the first test checks the request holds four.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionGateExplainsAsksAndHandsOverToHomeOnceGranted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog gate = ShadowDialog.getLatestDialog();
        // Before any answer, the splash shows only its permission dialog and starts nothing.
        assertTrue(gate instanceof PermissionDialog && gate.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The dialog's button sends the runtime request, expected under request code 1.
        gate.findViewById(R.id.hx).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Four zeros are PERMISSION_GRANTED for every permission, matching what the shadow was
        // just told.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0, 0, 0});

        Screens.follow(splash, ChantsHomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDeniedOrCancelledRequestOffersTheSettingsAndNeverEntersHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.hx).performClick();
        // A cancelled request delivers no results at all.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[0]);

        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Besides the system's permission screen, only the app's settings page is started.
        List<String> started = new ArrayList<>();
        // Drains every intent started so far, keeping only the actions.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            started.add(next.getAction());
        }
        // Removes the system permission screen that the earlier request started, leaving only what
        // the settings button opened.
        started.remove(PackageManager.ACTION_REQUEST_PERMISSIONS);
        assertEquals("[" + Settings.ACTION_APPLICATION_DETAILS_SETTINGS + "]", started.toString());
        // Choosing the settings page also finishes the splash, so home is never entered.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLoggedInUsersFamilyIsRefreshedBeforeHome() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        User user = WechatParent.loginWithChild("splash-1");
        // The family is cleared in the cache only, so it comes back only if the splash fetches it
        // from the server before home.
        user.family = null;
        UserCache.update(app, user);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainLooper.waitUntil(() -> splash.isFinishing());
        Screens.follow(splash, ChantsHomeActivity.class);
        assertNotNull(UserCache.user(app).family.getChild());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsClearedAndHomeOpensLoggedOut() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        WechatParent.loginWithChild("splash-2");
        // Dropping the cookies leaves a cached login the server no longer recognises; the splash
        // must then clear the local login.
        PersistentCookieStore.getIntance(app).removeAll();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainLooper.waitUntil(() -> splash.isFinishing());
        Screens.follow(splash, ChantsHomeActivity.class);
        assertFalse(UserCache.isUserLogin(app));
    }
}
