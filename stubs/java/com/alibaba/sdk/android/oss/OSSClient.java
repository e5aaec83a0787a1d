// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk), which is not served:
// only the members the app calls. Uploads go with OkHttp to the endpoint the app was given.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * putObject sends one signed PUT per call with OkHttp, synchronously, and returns an empty
 * PutObjectResult for any 2xx status.
 */
public class OSSClient {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * endpoint is a host ("oss.example.com", taken as http) or a URL with scheme and path.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String base = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.endpoint = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        this.credentialProvider = credentialProvider;
    }

    /**
     * PUTs the file to endpoint/objectKey, signed with the STS credentials (OSS header signature);
     * the upload callback goes along base64-encoded in x-oss-callback and x-oss-callback-var.
     */
    public PutObjectResult putObject(PutObjectRequest request) throws IOException {
        Map<String, String> ossHeaders = new TreeMap<>();
        ossHeaders.put("x-oss-security-token", credentialProvider.getSecurityToken());
        if (request.getCallbackParam() != null) {
            ossHeaders.put("x-oss-callback", base64Json(request.getCallbackParam()));
        }
        if (request.getCallbackVars() != null) {
            ossHeaders.put("x-oss-callback-var", base64Json(request.getCallbackVars()));
        }
        String contentType = "application/octet-stream";
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());

        StringBuilder toSign = new StringBuilder("PUT\n\n").append(contentType).append('\n').append(date).append('\n');
        // The URL is endpoint/objectKey, with the bucket appearing only in the signed resource.
        // For a plain endpoint the SDK instead puts the bucket in the host name.
        Request.Builder builder = new Request.Builder()
                .url(endpoint + "/" + request.getObjectKey())
                .put(RequestBody.create(okhttp3.MediaType.parse(contentType), new File(request.getUploadFilePath())))
                .header("Date", date);
        for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
            toSign.append(header.getKey()).append(':').append(header.getValue()).append('\n');
            builder.header(header.getKey(), header.getValue());
        }
        toSign.append('/').append(request.getBucketName()).append('/').append(request.getObjectKey());
        builder.header("Authorization", "OSS " + credentialProvider.getAccessKeyId() + ":" + sign(toSign.toString()));

        Response response = httpClient.newCall(builder.build()).execute();
        try {
            if (!response.isSuccessful()) {
                // Failures arrive as IOException here, whereas the SDK's putObject throws
                // ClientException or ServiceException.
                throw new IOException("upload of " + request.getObjectKey() + " failed: HTTP " + response.code());
            }
            return new PutObjectResult();
        } finally {
            response.close();
        }
    }

    private String sign(String text) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentialProvider.getAccessKeySecret().getBytes(UTF8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String base64Json(Map<String, String> map) {
        return Base64.encodeToString(new Gson().toJson(map).getBytes(UTF8), Base64.NO_WRAP);
    }
}
