package com.solvilix.fairies.common.d;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvilix.fairies.R;
import com.sun.net.httpserver.HttpServer;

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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private ImageView view;

    private static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws IOException {
        // The host's part: one 4x2 PNG at /cover.png, 404 for anything else.
        final byte[] cover = png(4, 2);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/cover.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? cover.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    body.write(cover);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ImageLoader.init();
        view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
        view.layout(0, 0, 80, 80);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
        server.stop(0);
    }

    /**
     * Ratio width/height of the image that ends up in the view.
     */
    private float loadedRatio() throws InterruptedException {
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
        java.nio.file.Files.write(local.toPath(), png(3, 3));
        ImageLoader.with(Glide.with(RuntimeEnvironment.getApplication()))
                .placeholder(R.color.ae)
                .load(local.getPath(), Collections.singletonList(base + "/cover.png"))
                .into(view)
                .start();
        assertEquals(1f, loadedRatio(), 0.01f);
    }

    @Test
    public void fallsBackToTheFirstUrlThatWorks() throws Exception {
        ImageLoader.with(Glide.with(RuntimeEnvironment.getApplication()))
                .placeholder(R.color.ae)
                .load(new File(tmp.getRoot(), "absent.png").getPath(), Arrays.asList(base + "/gone.png", base + "/cover.png"))
                .into(view)
                .start();
        assertTrue(view.getDrawable() != null);
        assertEquals(2f, loadedRatio(), 0.01f);
    }
}
