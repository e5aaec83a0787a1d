/*
 * Sets one User-Agent value on every outgoing OkHttp request; the value is fixed when the
 * interceptor is built, taken from HttpUtils or, when the app's package name equals
 * "com.solvilix.tools.logger", a hardcoded string.
 */
package com.solvilix.tools.logger.http.header;

import android.content.Context;
import android.text.TextUtils;

import com.solvilix.tools.logger.http.HttpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor2 implements Interceptor {

  /**
   * Computed once in the constructor; intercept only reads it.
   */
  private String userAgent;

  public UserAgentInterceptor2(Context context) {
    userAgent = HttpUtils.getUserAgent(context);
    if (TextUtils.equals(context.getPackageName(), "com.solvilix.tools.logger")) {
      userAgent =
          "bayAgent/1.1 Android/5.0.2 com.example.listen/7.8.971 example-channel/0 Xiaomi/Redmi_Note_3 frontend/1.8 api/2.3";
    }
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    // header() replaces any User-Agent the request already carried instead of adding a second one.
    Request builder = chain.request().newBuilder().header("User-Agent", userAgent).build();
    return chain.proceed(builder);
  }
}
