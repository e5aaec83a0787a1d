/*
 * Uploads one local file to Alibaba Cloud OSS as an RxJava Observable. The temporary STS
 * credentials, target bucket, object key and upload-callback settings all come from a MediaToken.
 * Nothing runs until subscription; each subscription builds a new OSSClient, performs a blocking
 * putObject on the subscribing thread, emits the single PutObjectResult and completes. Any
 * exception, including one from a null Credentials object, reaches the subscriber through onError.
 */
package com.solvilix.fairies.common.utlis;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solvilix.fairies.common.model.MediaToken;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class MediaUploader {

    public static Observable<PutObjectResult> uploadMedia(final Context context,
                                                          final MediaToken mediaToken,
                                                          final String mediaFilePath) {
        return Observable.create(
                new Observable.OnSubscribe<PutObjectResult>() {
                    @Override
                    public void call(Subscriber<? super PutObjectResult> subscriber) {
                        try {
                            subscriber.onStart();
                            String endpoint = mediaToken.endpoint;
                            String accessKeyId = mediaToken.Credentials.AccessKeyId;
                            String accessKeySecret = mediaToken.Credentials.AccessKeySecret;
                            String securityToken = mediaToken.Credentials.SecurityToken;
                            // The key id, secret and security token together form one temporary
                            // credential set; if OSS rejects them, putObject throws and the error
                            // reaches onError.
                            OSSCredentialProvider credentialProvider =
                                    new OSSStsTokenCredentialProvider(accessKeyId,
                                            accessKeySecret, securityToken);
                            OSSClient ossClient =
                                    new OSSClient(context, endpoint, credentialProvider);
                            PutObjectRequest request = new PutObjectRequest(
                                    mediaToken.bucketName,
                                    mediaToken.key,
                                    mediaFilePath
                            );
                            // These settings ask OSS to call callbackUrl with callbackBody after
                            // the upload, sending it with the content type from
                            // callbackContentType.
                            request.setCallbackParam(new HashMap<String, String>() {{
                                put("callbackUrl", mediaToken.callbackUrl);
                                put("callbackBody", mediaToken.callbackBody);
                                put("callbackBodyType", mediaToken.callbackContentType);
                            }});
                            // callbackVars supplies the custom variables that the callback body
                            // refers to.
                            request.setCallbackVars(mediaToken.callbackVars);
                            // Blocking network call, so subscribe on a background scheduler to
                            // keep it off the main thread.
                            PutObjectResult result = ossClient.putObject(request);
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                }
        );
    }
}
