/*
 * Drives the app's launch flow against the stub server. It grants runtime permissions, launches
 * the launcher activity, and follows each activity that starts another and finishes. It then waits
 * for a RecyclerView with rows, gathers the visible texts, draws a screenshot and asserts which
 * screen was reached. Every wait interleaves main looper idling with short real sleeps, so network
 * threads can answer, and each wait is bounded by 20 s of wall time.
 */
package com.solvilix.fairies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the app as a device would, with the host's part only: the application comes from the
 * manifest, the LAUNCHER activity is launched with the local server running and fairies.server
 * pointing at it, and the main looper runs until the splash has handed over and the next screen
 * has its list. Prints the activity reached and the texts on screen, and writes a screenshot.
 * Run: mvn -B test -Dtest=StartApp  (screenshot path: -Dstartapp.png=FILE, default target/start-app.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @After
    public void stopServer() {
        // Cleared after every test, so later tests in the same JVM neither see the property nor
        // reach a stopped server.
        System.clearProperty("fairies.server");
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        // The server's address is put in fairies.server before anything is launched.
        System.setProperty("fairies.server", StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // The permissions the user granted on the device.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launch);
        // Each screen that starts another and finishes is followed to the one it started.
        for (int hops = 0; hops < 5; hops++) {
            Intent next = runUntilStarted(activity);
            // The loop stops at the first screen that starts nothing within 20 s, or that stays
            // open after starting another; that screen is the one inspected.
            if (next == null || !activity.isFinishing()) {
                break;
            }
            activity = launch(next);
        }
        // If no rows appear within 20 s the wait simply ends, and the assertions below report the
        // texts that were found.
        runUntilListed(activity);

        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // Only the latest dialog is looked at, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        File png = new File(System.getProperty("startapp.png", "target/start-app.png")).getAbsoluteFile();
        screenshot(activity, dialog, png);

        System.out.println("StartApp: activity reached: " + activity.getClass().getName());
        System.out.println("StartApp: texts on screen: " + texts);
        System.out.println("StartApp: screenshot: " + png);

        assertEquals("com.solvilix.fairies.biz.chants.home.ChantsHomeActivity", activity.getClass().getName());
        assertTrue(texts.toString(), texts.contains("Nursery Rhymes") && texts.contains("Twinkle Twinkle Little Star"));
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before they are read.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the activity starts another one (null after 20 s). */
    private static Intent runUntilStarted(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // seen once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Each round advances looper time 50 ms for every 10 ms of sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return null;
    }

    /** Runs the main looper until a list on screen shows rows and nothing is pending (at most 20 s). */
    private static void runUntilListed(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline && !hasRows(activity.getWindow().getDecorView())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // After rows appear, about one more second of looper time lets pending work settle before
        // the screen is read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static boolean hasRows(View view) {
        // The first RecyclerView found decides for its whole subtree; views inside it are not
        // searched.
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getChildCount() > 0;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasRows(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectTexts(View view, List<String> out) {
        // Hidden views and everything under them are skipped, so only visible texts are collected;
        // empty texts are dropped as well.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** The activity's window, and a showing dialog centred over it behind a dim. */
    private static void screenshot(Activity activity, Dialog dialog, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // An alpha of 110 out of 255 lays about 43 percent black over the activity before the
            // dialog is drawn.
            canvas.drawColor(Color.argb(110, 0, 0, 0));
            canvas.save();
            // For example, a 1080-pixel-wide decor and a 900-pixel dialog give an x offset of 90.
            // save and restore keep the shift to the dialog only.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // Creates the parent folder, such as target, so the default path works in a fresh tree.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
