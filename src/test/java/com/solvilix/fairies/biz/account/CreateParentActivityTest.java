/*
 * Opens CreateParentActivity with its forced flag set, after the signed-in parent has added a
 * child. The screen must render a QR image whose decoded text is a bind link on the local server.
 * It must refuse to close on back and must close by itself once the stub server reports a second
 * parent. The QR is read back with ZXing from the ImageView's pixels.
 */
package com.solvilix.fairies.biz.account;

import static com.solvilix.fairies.biz.account.AccountScreens.addChild;
import static com.solvilix.fairies.biz.account.AccountScreens.signIn;
import static com.solvilix.fairies.MainLooper.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.http.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Binding a second parent: the bind QR is shown, and the screen closes once a parent has joined. */
@RunWith(RobolectricTestRunner.class)
public class CreateParentActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void qrIsShownAndScreenClosesWhenSecondParentJoins() throws Exception {
        signIn("13800000021");
        addChild("Lily");
        CreateParentActivity activity = Robolectric.buildActivity(CreateParentActivity.class,
                CreateParentActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        ImageView qr = activity.findViewById(R.id.fo);
        // The QR is produced asynchronously, and the drawable stays null until it is set.
        waitUntil(() -> qr.getDrawable() != null);

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies the bitmap into one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text doubles as the failure message, so a mismatch shows the whole link.
        assertTrue(url, url.startsWith(server.url + "/fennec/family/bind?code="));

        activity.onBackPressed();
        // With true passed to createIntent, back does not finish the screen.
        assertFalse(activity.isFinishing());
        assertTrue(StubServer.addParent("Dad"));
        // The test does nothing on screen after the parent is added, so the screen must notice the
        // join on its own.
        waitUntil(activity::isFinishing);
    }
}
