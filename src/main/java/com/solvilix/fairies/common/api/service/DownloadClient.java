/*
 * Downloads a file from the first working URL in a list, stores it at a given path and emits that
 * path's absolute form. One shared instance uses its own Retrofit and OkHttp client with a
 * LocalServerInterceptor instead of BaseClient. downloadFromUrls keeps only http and https URLs,
 * tries them one after another and stops at the first success. writeStreamToFile copies each body
 * to a temporary file and then moves it onto the destination.
 */
package com.solvilix.fairies.common.api.service;

import android.text.TextUtils;

import com.solvilix.fairies.common.api.DownloadApi;
import com.solvilix.fairies.common.http.interceptors.LocalServerInterceptor;
import com.solvilix.fairies.common.report.ErrorReporter;
import com.solvilix.fairies.common.utlis.FileUtils;
import com.solvilix.fairies.common.utlis.IoUtils;
import com.tencent.mars.xlog.Log;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.NoSuchElementException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.apache.commons.lang3.exception.ExceptionUtils;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class DownloadClient {

    private static DownloadClient instance;
    private DownloadApi downloadApi;

    /**
     * Created lazily. The second null check inside the class lock means concurrent first calls
     * build only one Retrofit.
     */
    public static DownloadClient getInstance() {
        if (instance == null) {
            synchronized (DownloadClient.class) {
                if (instance == null) {
                    instance = new DownloadClient(createRetrofit().create(DownloadApi.class));
                }
            }
        }
        return instance;
    }

    private static Retrofit createRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().addInterceptor(new LocalServerInterceptor());
        // No converter factory is added: the download call yields Response<ResponseBody>, which
        // Retrofit returns without one.
        return new Retrofit.Builder().baseUrl("https://www.api-host.example")
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private DownloadClient(DownloadApi downloadApi) {
        this.downloadApi = downloadApi;
    }

    /**
     * 从urls中下载任意一个，并写入到文件
     */
    public Observable<String> downloadFromUrls(List<String> urls, final String path) {
        final File target = new File(path);
        // Any file already at the path counts as finished. Its path is emitted with no request
        // made and no check of its contents.
        if (target.exists()) {
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(target.getAbsolutePath());
                    subscriber.onCompleted();
                }
            });
        }
        return Observable.from(urls)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String url) {
                        try {
                            String scheme = new URI(url).getScheme();
                            logInfo("current scheme: " + scheme);
                            return TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme);
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                            logInfo("filter exception: " + ExceptionUtils.getStackTrace(e));
                            return false;
                        }
                    }
                })
                // One URL at a time: a failed answer or write is logged and the next URL is tried.
                .concatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String url) {
                        return downloadApi.download(url).map(new Func1<Response<ResponseBody>, ResponseBody>() {
                            @Override
                            public ResponseBody call(Response<ResponseBody> response) {
                                // Non-2xx answers become an HttpException, so they reach the
                                // per-URL error handler below instead of being written to disk.
                                if (!response.isSuccessful()) {
                                    throw new HttpException(response);
                                }
                                return response.body();
                            }
                        }).flatMap(new Func1<ResponseBody, Observable<String>>() {
                            @Override
                            public Observable<String> call(ResponseBody responseBody) {
                                return writeStreamToFile(target, responseBody.byteStream());
                            }
                        }).onErrorResumeNext(new Func1<Throwable, Observable<String>>() {
                            @Override
                            public Observable<String> call(Throwable throwable) {
                                logInfo("download failed: " + ExceptionUtils.getStackTrace(throwable));
                                // Completing empty instead of failing lets concatMap go on to the
                                // next URL.
                                return Observable.empty();
                            }
                        });
                    }
                })
                .first()
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        // first() ends the chain after the first written path, so later URLs are
                        // never requested. If nothing was emitted (the list was empty, or every
                        // URL was filtered out or failed), first() signals NoSuchElementException,
                        // which is turned into IllegalArgumentException; other errors pass on
                        // unchanged.
                        if (throwable instanceof NoSuchElementException) {
                            return Observable.error(new IllegalArgumentException("can not download"));
                        }
                        return Observable.error(throwable);
                    }
                });
    }

    /**
     * 将下载的流以临时文件（添加后缀）的形式写入本地，写入完成后重命名
     */
    private Observable<String> writeStreamToFile(final File destination, final InputStream inputStream) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The temp path is the destination path plus FileUtils.tempSuffix(). The finally
                // block deletes this file, so data from a failed write is removed, and in this
                // class the destination gets content only through moveFile.
                File tempFile = new File(destination.getAbsolutePath() + FileUtils.tempSuffix());
                BufferedSource input = null;
                BufferedSink output = null;
                try {
                    input = Okio.buffer(Okio.source(inputStream));
                    output = Okio.buffer(Okio.sink(tempFile));
                    try {
                        // Each pass moves 2048 bytes. Okio throws EOFException when the source
                        // runs out but keeps the bytes already read in the sink's buffer, so the
                        // catch is the normal end and flush writes that tail. For example, a
                        // 5000-byte body gives two full passes, then 904 bytes buffered before the
                        // exception.
                        while (true) {
                            output.write(input, 2048);
                        }
                    } catch (EOFException ignore) {
                        output.flush();
                        // A failed move throws IOException. It is caught below and sent as
                        // onError, which the per-URL handler turns into trying the next URL.
                        if (!FileUtils.moveFile(tempFile, destination)) throw new IOException("can not move to " + destination);
                        String path = destination.getAbsolutePath();
                        logInfo("write file: " + path);
                        subscriber.onNext(path);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    //同时删除临时文件
                    tempFile.delete();
                    // Output was flushed before onNext. Both streams are closed here, after the
                    // temp file is deleted, and closing errors are ignored.
                    IoUtils.closeQuietly(output);
                    IoUtils.closeQuietly(input);
                }
            }
        });
    }

    private static void logInfo(String content) {
        Log.i("DownloadApiService", content);
    }
}
