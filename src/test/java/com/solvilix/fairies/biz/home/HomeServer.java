package com.solvilix.fairies.biz.home;


import android.app.Application;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.common.api.V3BayUserApi;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.api.service.V3BayUserClient;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.interceptors.LocalServerInterceptor;
import com.solvilix.fairies.common.model.ChildInfoForm;
import com.solvilix.fairies.common.model.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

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
    private int extraVideos;
    private StubServer own;

    /** Serves the catalogue with this many more videos (copies of its first) in this series. */
    public HomeServer withExtraVideos(String seriesId, int count) {
        longSeries = seriesId;
        extraVideos = count;
        return this;
    }

    @Override
    protected void before() throws Throwable {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
        super.before();
        if (extraVideos > 0) {
            own = new StubServer(0, longCatalogue());
            url = own.baseUrl();
            System.setProperty(LocalServerInterceptor.PROPERTY, url);
        }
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
        Path file = Files.createTempFile("catalogue", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, cat.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A WeChat login, as the login screen leaves it: a session and the cached user. */
    public void login() {
        V3BayUserApi.UserDetail detail = V3BayUserClient.createApi(app)
                .wechatLogin2("home-" + System.nanoTime()).toBlocking().single().body();
        User user = new User();
        user.setUserFromUserDetail(detail);
        UserCache.update(app, user);
    }

    /** A child born five years and a month ago. */
    public void addChild(String nickname) {
        ChildInfoForm form = new ChildInfoForm();
        form.nickname = nickname;
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -5);
        born.add(Calendar.MONTH, -1);
        form.birthday = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(born.getTime());
        FairyClient.createApi(app).createChild2(form).toBlocking().single();
    }

    /** Buys the course for the logged-in user: a WeChat order, then the provider's notify. */
    public void buyCourse(String courseId) throws IOException {
        JsonObject order = new JsonObject();
        order.addProperty("name", "course");
        order.addProperty("amount", "1");
        order.addProperty("course_id", courseId);
        String redirect = com.solvilix.fairies.common.api.service.PayClient.createApi(app)
                .createWechatOrder(order).toBlocking().single().redirectTo;
        post("/api/v2/pay/notify", "{\"order_id\":\"" + redirect.substring(redirect.indexOf('=') + 1) + "\"}");
    }

    private void post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            s.useDelimiter("\\A").hasNext();
        }
    }
}
