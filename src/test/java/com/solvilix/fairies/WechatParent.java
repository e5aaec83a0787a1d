/*
 * Test helpers that act as a WeChat user through the app's own API clients, blocking on each call,
 * and keep UserCache in step as the login screens would. buyCourse then plays WeChat Pay's part by
 * posting the payment notice straight to the local server.
 */
package com.solvilix.fairies;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.api.service.PayClient;
import com.solvilix.fairies.common.api.service.V3BayUserClient;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.interceptors.LocalServerInterceptor;
import com.solvilix.fairies.common.model.ChildInfoForm;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.model.WechatOrder;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A parent who logs in through WeChat, as the login screens leave them, and buys a course through WeChat Pay. */
public final class WechatParent {

    private WechatParent() {
    }

    /** A WeChat login with this auth code: a session and the cached user. */
    public static User login(String code) {
        Context app = RuntimeEnvironment.getApplication();
        User user = new User();
        // The login response body is turned into a User, which is then cached as the current user.
        user.setUserFromUserDetail(V3BayUserClient.createApi(app).wechatLogin2(code).toBlocking().single().body());
        UserCache.update(app, user);
        return user;
    }

    /** A WeChat user with a child ("Kid " and the code) on the server, cached as the login dialog leaves it. */
    public static User loginWithChild(String code) {
        Context app = RuntimeEnvironment.getApplication();
        User user = login(code);
        ChildInfoForm form = new ChildInfoForm();
        form.nickname = "Kid " + code;
        user.setChild(FairyClient.createApi(app).createChild2(form).toBlocking().single());
        // Cached again, so the cached user includes the newly created child.
        UserCache.update(app, user);
        return user;
    }

    /** Buys the course for the logged-in user: a WeChat order, then WeChat Pay tells the server that it is paid. */
    public static void buyCourse(String courseId) throws IOException {
        // The order body uses a fixed name and amount; only course_id varies.
        JsonObject info = new JsonObject();
        info.addProperty("name", "Starter A");
        info.addProperty("amount", "1");
        info.addProperty("course_id", courseId);
        WechatOrder order = PayClient.createApi(RuntimeEnvironment.getApplication()).createWechatOrder(info)
                .toBlocking().single();
        JsonObject body = new JsonObject();
        // The server's order id is taken from the order_id query parameter of the order's redirect
        // URL.
        body.addProperty("order_id", Uri.parse(order.redirectTo).getQueryParameter("order_id"));
        // The base URL is read from the system property named by LocalServerInterceptor.PROPERTY.
        Request request = new Request.Builder()
                .url(System.getProperty(LocalServerInterceptor.PROPERTY) + "/api/v2/pay/notify")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        // A fresh OkHttpClient carries none of the app's interceptors or cookies. Any status
        // outside 2xx fails the test with that code.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue("pay notify: " + response.code(), response.isSuccessful());
        }
    }
}
