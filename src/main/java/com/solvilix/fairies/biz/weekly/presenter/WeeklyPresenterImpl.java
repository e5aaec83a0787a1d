/*
 * Drives the weekly course screen. loadCourse fetches the family, then combines it with the user's
 * weekly-task response and the course into WeeklyData, and shows the current week, the week
 * spinner and the title. showWeek fetches a week's daily tasks when they are missing, then lists
 * every non-weekend day with unlocked and selected flags and records that week as currentTask.
 * loadDownloads collects every media file the week's daily tasks need into one DownloadTask list,
 * without duplicate paths, and hands it to the view. Day taps and ContinueYesterdayDailyTask
 * events open a day through openDay, and ParentProfileUpdateEvent refreshes the stored family. The
 * view is set in onCreate and cleared in onDestroy, and each async callback checks it first.
 */
package com.solvilix.fairies.biz.weekly.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.daily.thiz.activity.TaskInfo;
import com.solvilix.fairies.biz.weekly.adapter.WeeklySpinnerAdapter;
import com.solvilix.fairies.biz.weekly.adapter.WeeklyTaskAdapter;
import com.solvilix.fairies.biz.weekly.model.WeeklyModel;
import com.solvilix.fairies.biz.weekly.view.WeeklyView;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.event.ContinueYesterdayDailyTask;
import com.solvilix.fairies.common.event.ParentProfileUpdateEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.BookPagePair;
import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.model.UserVocabulary;
import com.solvilix.fairies.common.model.UserWeeklyTask;
import com.solvilix.fairies.common.model.UserWeeklyTaskResp;
import com.solvilix.fairies.common.model.VocabularyPair;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.sync.DownloadTask;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class WeeklyPresenterImpl extends SBMvpPresenter<WeeklyModel, WeeklyView> implements WeeklyPresenter {

    /**
     * The last id given to loadCourse; the indicator's failure handler reloads with it.
     */
    private String courseId;
    /**
     * Null until the first successful load; onWeekClick and both event handlers return early while
     * it is null.
     */
    private WeeklyData data;
    /**
     * Set in onCreate and cleared in onDestroy; callbacks that arrive after destroy see null and
     * stop.
     */
    private WeeklyView view ;
    /**
     * The week last rendered by showWeek, assigned only once its daily tasks are present; openDay
     * and the continue event index into its userDailyTasks.
     */
    private UserWeeklyTask currentTask;

    @Override
    protected void onCreate() {
        view = getView(WeeklyView.class);
        view.setIndicatorListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                // Retrying a failed load reruns loadCourse with the stored course id.
                loadCourse(courseId);
            }
        });
        view.setEventListener(new WeeklyEventListener() {
            @Override
            public void onDayClick(int position) {
                openDay(position);
            }

            @Override
            public void onWeekClick(int position) {
                // Ignores taps that come before the data loads or fall outside the loaded week
                // list.
                if (data == null || position < 0 || position>= data.resp.objects.size()){
                    return;
                }
                showWeek(data.resp.objects.get(position));
            }

            @Override
            public void onRetry() {
                // The view's retry action leaves for home instead of reloading here.
                view.openHome();
            }

            @Override
            public void onNotStarted() {
                // The toast appears only while the course has not started; once it has, taps do
                // nothing.
                if (data == null || data.resp.hasStarted() || view == null){
                    return;
                }
                view.showToast2("下周一才开课哦");
            }
        });

        // Paired with the unregister in onDestroy; the onEventMainThread methods only fire in
        // between.
        EventBusUtil.register(this);

    }


    /**
     * Ignores taps that come before a week is shown or fall outside its daily tasks. With no
     * parent in the family it opens parent creation instead of the day. Otherwise it registers the
     * week and day ids with the model, then opens the daily screen.
     */
    private void openDay(int position) {
        if (view == null || currentTask == null || position<0 || position>= currentTask.userDailyTasks.size()
                || data.family == null){
            return;
        }
        if (data.family.parents == null || data.family.parents.isEmpty()){
            view.openCreateParent();
            return;
        }
        UserDailyTask dailyTask = currentTask.userDailyTasks.get(position);
        WeekDateInfo weekDateInfo = new WeekDateInfo();
        weekDateInfo.dateId = dailyTask.dailyTaskId;
        weekDateInfo.weekId = currentTask.weeklyTaskId ;

        getModel().registerCallback(weekDateInfo);

        // TaskInfo's fields carry ids here: name holds the daily task id, title the weekly task
        // id, description the course id, and link the child's id.
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.name = dailyTask.id;
        taskInfo.title = currentTask.id;
        taskInfo.description = courseId ;
        taskInfo.link = data.family.getChild().id;

        view.openDaily(taskInfo,weekDateInfo);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events during teardown. refreshView runs while the view is
        // still set, so the download service is unbound before the view is cleared.
        EventBusUtil.unregister(this);

        refreshView();
        view = null ;
    }



    /**
     * Only unbinds the view's download service. It runs before each new download batch and on
     * destroy.
     */
    private void refreshView(){
        if (view != null){
            view.unbindDownloadService();
        }
    }


    /**
     * Stores the id for retries, then does nothing more when there is no view.
     */
    @Override
    public void loadCourse(final String courseId) {
        this.courseId = courseId ;
        if (view != null){
            view.showIndicator();
            addSubscription(getModel().getFamily()
                    .flatMap(new Func1<Family, Observable<WeeklyData>>() {
                        @Override
                        public Observable<WeeklyData> call(Family family) {
                            // The family is fetched first. Only after it arrives are the
                            // weekly-task response and the course requested, and zip emits one
                            // WeeklyData once both have produced a value.
                            return Observable.zip(
                                    Observable.just(family),
                                    getModel().getUserWeeklyTaskResp(WeeklyPresenterImpl.this.courseId),
                                    getModel().getCourse(WeeklyPresenterImpl.this.courseId),
                                    new Func3<Family, UserWeeklyTaskResp, Course, WeeklyData>() {
                                        @Override
                                        public WeeklyData call(Family family, UserWeeklyTaskResp resp, Course course) {
                                            return new WeeklyData(
                                                    family,
                                                    resp,
                                                    course);
                                        }
                                    });
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<WeeklyData>() {
                        @Override
                        public void onSuccess(WeeklyData weeklyData) {
                            // A missing or empty week list returns without storing data or hiding
                            // the indicator.
                            if (weeklyData.resp.objects == null || weeklyData.resp.objects.isEmpty()
                                    || view == null){
                                return;
                            }

                            // currentWeek is 1-based and is turned into a list index clamped to
                            // the list. For example, currentWeek 5 with 3 weeks gives 4, clamped
                            // to 2; currentWeek 0 gives -1, raised to 0 below.
                            int week = weeklyData.resp.currentWeek - 1;
                            if (week >= weeklyData.resp.objects.size()){
                                week = weeklyData.resp.objects.size() - 1 ;
                            }

                            // Must be stored before showWeek and showWeekSpinner, since both read
                            // data.resp.
                            data = weeklyData;

                            if (week < 0) week = 0;
                            UserWeeklyTask weeklyTask = weeklyData.resp.objects.get(week);

                            showWeek(weeklyTask);
                            showWeekSpinner(week);
                            view.showTitle(weeklyData.course.name);
                            view.hideIndicator();

                            loadDownloads(weeklyTask);

                            // Prompts for a parent right after loading; openDay repeats the same
                            // check on each tap.
                            if (data.family.parents == null || data.family.parents.isEmpty()){
                                view.openCreateParent();
                            }
                        }


                        @Override
                        public void onFailure(RespException error) {
                            if (view != null){
                                view.resetIndicator();
                                // Falls back to a fixed unknown-error text when the message is
                                // empty.
                                String message = TextUtils.isEmpty(error.getMessage()) ? "未知错误".toString() : error.getMessage();
                                view.showToast2(message);
                            }
                        }
                    })
            );
        }
    }


    /**
     * Runs only when the model reports a network connection, and unbinds any earlier download
     * service first. It makes sure the week's daily tasks are present, fetches each daily task in
     * full, and turns each one's media into DownloadTasks. It drops duplicate target paths and
     * gives the view one list. No observeOn is applied, so this chain does not move onSuccess to
     * the main thread.
     */
    private void loadDownloads(final UserWeeklyTask weeklyTask){
        if (getModel().isNetworkAvailable()){
            refreshView();

            addSubscription(fetchDailyTasks(weeklyTask)
                    .flatMap(new Func1<UserWeeklyTask, Observable<UserDailyTask>>() {
                        @Override
                        public Observable<UserDailyTask> call(UserWeeklyTask weeklyTask) {
                            return Observable.from(weeklyTask.userDailyTasks);
                        }
                    }).flatMap(new Func1<UserDailyTask, Observable<UserDailyTask>>() {
                        @Override
                        public Observable<UserDailyTask> call(UserDailyTask dailyTask) {
                            // Each summary is replaced by the model's full daily task, whose
                            // bookPair and review vocabularies feed the download list.
                            return getModel().getDailyTask(dailyTask.id);
                        }
                    }).flatMap(new Func1<UserDailyTask, Observable<DownloadTask>>() {
                        @Override
                        public Observable<DownloadTask> call(final UserDailyTask dailyTask) {
                            return Observable.create(new Observable.OnSubscribe<DownloadTask>() {
                                @Override
                                public void call(Subscriber<? super DownloadTask> subscriber) {
                                    // Any exception while walking the nested fields becomes
                                    // onError, which ends this daily task's stream and with it the
                                    // combined list.
                                    try {

                                        if (dailyTask.bookPair != null && dailyTask.bookPair.book != null) {
                                            // The last argument selects the StorageUtils directory
                                            // type where the file is stored.
                                            subscriber.onNext(buildDownloadTask(dailyTask.bookPair.book.videoUrls,
                                                    dailyTask.bookPair.book.videoName,
                                                    2));
                                        }

                                        // The bookPair null check sits in the loop condition, so a
                                        // task without a book adds no page or vocabulary media.
                                        for (int i = 0; dailyTask.bookPair != null && i < dailyTask.bookPair.bookPagePairs.size(); i++) {

                                            BookPagePair bookPagePair = dailyTask.bookPair.bookPagePairs.get(i);

                                            subscriber.onNext(
                                                    buildDownloadTask(bookPagePair.bookPage.audioUsUrls,
                                                            bookPagePair.bookPage.audioUsName,
                                                            1)
                                            );

                                            subscriber.onNext(
                                                    buildDownloadTask(bookPagePair.bookPage.pictureUrls,
                                                            bookPagePair.bookPage.pictureName,
                                                            4)
                                            );

                                            for (int j = 0; bookPagePair.vocabularyPairs != null &&
                                                    j < bookPagePair.vocabularyPairs.size(); j++) {
                                                VocabularyPair vocabularyPair = bookPagePair.vocabularyPairs.get(j);

                                                subscriber.onNext(
                                                        buildDownloadTask(vocabularyPair.vocabulary.audioUsUrls,
                                                                vocabularyPair.vocabulary.audioUsName,
                                                                1)
                                                );
                                                subscriber.onNext(
                                                        buildDownloadTask(vocabularyPair.vocabulary.pictureUrls,
                                                                vocabularyPair.vocabulary.pictureName,
                                                                4)
                                                );
                                            }
                                        }

                                        if (dailyTask.reviewUserVocabularies != null) {
                                            for (UserVocabulary reviewUserVocabulary : dailyTask.reviewUserVocabularies) {
                                                // Review entries without a vocabulary are skipped.
                                                if (reviewUserVocabulary.vocabulary == null)
                                                    continue;
                                                subscriber.onNext(
                                                        buildDownloadTask(reviewUserVocabulary.vocabulary.pictureUrls,
                                                                reviewUserVocabulary.vocabulary.pictureName,
                                                                4)
                                                );
                                                subscriber.onNext(
                                                        buildDownloadTask(reviewUserVocabulary.vocabulary.audioUsUrls,
                                                                reviewUserVocabulary.vocabulary.audioUsName,
                                                                1)
                                                );
                                            }
                                        }
                                        subscriber.onCompleted();
                                    }catch(Exception error)
                                    {
                                        subscriber.onError(error);
                                    }
                                }
                            });
                        }
                    }).distinct(new Func1<DownloadTask, String>() {
                        @Override
                        public String call(DownloadTask downloadTask) {
                            // Tasks with the same absolute target path count as one, so media
                            // shared by several days is downloaded once; the first one seen keeps
                            // its urls.
                            return downloadTask.path;
                        }
                    })
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SBRespHandler<List<DownloadTask>>() {
                        // toList delivers a single list only after every daily task has been
                        // processed, so the view gets the whole batch at once.
                        @Override
                        public void onSuccess(List<DownloadTask> list) {
                            if (view != null){
                                view.startDownload(list);
                            }
                        }

                        @Override
                        public void onFailure(RespException error) {
                            // Download-list failures are only logged; the screen itself is not
                            // affected.
                            logInfo("sync error: " + ExceptionUtils.getStackTrace(error));
                        }
                    })
            );

        }
    }


    /**
     * Uses the weekly task as it is when it already has daily tasks. Otherwise it fetches the task
     * by id and copies the fetched daily tasks onto the passed object, so later calls skip the
     * fetch. It emits the original object in the first case and the fetched one in the second.
     */
    private Observable<UserWeeklyTask> fetchDailyTasks(final UserWeeklyTask weeklyTask){
        return weeklyTask.userDailyTasks != null && !weeklyTask.userDailyTasks.isEmpty() ?
                Observable.just(weeklyTask) : getModel().getUserWeeklyTask(weeklyTask.id)
                .doOnNext(new Action1<UserWeeklyTask>() {
                    @Override
                    public void call(UserWeeklyTask task) {
                        weeklyTask.userDailyTasks = task.userDailyTasks;
                    }
                });
    }


    /**
     * The target path is the directory for the given type joined with the name from
     * MediaFileNames.toFileName; urls are stored as passed.
     */
    private DownloadTask buildDownloadTask(List<String>urls, String fileName,
                                           @StorageUtils.Type int type){
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.urls = urls ;
        String filName = MediaFileNames.toFileName(fileName);
        String directory = StorageUtils.getDirPath(type);
        downloadTask.path = new File(directory,filName).getAbsolutePath();
        return downloadTask;
    }


    /**
     * Shows the default dialog while the week's daily tasks load. Success and failure both dismiss
     * it, as long as the view still exists.
     */
    private void showWeek(final UserWeeklyTask weeklyTask) {
        if (view != null){
            view.showDefaultDialog();

            addSubscription(fetchDailyTasks(weeklyTask)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<UserWeeklyTask>() {
                        @Override
                        public void onSuccess(UserWeeklyTask task) {
                            if (view == null){
                                return;
                            }

                            view.dismissDialog();
                            // Uses the passed object, not the emitted one, because fetchDailyTasks
                            // has filled in its daily tasks either way.
                            currentTask = weeklyTask ;

                            boolean hasStarted = data.resp.hasStarted();
                            // Unlike loadCourse, this index is not clamped. For example,
                            // currentWeek 3 gives 2, so days can unlock only in week indexes 0 to
                            // 2.
                            int firstWeek = data.resp.currentWeek - 1 ;
                            int weekIndex = data.resp.objects.indexOf(weeklyTask);

                            List<WeeklyTaskAdapter.TaskItem>items = new ArrayList<>();

                            for (int i=0;i<weeklyTask.userDailyTasks.size();i++){

                                UserDailyTask dailyTask = weeklyTask.userDailyTasks.get(i);

                                //已经取消周六 周日两节课的内容
                                if(TextUtils.equals(dailyTask.dayNumber,"SATURDAY") ||
                                        TextUtils.equals(dailyTask.dayNumber,"SUNDAY")){
                                    continue;
                                }
                                WeeklyTaskAdapter.TaskItem item = new WeeklyTaskAdapter.TaskItem();
                                item.title = dailyTask.dayNumber ;
                                item.imageUrls = dailyTask.coverUrls;

                                // Friday's cover becomes one bundled placeholder image. Since
                                // imageUrls is the same list object as the task's coverUrls,
                                // clearing it also empties that list on the daily task.
                                if (TextUtils.equals(dailyTask.dayNumber,"FRIDAY")){
                                    String placeholderUrl = Uri.parse("file:///android_asset/drawable/ic_weekly_task_placeholder.png").toString();
                                    item.imageUrls = item.imageUrls == null ? new ArrayList<>() : item.imageUrls;
                                    item.imageUrls.clear();
                                    item.imageUrls.add(placeholderUrl);
                                }

                                // Nothing is unlocked before the course starts or in weeks after
                                // the current one. In other weeks, days up to the week's
                                // currentDay are unlocked.
                                item.unlocked = hasStarted && weekIndex <= firstWeek &&
                                        LearningUtil.dayOfWeekToInt(dailyTask.dayNumber) <=
                                        LearningUtil.dayOfWeekToInt(weeklyTask.currentDay);

                                // Only the day matching currentDay, in the week at index
                                // firstWeek, is marked selected.
                                item.selected = hasStarted && firstWeek == weekIndex &&
                                        LearningUtil.dayOfWeekToInt(dailyTask.dayNumber) ==
                                        LearningUtil.dayOfWeekToInt(weeklyTask.currentDay);

                                items.add(item);
                            }

                            view.showTasks(items);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            if (view != null){
                                view.showToast2(error.getMessage());
                                view.dismissDialog();
                            }
                        }
                    })
            );


        }
    }


    /**
     * Must run after data is set. It builds one entry per loaded week, labelled with its
     * weekNumber. Selection compares the list index, while enabling compares weekNumber with
     * currentWeek directly: currentWeek 2 enables the weeks numbered 1 and 2. The selected entry's
     * label becomes the spinner title, and the title stays unset when no index matches.
     */
    private void showWeekSpinner(int currentWeekIndex){
        if (view != null){

            WeeklyView.SpinnerData spinnerData = new WeeklyView.SpinnerData();
            List<WeeklySpinnerAdapter.SpinnerItem> items = new ArrayList<>();
            for (int i = 0 ; i < data.resp.objects.size(); i++){
                UserWeeklyTask task = data.resp.objects.get(i);

                WeeklySpinnerAdapter.SpinnerItem spinnerItem = new WeeklySpinnerAdapter.SpinnerItem();
                spinnerItem.selected = i == currentWeekIndex ;
                spinnerItem.enabled = task.weekNumber <= data.resp.currentWeek;
                spinnerItem.label = String.format("Week %s",task.weekNumber);

                if (spinnerItem.selected){
                    spinnerData.title = spinnerItem.label ;
                }

                items.add(spinnerItem);
            }

            spinnerData.items = items ;
            view.showSpinner(spinnerData);

        }
    }


    /**
     * Opens the daily task for the day before even.today in currentTask. Monday has no earlier day
     * in the week, so it returns. For another day, the first daily task whose day maps to one less
     * than today's value is opened through openDay, which applies the same parent check as a tap.
     */
    public void onEventMainThread(ContinueYesterdayDailyTask even){
        if (data == null || currentTask == null || currentTask.userDailyTasks == null
                || TextUtils.isEmpty(even.today)){
            return;
        }

        if (TextUtils.equals(even.today,"MONDAY")){
            return;
        }

        int dayOfWeek = LearningUtil.dayOfWeekToInt(even.today) - 1;
        for (int i=0;i<currentTask.userDailyTasks.size();i++){
            UserDailyTask dailyTask = currentTask.userDailyTasks.get(i);
            int temp = LearningUtil.dayOfWeekToInt(dailyTask.dayNumber);
            if (dayOfWeek == temp){
                openDay(i);
                break;
            }
        }
    }


    /**
     * Refetches the family and replaces data.family so openDay's parent check sees the update.
     * Before the first load, data is null and the fetched family is dropped.
     */
    public void onEventMainThread(ParentProfileUpdateEvent even){

        if (view != null){
            view.showDefaultDialog();
            addSubscription(getModel().getFamily()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<Family>() {
                        @Override
                        public void onSuccess(Family family) {
                            if (view != null){
                                view.dismissDialog();

                                if (data != null){
                                    data.family = family ;
                                }

                            }
                        }

                        @Override
                        public void onFailure(RespException error) {
                            if (view != null){
                                view.dismissDialog();
                                String message = TextUtils.isEmpty(error.getMessage()) ? "未知错误".toString() : error.getMessage();
                                view.showToast2(message);
                            }
                        }
                    })
            );
        }

    }

    /**
     * Holds the result of one loadCourse call. family is replaced when the parent profile changes;
     * resp and course change only on the next load.
     */
    private static class WeeklyData{

        private Family family ;
        private UserWeeklyTaskResp resp ;
        private Course course ;

        public WeeklyData(Family family, UserWeeklyTaskResp resp, Course course) {
            this.family = family;
            this.resp = resp;
            this.course = course;
        }
    }


    /**
     * Logs at info level under the presenter's class name as tag.
     */
    private static void logInfo(String message){
        Log.i("WeeklyPresenterImpl",message);
    }



}
