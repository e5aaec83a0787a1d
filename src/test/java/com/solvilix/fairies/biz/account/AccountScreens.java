/*
 * Helpers for account screen tests that stand in for the system and the device. They start the
 * activity that a screen started for a result and hand its result back. They sign a parent in
 * through the app's clients against StubServer, or out on the device only. They also prepare
 * shared storage for FileProvider and serve a fake MediaStore gallery of generated PNGs.
 */
package com.solvilix.fairies.biz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.solvilix.fairies.common.api.service.AccountClient;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.cookiestore.PersistentCookieStore;
import com.solvilix.fairies.common.model.ChildInfoForm;
import com.solvilix.fairies.common.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The host's part in the account screen tests: the main looper, started screens, the gallery. */
public final class AccountScreens {

    private AccountScreens() {
    }

    /** Starts the screen that {@code from} started for a result last, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type, int requestCode) {
        // getNextStartedActivityForResult removes the request it returns, so each started screen
        // can be followed only once.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no screen was started", next);
        // The expected class and request code are checked before the screen is built, so a wrong
        // start fails here rather than later.
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(type, next.intent).setup();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    public static void deliver(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        ShadowActivity result = shadowOf(finished);
        // The finished screen's own intent identifies the original request, so Robolectric matches
        // the result to the matching startActivityForResult call and its request code.
        shadowOf(to).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    /** A parent signed in by SMS code through the app's client, cached as the login screen leaves it. */
    public static User signIn(String mobile) {
        Context app = RuntimeEnvironment.getApplication();
        AccountClient account = AccountClient.createApi(app);
        account.sendVerificationCode(mobile, "a:p:iv:token").toBlocking().first();
        // The code must be sent first so that StubServer.smsCode has one to return for this
        // number.
        account.loginWithCode(mobile, StubServer.smsCode(mobile), null).toBlocking().first();
        // The user info fetched after login is what gets cached, not the login response.
        User user = account.fetchUserInfo2().toBlocking().first();
        UserCache.update(app, user);
        return user;
    }

    public static void addChild(String nickname) {
        ChildInfoForm form = new ChildInfoForm();
        form.nickname = nickname;
        FairyClient.createApi(RuntimeEnvironment.getApplication()).createChild2(form).toBlocking().first();
    }

    /** Forgets the session on this device (as a logout does), keeping the server's data. */
    public static void signOutLocally() {
        Context app = RuntimeEnvironment.getApplication();
        // Clears both the cached user and the stored cookies; nothing is sent to the server.
        UserCache.clear(app);
        PersistentCookieStore.getIntance(app).removeAll();
    }

    /**
     * Shared storage as a device has it: the public folders (DCIM, where the camera writes) lie
     * inside the external storage root, which the FileProvider's external-path names. A device
     * starts each process afresh, while the tests share one class loader: FileProvider's cached
     * roots (of an earlier test's storage) are dropped.
     */
    public static void sharedStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        try {
            // Clearing FileProvider's private static sCache map by reflection makes it resolve its
            // roots again against the current storage paths.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's gallery (MediaStore images), which is the host's part: one PNG per row. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates reads the files that install
         * wrote; row id i+1 maps to images[i].
         */
        static final List<File> images = new ArrayList<>();

        /**
         * Sizes come in width and height pairs: install(100, 50, 20, 20) makes two images, 100 by
         * 50 and 20 by 20. An odd count fails on the missing height.
         */
        public static void install(int... sizes) throws Exception {
            images.clear();
            for (int i = 0; i < sizes.length; i += 2) {
                BufferedImage image = new BufferedImage(sizes[i], sizes[i + 1], BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < sizes[i]; x++) {
                    for (int y = 0; y < sizes[i + 1]; y++) {
                        // Left half red, right half blue: a width of 5 gives red columns 0 and 1
                        // and blue columns 2 to 4, since 5 / 2 is 2.
                        image.setRGB(x, y, x < sizes[i] / 2 ? 0xFF0000 : 0x0000FF);
                    }
                }
                File file = File.createTempFile("gallery", ".png");
                ImageIO.write(image, "png", file);
                images.add(file);
            }
            // Registering under MediaStore.AUTHORITY routes content resolver calls for media URIs
            // to this provider.
            Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order are ignored: every image is one row
            // holding only its id, from 1 to n.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            for (int i = 0; i < images.size(); i++) {
                cursor.addRow(new Object[]{i + 1});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment is the row id, so a URI ending in 3 opens images[2]. A
            // non-numeric id throws NumberFormatException and an unknown one
            // IndexOutOfBoundsException.
            File file = images.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
