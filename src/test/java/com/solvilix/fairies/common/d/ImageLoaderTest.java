/*
 * Loads an image into an 80x80 ImageView through ImageLoader and Glide, preferring a local file
 * and otherwise trying URLs in order against the local stub server. Each test makes its source a
 * PNG of known size and reads back the drawn bitmap's width/height ratio, which tells which source
 * won: a 4x2 local file gives 2, the server's 64x64 images give 1. setUp starts the server and
 * ImageLoader before any load. tearDown resets Glide and stops the server so no request or cache
 * outlives the test.
 */
package com.solvilix.fairies.common.d;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvilix.fairies.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String base;
    private ImageView view;

    /**
     * Writes an RGB PNG of the given size in memory; only its dimensions matter to the tests.
     */
    private static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws IOException {
        // The local server serves the catalogue's images as 64x64 PNGs under /media/NAME, 404 otherwise.
        base = StubServer.start();
        ImageLoader.init();
        view = new ImageView(RuntimeEnvironment.getApplication());
        // Layout params plus a laid-out size give Glide the target size it waits for before it
        // loads anything.
        view.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
        view.layout(0, 0, 80, 80);
    }

    @After
    public void tearDown() {
        // Tears down the Glide singleton so the next test does not reuse its caches or threads.
        Glide.tearDown();
        StubServer.stop();
    }

    /**
     * Ratio width/height of the image that ends up in the view.
     */
    private float loadedRatio() throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart, so about ten seconds. Loading runs on other threads
        // while results land on the main looper, which has to be idled each round.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = view.getDrawable();
            if (d instanceof BitmapDrawable) {
                return d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing loaded");
    }

    @Test
    public void showsTheLocalFileWhenItExists() throws Exception {
        File local = new File(tmp.getRoot(), "cover.png");
        java.nio.file.Files.write(local.toPath(), png(4, 2));
        ImageLoader.with(Glide.with(RuntimeEnvironment.getApplication()))
                .placeholder(R.color.ae)
                .load(local.getPath(), Collections.singletonList(base + "/media/avatar_default.png"))
                .into(view)
                .start();
        // The local 4x2 file wins over the URL: ratio 4/2 = 2.
        assertEquals(2f, loadedRatio(), 0.01f);
    }

    @Test
    public void fallsBackToTheFirstUrlThatWorks() throws Exception {
        ImageLoader.with(Glide.with(RuntimeEnvironment.getApplication()))
                .placeholder(R.color.ae)
                .load(new File(tmp.getRoot(), "absent.png").getPath(), Arrays.asList(base + "/media/gone.png", base + "/media/avatar_default.png"))
                .into(view)
                .start();
        // The local file is absent and /media/gone.png answers 404, so the 64x64 avatar from the
        // second URL is shown: ratio 1.
        assertEquals(1f, loadedRatio(), 0.01f);
    }
}
