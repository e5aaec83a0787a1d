/*
 * Queues log messages in a started Android service and uploads them in batches. Callers use
 * sendMessage, flush and kill, which deliver intents that onStartCommand routes to
 * handlePushMessage or uploadAllLogMessage. Messages wait in mLogMessagePool, guarded by mLock;
 * init fills the pool from LogFileStore and onDestroy writes it back. Each upload drains the pool
 * and runs the batch through syncLogMessage on a shared single-thread executor. The result
 * callbacks then either persist newly queued messages or return the batch to the pool.
 */
package com.solvilix.tools.logger.trace;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.solvilix.tools.logger.util.DeviceUtils;
import com.solvilix.tools.logger.common.util.JsonParser;
import com.solvilix.tools.logger.common.api.client.LogApiClient;
import com.solvilix.tools.logger.common.model.LogMessage;
import com.solvilix.tools.logger.common.model.Model;
import com.solvilix.tools.logger.http.HttpSubscriber;
import com.solvilix.tools.logger.http.exception.RespException;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class LogService extends Service {

    private static final String TAG = "LogService";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_DATA = "data";

    private static final String TYPE_MESSAGE = "message";
    private static final String TYPE_FLUSH = "flush";

    private final Object mLock = new Object();

    /**
     * Null before onCreate and after onDestroy; every read checks for null under mLock, so
     * messages or callbacks arriving then are dropped instead of crashing.
     */
    private List<LogMessage> mLogMessagePool;

    /**
     * Static, so all service instances share one worker thread and uploads run one after another.
     */
    private static ExecutorService sExecutorService;

    @Override
    public void onCreate() {
        log("onCreate");
        super.onCreate();
        init();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // The pool is written to file before it is nulled, so queued messages survive until the
        // next onCreate reloads them.
        saveLogMessage();
        mLogMessagePool = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dispatchCommand(intent);
        // After a process kill, START_STICKY lets the system restart the service with a null
        // intent, which dispatchCommand ignores; the restart still runs onCreate, which reloads
        // and resends the stored queue.
        return START_STICKY;
    }

    private void dispatchCommand(Intent intent) {
        if (intent == null) {
            return;
        }

        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (TextUtils.equals(TYPE_MESSAGE, type)) {
            String data = intent.getStringExtra(EXTRA_DATA);
            handlePushMessage(data);
        } else if (TextUtils.equals(TYPE_FLUSH, type)) {
            uploadAllLogMessage();
        }
    }

    // 第一时间，补发暂存消息 + 立即发送消息，一致的顺序
    private void handlePushMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        LogMessage pushMessage = JsonParser.fromJson(data, LogMessage.class);
        if (pushMessage == null) {
            return;
        }

        // Offline messages are only pooled; they go out with the next online message or a flush,
        // or after being saved and reloaded.
        if (DeviceUtils.hasNetwork(this)) {
            log("has network");
            uploadLogMessage(pushMessage);
        } else {
            log("no network: cache " + pushMessage.getUniqueId());
            synchronized (mLock) {
                if (mLogMessagePool != null) {
                    mLogMessagePool.add(pushMessage);
                }
            }
        }
    }

    private void init() {
        synchronized (mLock) {
            mLogMessagePool = new ArrayList<>();
            List<LogMessage> messageFromFile = LogFileStore.load(getApplicationContext());
            // The file is left in place after loading; its contents change only when
            // saveLogMessage writes the pool again.
            if (messageFromFile != null && !messageFromFile.isEmpty()) {
                mLogMessagePool.addAll(messageFromFile);
            }
        }

        // Sends whatever was stored by an earlier run as soon as the service starts.
        uploadAllLogMessage();
    }

    // 发送当前的消息，并尝试发送缓存中的其他消息
    private void uploadLogMessage(LogMessage pushMessage) {
        final List<LogMessage> messages = new ArrayList<>();

        synchronized (mLock) {
            if (mLogMessagePool != null) {
                messages.addAll(mLogMessagePool);
                mLogMessagePool.clear();
            }
        }

        // The new message goes last, so for a repeated uniqueId distinct keeps the pooled copy;
        // the sort then places it by time.
        messages.add(pushMessage);

        syncLogMessage(messages);
    }

    // 尝试发送缓存中的所有消息
    private void uploadAllLogMessage() {
        final List<LogMessage> messages = new ArrayList<>();
        synchronized (mLock) {
            if (mLogMessagePool != null) {
                messages.addAll(mLogMessagePool);
                mLogMessagePool.clear();
            }
        }
        syncLogMessage(messages);
    }

    // 按 uniqueId 去重，发送次数超过 2 次的丢弃，按生成时间和 id 排序，按类型合并后上传；失败则放回缓存
    private void syncLogMessage(final List<LogMessage> messages) {
        // distinct keeps the first message per uniqueId. Every survivor has its send count bumped
        // before the filter: for a count starting at 0, attempts one and two pass with counts 1
        // and 2, and a third attempt makes it 3 and filters it out.
        Observable.from(messages).distinct(new Func1<LogMessage, String>() {
            @Override
            public String call(LogMessage logMessage) {
                return logMessage.getUniqueId();
            }

        }).doOnNext(new Action1<LogMessage>() {
            @Override
            public void call(LogMessage logItem) {
                logItem.increaseSentTimes();
            }
        }).filter(new Func1<LogMessage, Boolean>() {
            @Override
            public Boolean call(LogMessage logItem) {
                return logItem.getSentTimes() <= 2;
            }
        }).toSortedList(new Func2<LogMessage, LogMessage, Integer>() {
            @Override
            public Integer call(LogMessage one, LogMessage two) {
                // Orders by createTime, then by increaseId within the same millisecond; for
                // example, two messages at time 1000 with ids 7 and 5 put id 5 first.
                int diff = (int) (one.getCreateTime() - two.getCreateTime());
                return diff != 0 ? diff : (int) (one.getIncreaseId() - two.getIncreaseId());
            }
        }).doOnNext(new Action1<List<LogMessage>>() {
            @Override
            public void call(List<LogMessage> logItems) {
                logSentItems(logItems);
            }

            private void logSentItems(List<LogMessage> logItems) {
                for (LogMessage logItem : logItems) {
                    log("item: " + logItem.getUniqueId() + " sent times: " + logItem.getSentTimes());
                }
            }
        }).map(new Func1<List<LogMessage>, Map<String, List<Object>>>() {
            @Override
            public Map<String, List<Object>> call(List<LogMessage> logItems) {
                // The whole sorted list becomes one type-keyed map, so each sync makes at most one
                // upload request. An empty pool still arrives here as an empty list, so a request
                // with an empty map is sent.
                return toFieldData(logItems);
            }

            private Map<String, List<Object>> toFieldData(List<LogMessage> logItems) {
                return buildFieldData(logItems);
            }
        }).flatMap(new Func1<Map<String, List<Object>>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(Map<String, List<Object>> data) {
                return uploadFieldData(data);
            }

            private Observable<JsonElement> uploadFieldData(Map<String, List<Object>> data) {
                String dataJson = Model.toJson(data);
                // The signature covers the exact JSON string that is uploaded, so the data must
                // not change between these two steps.
                String sign = TraceUtils.sign(LogService.this, dataJson);
                return LogApiClient.getInstance(LogService.this)
                        .upload(TraceUtils.getDeviceId(LogService.this), dataJson, sign);
            }
        }).subscribeOn(Schedulers.from(getExecutorService())).subscribe(new HttpSubscriber<JsonElement>() {
            // The sent batch itself is discarded. saveLogMessage locks mLock again here, which
            // works because Java monitors are reentrant for the thread that holds them.
            @Override
            public void onSuccess(JsonElement jsonElement) {
                // On success, whatever has queued in the pool meanwhile is written to file,
                // replacing the earlier file contents, and stays in the pool for the next upload.
                synchronized (mLock) {
                    List<LogMessage> pending = mLogMessagePool != null ? new ArrayList<>(mLogMessagePool) : null;
                    saveLogMessage();
                    if (pending != null && mLogMessagePool != null) {
                        mLogMessagePool.addAll(pending);
                    }
                }
            }

            @Override
            public void onError(RespException e) {
                // The full list given to syncLogMessage goes back to the pool, including
                // duplicates and messages the sent-times filter dropped; they are filtered again
                // on the next attempt.
                synchronized (mLock) {
                    if (mLogMessagePool != null) {
                        mLogMessagePool.addAll(messages);
                    }
                }
            }
        });
    }

    // 按类型转换成 { type: [infoData, ...] }
    private Map<String, List<Object>> buildFieldData(List<LogMessage> items) {
        // Groups info maps by type in input order, so each list keeps the sorted order; for
        // example, types a, b, a give {a: [first, third], b: [second]}.
        Map<String, List<Object>> data = new HashMap<>();

        for (LogMessage message : items) {
            String key = message.getType();

            Map<String, Object> info = message.getInfoData();
            // Adds the message's age in whole seconds at upload time; a message created 90,500 ms
            // ago gets diff 90.
            long diff = (System.currentTimeMillis() - message.getCreateTime()) / 1000;
            info.put("diff", diff);

            if (data.containsKey(key)) {
                List<Object> container = data.get(key);
                container.add(message.getInfoData());
            } else {
                List<Object> container = new ArrayList<>();
                container.add(message.getInfoData());
                data.put(message.getType(), container);
            }
        }

        return data;
    }

    /**
     * Created lazily once and never shut down, so its one thread serves every later upload.
     */
    private static ExecutorService getExecutorService() {
        if (sExecutorService == null) {
            synchronized (LogService.class) {
                if (sExecutorService == null) {
                    sExecutorService = Executors.newSingleThreadExecutor();
                }
            }
        }

        return sExecutorService;
    }

    /**
     * Moves the pool out under the lock and writes it de-duplicated by uniqueId, leaving the pool
     * empty. With no scheduler the Rx chain runs synchronously, so the file is written before this
     * method returns.
     */
    private void saveLogMessage() {
        List<LogMessage> cache = new ArrayList<>();
        synchronized (mLock) {
            if (mLogMessagePool != null) {
                cache.addAll(mLogMessagePool);
                mLogMessagePool.clear();
            }
        }
        Observable.from(cache).distinct(new Func1<LogMessage, String>() {
            @Override
            public String call(LogMessage logMessage) {
                return logMessage.getUniqueId();
            }

        }).toList().subscribe(new Action1<List<LogMessage>>() {
            @Override
            public void call(List<LogMessage> messages) {
                saveToFile(messages);
            }

            private void saveToFile(List<LogMessage> messages) {
                LogFileStore.save(getApplicationContext(), messages);
            }
        });
    }

    protected void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * The message travels as JSON in an intent extra and is parsed back in handlePushMessage; if
     * it fails to parse there, it is dropped.
     */
    public static void sendMessage(Context context, LogMessage message) {
        Intent i = new Intent(context, LogService.class);
        i.putExtra(EXTRA_TYPE, TYPE_MESSAGE);
        i.putExtra(EXTRA_DATA, Model.toJson(message));
        context.startService(i);
    }

    /**
     * If the service is not running, starting it first runs init, which reloads the stored file
     * and uploads it.
     */
    public static void flush(Context context) {
        Intent i = new Intent(context, LogService.class);
        i.putExtra(EXTRA_TYPE, TYPE_FLUSH);
        context.startService(i);
    }

    /**
     * Stopping the service runs onDestroy, which saves the pool to file.
     */
    public static void kill(Context context) {
        Intent i = new Intent(context, LogService.class);
        context.stopService(i);
    }
}
