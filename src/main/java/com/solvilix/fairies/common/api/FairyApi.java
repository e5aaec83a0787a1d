/*
 * Retrofit service for learning content and progress, each call returning an RxJava Observable of
 * the decoded model with no SBResponse envelope. Every path starts with a slash, so Retrofit
 * resolves it from the host root and ignores any path in the base URL. Reads cover levels,
 * courses, tasks, books, videos and records; most lists come wrapped in Objects and are paged by
 * page and ipp query values. Writes post or put progress records, stage updates and child profiles
 * as request bodies.
 */
package com.solvilix.fairies.common.api;

import com.google.gson.JsonElement;
import com.solvilix.fairies.common.model.BindCode;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.ChildInfoForm;
import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.FreeBook;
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
import com.solvilix.fairies.common.model.FreeBookPage;
import com.solvilix.fairies.common.model.SpeakUserBookPage;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.model.UserBook;
import com.solvilix.fairies.common.model.UserBookPageRecord;
import com.solvilix.fairies.common.model.UserBookWordRecord;
import com.solvilix.fairies.common.model.UserCampaign;
import com.solvilix.fairies.common.model.UserCourse;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.model.UserWeeklyTask;
import com.solvilix.fairies.common.model.UserWeeklyTaskResp;
import com.solvilix.fairies.common.model.WeChatQR;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface FairyApi {

    /**
     * Levels and their courses come from /fairy paths, while most other calls use /fennec.
     */
    @GET("/fairy/levels")
    Observable<Objects<Level>> fetchLevels();

    @GET("/fairy/levels/{levelId}/courses")
    Observable<Objects<Course>> fetchCourse(@Path("levelId") String levelId);

    /**
     * Fetches one course by id from a /fennec path, apart from the per-level list above.
     */
    @GET("/fennec/courses/{course_id}")
    Observable<Course> fetchCourseDetail(@Path("course_id") String id);

    @GET("/fennec/user_weekly_task/{id}")
    Observable<UserWeeklyTask> fetchUserWeeklyTask(@Path("id") String objectId);

    /**
     * Reads the v2 daily-task path, whereas updateStage writes to user_daily_task without the
     * suffix.
     */
    @GET("/fennec/user_daily_task_v2/{id}")
    Observable<UserDailyTask> fetchUserDailyTask(@Path("id") String objectId);

    @GET("/fennec/course/happytimes")
    Observable<HappyTimes> fetchHappyTimes(@Query("user_weekly_task_id") String userWeeklyTaskId);

    @GET("/fennec/user/family")
    Observable<Family> fetchFamily();

    @GET("/fennec/learning/user_book_pages")
    Observable<Objects<SpeakUserBookPage>> fetchUserBookPages(@Query("book_id") String bookId);

    /**
     * page and ipp are plain ints sent as query values exactly as given, the same pair used by the
     * other paged calls.
     */
    @GET("/fennec/course/serieses/{series_id}/books")
    Observable<Objects<FreeBook>> fetchFreeBook(@Path("series_id") String seriesId,
                                                @Query("page") int page,
                                                @Query("ipp") int ipp);

    @GET("/fennec/course/serieses/{series_id}/videos")
    Observable<Objects<FreeVideo>> fetchFreeVideo(@Path("series_id") String seriesId,
                                                  @Query("page") int page,
                                                  @Query("ipp") int ipp);

    /**
     * series_page and series_ipp page the series list; resource_ipp is a separate count sent with
     * the same request.
     */
    @GET("/fennec/course/serieses")
    Observable<Objects<Topic>> fetchTopic(@Query("series_page") int seriesPage,
                                          @Query("series_ipp") int seriesIpp,
                                          @Query("resource_ipp") int resourceIpp);

    @GET("/fennec/course/books/{book_id}/book_pages")
    Observable<Objects<FreeBookPage>> fetchBookPages(@Path("book_id") String bookId,
                                                            @Query("page") int page,
                                                            @Query("ipp") int ipp);

    @GET("/fennec/course/videos/{id}")
    Observable<FreeVideo> getVideo(@Path("id") String id);

    @GET("/fennec/course/books/{id}")
    Observable<FreeBook> getBook(@Path("id") String id);

    /**
     * The stage map is serialized into the request body by the configured converter, not sent as
     * form fields.
     */
    @PUT("/fennec/user_daily_task/{id}")
    Observable<JsonElement> updateStage(@Path("id") String id,@Body Map<String, String> stage);

    /**
     * Same path as createFreeUserBooks: this one sends book_id as a form field and decodes a
     * UserBook, while the other sends a map body and decodes a FreeUserBook.
     */
    @FormUrlEncoded
    @POST("/fennec/learning/user_books")
    Observable<UserBook> createUserBook(@Field("book_id") String bookId);

    @POST("/fennec/learning/user_books")
    Observable<FreeUserBook> createFreeUserBooks(@Body Map<String, String> data);

    @PUT("/fennec/learning/user_books/{id}")
    Observable<JsonElement> updateFreeUserBookStage(@Path("id") String id, @Body Map<String, String> data);

    /**
     * Upload calls like this one return the raw JsonElement, leaving any parsing of the reply to
     * the caller.
     */
    @POST("/fennec/learning/user_book_pages")
    Observable<JsonElement> uploadFreeUserBookPage(@Body FreeUserBookPageRecord freeUserBookRecord);

    @POST("/fennec/learning/user_videos")
    Observable<JsonElement> updateFreeVideo(@Body Map<String, String> map);

    @GET("/fennec/score_rule")
    Observable<Objects<ScoreRule>> fetchScoreRules();

    @POST("/fennec/user_book_page")
    Observable<JsonElement> uploadUserBookPage(@Body UserBookPageRecord bookPageRecord);

    /**
     * Posts the word records wrapped in Objects to a /fairy path, unlike the /fennec vocabulary
     * upload below, which takes a free-form map.
     */
    @POST("/fairy/user_vocabularies")
    Observable<JsonElement> uploadUserBookWordRecord(@Body Objects<UserBookWordRecord> vocabularies);

    @POST("/fennec/user_vocabulary")
    Observable<JsonElement> uploadUserVocabulary(@Body Map<String, Object> vocabulary);

    @GET("/fennec/user_course")
    Observable<UserCourse> fetchUserCourse(@Query("course_id") String courseId);

    @GET("/fennec/user_weekly_tasks")
    Observable<UserWeeklyTaskResp> fetchUserWeeklyTasks(@Query("course_id") String courseId);

    /**
     * Pages the user book records, and the next call the user video records, with the same page
     * and ipp pair.
     */
    @GET("/fennec/learning/user_books")
    Observable<Objects<FreeUserBookRecord>> fetchUserBookRecord(@Query("page") int page, @Query("ipp") int ipp);

    @GET("/fennec/learning/user_videos")
    Observable<Objects<FreeUserVideoRecord>> fetchUserVideoRecord(@Query("page") int page, @Query("ipp") int ipp);

    @GET("/fennec/adventure/user_campaigns")
    Observable<Objects<UserCampaign>> getUserCampaigns();

    @GET("/fennec/course/locked_series_ids")
    Observable<Objects<LockedSeries>> getLockedSerieses();

    @GET("/fennec/family/binding_parent_code")
    Observable<BindCode> fetchBindCode();

    @POST("/fennec/user/children")
    Observable<Child> createChild(@Body ChildInfoForm childInfoForm);

    /**
     * Updates the child with the given id, using the same ChildInfoForm body that createChild
     * posts.
     */
    @PUT("/fennec/user/children/{childId}")
    Observable<Child> updateChild(@Path("childId") String childId, @Body ChildInfoForm childInfoForm);

    /**
     * Both arguments are sent as query parameters, business_code and scene_str.
     */
    @GET("/fennec/qr_code")
    Observable<WeChatQR> fetchWeChatQr(@Query(value = "business_code") String business, @Query(value = "scene_str") String scene);

    /**
     * Posts an arbitrary map to the douya track path and returns the raw JSON.
     */
    @POST("/fennec/track/douya")
    Observable<JsonElement> douyaTrace(@Body Map<String, Object> m);
}
