/*
 * Exercises SettingActivity's rows against the LocalServer, plus SettingAdapter on its own. open()
 * waits until the list has its final row and that row is laid out, so row(position) can tap any
 * row. Which row sits at a position depends on the session: signed out there are three rows,
 * signed in four. Taps that ask first are confirmed through the latest AlertDialog's positive
 * button.
 */
package com.solvilix.fairies.biz.setting;

import static com.solvilix.fairies.biz.account.AccountScreens.signIn;
import static com.solvilix.fairies.MainLooper.waitUntil;
import static com.solvilix.fairies.MainLooper.idle;
import static com.solvilix.fairies.MainLooper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.thiz.activity.HomeActivity;
import com.solvilix.fairies.biz.misc.activity.AboutActivity;
import com.solvilix.fairies.common.api.service.AccountClient;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Settings: about, clearing the cache, logging out (server, then device); row icons on reuse. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity settings = open();
        // Row 0 starts the about screen; it is built from the captured intent so its version text
        // can be read.
        tap(row(settings, 0));
        Intent next = shadowOf(settings).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("版本：2.2.5", ((TextView) about.findViewById(R.id.ed)).getText().toString());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        File[] cached = new File[4];
        int[] types = {1, 2, 4, 256};
        for (int i = 0; i < types.length; i++) {
            // One file in each of the four cache directories; createNewFile must succeed, so the
            // later exists() check proves the clearing and not a failed create.
            cached[i] = new File(StorageUtils.getDirPath(types[i]), "cached.bin");
            assertTrue(cached[i].createNewFile());
        }
        SettingActivity settings = open();
        // Signed out there are three rows, so row 1 is the cache row.
        assertEquals(3, list(settings).getAdapter().getItemCount());
        tap(row(settings, 1));
        confirm();
        waitUntil(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        for (File file : cached) {
            assertFalse(Arrays.toString(cached), file.exists());
        }
    }

    @Test
    public void logoutEndsTheSessionThenTheDeviceLogin() {
        // Signed in, a fourth row appears and row 2 is the logout row.
        signIn("13800000031");
        SettingActivity settings = open();
        assertEquals(4, list(settings).getAdapter().getItemCount());
        tap(row(settings, 2));
        confirm();
        // Logging out ends by starting HomeActivity.
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserCache.isUserLogin(app));
        try {
            AccountClient.createApi(app).fetchUserInfo2().toBlocking().first();
            // An AssertionError is not a RuntimeException, so it escapes the catch below and fails
            // the test if the server still answers.
            throw new AssertionError("still signed in on the server");
        } catch (RuntimeException expected) {
            assertNotNull(expected);
        }
    }

    @Test
    public void compatRowTogglesThePlayerType() {
        // Signed out, row 2 is the playback-compat row.
        SettingActivity settings = open();
        tap(row(settings, 2));
        assertEquals(4, Config.getPlayerType(app));
        // The looper is idled between taps so the first tap's work is done before the second.
        idle();
        tap(row(settings, 2));
        assertFalse(Config.getPlayerType(app) == 4);
    }

    @Test
    public void iconRowReusedAfterSwitchRowShowsItsIcon() {
        // Binds a switch-kind row and then an icon-kind row onto the same holder, as a recycled
        // row would be, and expects the icon to be visible after the second bind.
        SettingAdapter adapter = new SettingAdapter(app);
        SettingAdapter.SettingItem toggle = new SettingAdapter.SettingItem();
        toggle.kind = 1317;
        SettingAdapter.SettingItem about = new SettingAdapter.SettingItem();
        about.kind = 1313;
        about.iconRes = R.drawable.h6;
        adapter.setItems(Arrays.asList(toggle, about));
        SettingAdapter.SettingViewHolder holder = adapter.createItemViewHolder(new FrameLayout(app), 0);
        adapter.bindItem(holder, 0);
        adapter.bindItem(holder, 1);
        assertEquals(View.VISIBLE, holder.ivIcon.getVisibility());
    }

    private SettingActivity open() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.newIntent(app)).setup().get();
        // The playback-compat row comes last, once the device check is done (no H.264 decoder here).
        SettingAdapter adapter = (SettingAdapter) list(settings).getAdapter();
        // Also waits for the last row's holder to be laid out, so row() and the counts above never
        // meet a null holder.
        waitUntil(() -> adapter.getItemCount() > 0
                && ((SettingAdapter.SettingItem) adapter.getItem(adapter.getItemCount() - 1)).action == 4
                && list(settings).findViewHolderForAdapterPosition(adapter.getItemCount() - 1) != null);
        return settings;
    }

    private static RecyclerView list(SettingActivity settings) {
        return settings.findViewById(R.id.gj);
    }

    private static View row(SettingActivity settings, int position) {
        // Null for a row not yet laid out; open() waits for the last one.
        return list(settings).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        // Assumes the latest dialog is an AlertDialog asking to confirm.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
