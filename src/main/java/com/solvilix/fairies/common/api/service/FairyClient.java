/*
 * Wraps FairyApi's calls for family, children, courses, tasks, free books and videos, topics and
 * campaigns, from one shared instance on BaseClient's default host. No method here goes through
 * flatMapResponse. Each returns the api Observable directly, at most building a small request body
 * first or mapping an Objects<T> wrapper to its objects list. uploadDouyaTrace is the only method
 * that sets a scheduler.
 */
package com.solvilix.fairies.common.api.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.fairies.common.api.FairyApi;
import com.solvilix.fairies.common.model.BindCode;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.ChildInfoForm;
import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.FreeBook;
import com.solvilix.fairies.common.model.FreeBookPage;
import com.solvilix.fairies.common.model.FreeBookPageDetail;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookPageRecord;
import com.solvilix.fairies.common.model.FreeUserBookRecord;
import com.solvilix.fairies.common.model.FreeUserVideoRecord;
import com.solvilix.fairies.common.model.FreeVideo;
import com.solvilix.fairies.common.model.HappyTimes;
import com.solvilix.fairies.common.model.Level;
import com.solvilix.fairies.common.model.LockedSeries;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakUserBookPage;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.model.UserBookPageRecord;
import com.solvilix.fairies.common.model.UserBookWordRecord;
import com.solvilix.fairies.common.model.UserCampaign;
import com.solvilix.fairies.common.model.UserCourse;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.model.UserWeeklyTask;
import com.solvilix.fairies.common.model.UserWeeklyTaskResp;
import com.solvilix.fairies.common.model.WeChatQR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FairyClient extends BaseClient<FairyApi> {

    private static FairyClient instance;

    /**
     * Protected, but BaseClient reads the type argument from the runtime class's direct
     * superclass, so a subclass of FairyClient would fail to build api.
     */
    protected FairyClient(Context context) {
        super(context);
    }

    /**
     * Double-checked under the class lock. The Context from the first call builds api, and
     * contexts from later calls are ignored.
     */
    public static FairyClient createApi(Context context) {
        if (instance == null) {
            synchronized (FairyClient.class) {
                if (instance == null) {
                    instance = new FairyClient(context);
                }
            }
        }
        return instance;
    }

    public Observable<Family> fetchFamily2() {
        return api.fetchFamily();
    }

    /**
     * Creating and updating a child send the same ChildInfoForm; the update adds the childId of
     * the child to change.
     */
    public Observable<Child> createChild2(ChildInfoForm childInfoForm) {
        return api.createChild(childInfoForm);
    }

    public Observable<Child> updateChild2(String childId, ChildInfoForm childInfoForm) {
        return api.updateChild(childId, childInfoForm);
    }

    public Observable<List<Level>> fetchLevels2() {
        return api.fetchLevels().map(new Func1<Objects<Level>, List<Level>>() {
            @Override
            public List<Level> call(Objects<Level> levels) {
                // Returns the list field as is, so a null objects field is emitted as null. The
                // other Objects-unwrapping methods below behave the same way.
                return levels.objects;
            }
        });
    }

    public Observable<List<Course>> fetchCourses(String childId) {
        // Course lists are fetched per child and unwrapped to the bare list.
        return api.fetchCourse(childId).map(new Func1<Objects<Course>, List<Course>>() {
            @Override
            public List<Course> call(Objects<Course> courses) {
                return courses.objects;
            }
        });
    }

    public Observable<UserCourse> fetchUserCourse2(String childId) {
        return api.fetchUserCourse(childId);
    }

    public Observable<BindCode> fetchBindCode2() {
        return api.fetchBindCode();
    }

    public Observable<Course> fetchCourseDetail2(String bookId) {
        return api.fetchCourseDetail(bookId);
    }

    public Observable<UserWeeklyTaskResp> fetchUserWeeklyTasks2(String childId) {
        return api.fetchUserWeeklyTasks(childId);
    }

    public Observable<UserDailyTask> fetchUserDailyTask2(String childId) {
        return api.fetchUserDailyTask(childId);
    }

    public Observable<WeChatQR> fetchWeChatQr2(String appName) {
        // The first argument is always "FAMILY"; only appName varies.
        return api.fetchWeChatQr("FAMILY", appName);
    }

    public Observable<List<ScoreRule>> fetchScoreRules2() {
        return api.fetchScoreRules().map(new Func1<Objects<ScoreRule>, List<ScoreRule>>() {
            @Override
            public List<ScoreRule> call(Objects<ScoreRule> scoreRuleObjects) {
                return scoreRuleObjects.objects;
            }
        });
    }

    public Observable<JsonElement> updateStage2(String childId, String stageId) {
        Map<String, String> body = new HashMap<>();
        // The body holds only the stage; the child is named by the separate childId argument.
        body.put("stage", stageId);
        return api.updateStage(childId, body);
    }

    public Observable<JsonElement> uploadUserVocabulary2(String vocabularyId, String childId, boolean isCorrect) {
        // Object values let is_correct stay a boolean in the body, next to the child and
        // vocabulary id strings.
        Map<String, Object> body = new HashMap<>();
        body.put("is_correct", isCorrect);
        body.put("child_id", childId);
        body.put("vocabulary_id", vocabularyId);
        return api.uploadUserVocabulary(body);
    }

    public Observable<JsonElement> uploadUserBookPage2(UserBookPageRecord record) {
        // The record object is sent as the request body unchanged.
        return api.uploadUserBookPage(record);
    }

    public Observable<UserWeeklyTask> fetchUserWeeklyTask2(String childId) {
        return api.fetchUserWeeklyTask(childId);
    }

    public Observable<HappyTimes> fetchHappyTimes2(String childId) {
        return api.fetchHappyTimes(childId);
    }

    public Observable<Objects<Topic>> fetchTopic2(int category, int limit, int offset) {
        // The argument order here is limit before offset, while the free video and book methods
        // below take offset before limit.
        return api.fetchTopic(category, limit, offset);
    }

    public Observable<JsonElement> updateFreeVideo2(String videoId) {
        Map<String, String> body = new HashMap<>();
        body.put("video_id", videoId);
        return api.updateFreeVideo(body);
    }

    public Observable<Objects<FreeVideo>> fetchFreeVideo2(String childId, int offset, int limit) {
        return api.fetchFreeVideo(childId, offset, limit);
    }

    public Observable<Objects<FreeBook>> fetchFreeBook2(String childId, int offset, int limit) {
        return api.fetchFreeBook(childId, offset, limit);
    }

    public Observable<FreeUserBook> createFreeUserBooks2(String bookId) {
        Map<String, String> body = new HashMap<>();
        // The response is the newly created FreeUserBook for that book.
        body.put("book_id", bookId);
        return api.createFreeUserBooks(body);
    }

    public Observable<JsonElement> updateFreeUserBookStage2(String freeUserBookId, String stage) {
        Map<String, String> body = new HashMap<>();
        body.put("stage", stage);
        return api.updateFreeUserBookStage(freeUserBookId, body);
    }

    public Observable<JsonElement> uploadFreeUserBookPage2(FreeUserBookPageRecord record) {
        return api.uploadFreeUserBookPage(record);
    }

    public Observable<Objects<FreeUserVideoRecord>> fetchUserVideoRecord2(int offest, int limit) {
        return api.fetchUserVideoRecord(offest, limit);
    }

    public Observable<Objects<FreeUserBookRecord>> fetchUserBookRecord2(int offest, int limit) {
        return api.fetchUserBookRecord(offest, limit);
    }

    public Observable<JsonElement> uploadUserBookWordRecords(List<UserBookWordRecord> userBookWordRecords) {
        Objects<UserBookWordRecord> records = new Objects<>();
        // The caller's list is placed in the wrapper without copying.
        records.objects = userBookWordRecords;
        return api.uploadUserBookWordRecord(records);
    }

    public Observable<JsonElement> uploadDouyaTrace(Map<String, Object> data) {
        // Subscribes on the io scheduler, so the trace request runs off the calling thread even if
        // the caller sets no scheduler. The other methods leave threading to the caller.
        return api.douyaTrace(data).subscribeOn(Schedulers.io());
    }

    public Observable<Objects<UserCampaign>> getUserCampaigns2() {
        return api.getUserCampaigns();
    }

    public Observable<Objects<LockedSeries>> getLockedSeries() {
        return api.getLockedSerieses();
    }

    public Observable<FreeVideo> getFreeVideo(String id) {
        return api.getVideo(id);
    }

    public Observable<FreeBook> getFreeBook(String id) {
        return api.getBook(id);
    }

    public Observable<List<SpeakUserBookPage>> fetchUserBookPages2(String bookId) {
        return api.fetchUserBookPages(bookId).map(new Func1<Objects<SpeakUserBookPage>, List<SpeakUserBookPage>>() {
            @Override
            public List<SpeakUserBookPage> call(Objects<SpeakUserBookPage> speakUserBookPageObjects) {
                return speakUserBookPageObjects.objects;
            }
        });
    }

    /**
     * All pages of a free book (one request of up to 100), each wrapped as a FreeBookPageDetail.
     */
    public Observable<List<FreeBookPageDetail>> fetchFreeBookPages2(String bookId) {
        return api.fetchBookPages(bookId, 1, 100).map(new Func1<Objects<FreeBookPage>, List<FreeBookPageDetail>>() {
            @Override
            public List<FreeBookPageDetail> call(Objects<FreeBookPage> pages) {
                // Each FreeBookPageDetail gets only bookPage set, in response order. An empty
                // objects list gives an empty result. A null one throws NullPointerException,
                // which map delivers as onError.
                List<FreeBookPageDetail> details = new ArrayList<>();
                for (FreeBookPage page : pages.objects) {
                    FreeBookPageDetail detail = new FreeBookPageDetail();
                    detail.bookPage = page;
                    details.add(detail);
                }
                return details;
            }
        });
    }
}
