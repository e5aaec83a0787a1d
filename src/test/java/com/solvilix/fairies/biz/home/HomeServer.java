/*
 * Runs the home tests against a stub server with no cached user, with Rx IO and computation work
 * forced onto the calling thread. before() installs the scheduler hooks and starts the shared
 * server. When withExtraVideos asked for more videos, it also starts its own stub server on a
 * rewritten catalogue and points the interceptor's property at it; after() undoes these steps in
 * reverse. login and addChild then give a test a session and a child on that server.
 */
package com.solvilix.fairies.biz.home;

import android.app.Application;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.WechatParent;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.interceptors.LocalServerInterceptor;
import com.solvilix.fairies.common.model.ChildInfoForm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import stubserver.StubServer;

/**
 * The local server for the home tests (the shared LocalServer), with no cached user, and optionally
 * a longer series. IO and computation work runs at once on the calling thread; results reach the
 * views when the main looper idles ({@link MainLooper#idle()}).
 */
public class HomeServer extends LocalServer {

    public final Application app = RuntimeEnvironment.getApplication();
    private String longSeries;
    /**
     * Zero, the default, keeps the shared catalogue, and no own server is started.
     */
    private int extraVideos;
    /**
     * Set only when extra videos were asked for, and after() closes it only then.
     */
    private StubServer own;

    /** Serves the catalogue with this many more videos (copies of its first) in this series. */
    public HomeServer withExtraVideos(String seriesId, int count) {
        longSeries = seriesId;
        extraVideos = count;
        return this;
    }

    @Override
    protected void before() throws Throwable {
        // The hooks go in before the server starts, so every scheduled call made during setup and
        // the test runs inline. after() resets them so later tests get the default schedulers.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
        super.before();
        if (extraVideos > 0) {
            own = new StubServer(0, longCatalogue());
            // Replaces the url the shared server gave, so tests that compare media urls with
            // server.url see this server's address.
            url = own.baseUrl();
            System.setProperty(LocalServerInterceptor.PROPERTY, url);
        }
        // Each test starts logged out.
        UserCache.clear(app);
    }

    @Override
    protected void after() {
        super.after();
        if (own != null) {
            own.close();
        }
        RxJavaHooks.reset();
    }

    private Path longCatalogue() throws IOException {
        JsonObject cat = new JsonParser().parse(new String(
                Files.readAllBytes(Paths.get("stubs/server/catalogue.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray videos = cat.getAsJsonArray("videos");
        // For the series whose id matches, appends count deep copies of the first video, with ids
        // x1..xN and titles Extra 1..N, and lists each id in that series; with s1 and 9, x1 to x9
        // follow its own videos. The catalogue needs at least one video, and an unmatched id
        // leaves it unchanged.
        for (JsonElement series : cat.getAsJsonArray("series")) {
            if (series.getAsJsonObject().get("id").getAsString().equals(longSeries)) {
                for (int i = 1; i <= extraVideos; i++) {
                    JsonObject video = videos.get(0).getAsJsonObject().deepCopy();
                    video.addProperty("id", "x" + i);
                    video.addProperty("title", "Extra " + i);
                    videos.add(video);
                    series.getAsJsonObject().getAsJsonArray("videos").add("x" + i);
                }
            }
        }
        // Written to a temp file that is removed when the JVM exits.
        Path file = Files.createTempFile("catalogue", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, cat.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A WeChat login, as the login screen leaves it: a session and the cached user. */
    public void login() {
        // The nanoTime suffix gives each call a new id, and the mine page shows the parent as
        // WeChat followed by it.
        WechatParent.login("home-" + System.nanoTime());
    }

    /** A child born five years and a month ago. */
    public void addChild(String nickname) {
        ChildInfoForm form = new ChildInfoForm();
        form.nickname = nickname;
        Calendar born = Calendar.getInstance();
        // Going five years and a month back keeps the birthday past the fifth anniversary, so the
        // mine page shows the age as five.
        born.add(Calendar.YEAR, -5);
        born.add(Calendar.MONTH, -1);
        form.birthday = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(born.getTime());
        // Blocks until the server answers, and single() fails the test if the call errors.
        FairyClient.createApi(app).createChild2(form).toBlocking().single();
    }
}
