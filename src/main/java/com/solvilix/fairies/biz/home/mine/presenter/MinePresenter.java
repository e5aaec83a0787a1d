/*
 * Drives the personal page. It loads the family, the current course, the user's free book and
 * video records and the score rules, keeps them in a snapshot, and turns them into adapter items
 * for the view. refresh zips the five loads, stores the result in the snapshot field before
 * building items, and shows them on the main thread. The click handlers later read that snapshot
 * to pick records by index. Bus events reload one part at a time (family, books or videos), patch
 * the matching snapshot field and hand the view one replacement item. onCreate wires the listeners
 * and registers for events; onDestroy unregisters and drops the view, so every asynchronous
 * callback checks view for null first.
 */
package com.solvilix.fairies.biz.home.mine.presenter;

import com.solvilix.fairies.biz.home.main.presenter.MainVoidCallback;
import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.model.BookItem;
import com.solvilix.fairies.biz.home.mine.adapter.model.CourseItem;
import com.solvilix.fairies.biz.home.mine.adapter.model.FamilyItem;
import com.solvilix.fairies.biz.home.mine.adapter.model.SpacerItem;
import com.solvilix.fairies.biz.home.mine.adapter.model.VideoItem;
import com.solvilix.fairies.biz.home.mine.adapter.adapter.MineBookAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.adapter.MineCourseAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.adapter.MineVideoAdapter;
import com.solvilix.fairies.biz.home.mine.model.MineModel;
import com.solvilix.fairies.biz.home.mine.view.MineView;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.event.ChildUpdateEvent;
import com.solvilix.fairies.common.event.FreeBookEvent;
import com.solvilix.fairies.common.event.FreeSpeakEvent;
import com.solvilix.fairies.common.event.FreeVideoEvent;
import com.solvilix.fairies.common.event.ParentProfileUpdateEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.action.NoElementAction;
import com.solvilix.fairies.common.http.action.NotFoundAction;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.FreeBook;
import com.solvilix.fairies.common.model.FreeBookPageDetail;
import com.solvilix.fairies.common.model.FreeUserBookRecord;
import com.solvilix.fairies.common.model.FreeUserVideoRecord;
import com.solvilix.fairies.common.model.FreeVideo;
import com.solvilix.fairies.common.model.Level;
import com.solvilix.fairies.common.model.Parent;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.UserCourse;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.LearningUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

/**
 * Serves both as the page contract used by the view and as the listener for taps inside the
 * adapter rows.
 */
public class MinePresenter extends SBMvpPresenter<MineModel, MineView> implements MineContract,
        MineAdapter.Listener {
    /**
     * Set in onCreate and cleared in onDestroy; requests that finish after destruction find null
     * here and do nothing.
     */
    private MineView view;

    /**
     * Latest loaded data, null until a refresh reaches its doOnNext step. Click handlers return
     * early while it is null, and event refreshes write single fields into it only once it exists.
     */
    private MineSnapshot snapshot;

    /**
     * Wires the view before anything loads: the header listener for login and settings, this
     * presenter as the adapter listener, and an indicator failure handler that simply runs refresh
     * again. The event bus registration here pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate() {
        view = getView(MineView.class);
        view.setEventListener(new MineEventListener() {
            @Override
            public void onLogin() {
                // Opening the login web page through the model does not depend on the view; the
                // sound and login screen are skipped once the view is null.
                if (getModel() != null) {
                    getModel().openWebPage("login");
                }
                if (view != null) {
                    view.playClickSound();
                    view.openLogin();
                }
            }

            @Override
            public void onSettingsClick() {
                if (view != null) {
                    view.playClickSound();
                    view.openSettings();
                }
            }
        });
        view.setAdapterListener(this);
        view.setIndicatorListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                refresh();
            }
        });
        EventBusUtil.register(this);
    }

    /**
     * Unregistering stops event delivery to this presenter; requests still in flight find view
     * null and stop in their handlers.
     */
    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        view = null;
    }

    /**
     * Logged-out users get the login view and no request is made. Otherwise the indicator is shown
     * and five loads are zipped into one MineSnapshot. zip emits only after every source has
     * emitted, so an error from any source that is not turned into a value ends the chain in
     * onFailure.
     */
    @Override
    public void refresh() {
        if (view == null) {
            return;
        }
        if (!getModel().isLoggedIn()) {
            view.showLoginView();
            return;
        }
        view.showIndicator();
        // The source observables are built here on the calling thread, so fetchScoreRules decides
        // at this point whether to reuse the cached rules.
        addSubscription(
            Observable.zip(
                    fetchFamily(),
                    fetchCurrentCourse(),
                    getModel().getFreeUserBookRecords(),
                    getModel().getFreeUserVideoRecords(),
                    fetchScoreRules(),
                    new Func5<Family, UserCourse, List<FreeUserBookRecord>, List<FreeUserVideoRecord>, List<ScoreRule>, MineSnapshot>() {
                        @Override
                        public MineSnapshot call(Family family, UserCourse course, List<FreeUserBookRecord> bookRecords,
                                                 List<FreeUserVideoRecord> videoRecords, List<ScoreRule> scoreRules) {
                            MineSnapshot snapshot = new MineSnapshot();
                            snapshot.family = family;
                            snapshot.course = course;
                            snapshot.bookRecords = bookRecords;
                            snapshot.videoRecords = videoRecords;
                            snapshot.scoreRules = scoreRules;
                            return snapshot;
                        }
                    })
                .doOnNext(new Action1<MineSnapshot>() {
                    @Override
                    public void call(MineSnapshot snapshot) {
                        storeSnapshot(snapshot);
                    }
                    private void storeSnapshot(MineSnapshot snapshot) {
                        // Qualified because the parameter shadows the field of the same name.
                        MinePresenter.this.snapshot = snapshot;
                    }

                })
                .map(new Func1<MineSnapshot, List<MineAdapter.Item>>() {
                    @Override
                    public List<MineAdapter.Item> call(MineSnapshot snapshot) {
                        return toItems(snapshot);
                    }

                    private List<MineAdapter.Item> toItems(MineSnapshot snapshot) {
                        return buildItems(snapshot);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<MineAdapter.Item>>() {
                    @Override
                    public void onSuccess(List<MineAdapter.Item> items) {
                        showItems(items);
                    }

                    private void showItems(List<MineAdapter.Item> items) {
                        if (view == null) {
                            return;
                        }
                        view.hideIndicator();
                        view.showDetailItems(items);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (view == null) {
                            return;
                        }
                        // On failure the indicator is reset rather than hidden, and the error
                        // message is shown as a toast.
                        view.resetIndicator();
                        view.showToast2(e.getMessage());
                    }
                })
        );
    }

    /**
     * Reloads only the course card and replaces the header item with it. The snapshot is not
     * updated, and this subscriber does not override onFailure.
     */
    @Override
    public void loadCourse() {
        addSubscription(
            fetchCurrentCourse()
            .map(new Func1<UserCourse, CourseItem>() {
                @Override
                public CourseItem call(UserCourse course) {
                    return toCourseCard(course);
                }

                private CourseItem toCourseCard(UserCourse course) {
                    return buildCourseCard(course);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<CourseItem>() {
                @Override
                public void onSuccess(CourseItem card) {
                    showCourse(card);
                }

                private void showCourse(CourseItem card) {
                    if (view == null) {
                        return;
                    }
                    view.replaceHeaderItem(card);
                }
            })
        );
    }

    /**
     * Builds the family card, then the course card, then either the book and video sections or a
     * single spacer. Example: no book records and one video record give four items; no records of
     * either kind give three items ending in the spacer.
     */
    private List<MineAdapter.Item> buildItems(MineSnapshot snapshot) {
        List<MineAdapter.Item> items = new ArrayList<>();
        FamilyItem family = buildFamilyCard(snapshot.family);
        items.add(family);
        CourseItem course = buildCourseCard(snapshot.course);
        items.add(course);
        BookItem bookItem = buildBookSection(snapshot.bookRecords);
        VideoItem videoItem = buildVideoSection(snapshot.videoRecords);
        // A single placeholder replaces both sections when there is nothing to show
        if (bookItem.books.isEmpty() && videoItem.videos.isEmpty()) {
            items.add(new SpacerItem());
        } else {
            items.add(bookItem);
            items.add(videoItem);
        }
        return items;
    }

    /**
     * Shows at most the first two records and marks the section expanded when there are more.
     * Example: five records give two BookData entries with expanded true; two records give two
     * entries with expanded false. An empty list gives an empty section, which buildItems treats
     * as nothing to show.
     */
    private BookItem buildBookSection(List<FreeUserBookRecord> records) {
        BookItem item = new BookItem();
        item.expanded = records.size() > 2;
        for (int i = 0; i < 2 && i < records.size(); i++) {
            FreeUserBookRecord record = records.get(i);
            MineBookAdapter.BookData data = new MineBookAdapter.BookData();
            // Stars come from the score rules held in the snapshot field, so the field must
            // already hold rules when this runs.
            data.rating = LearningUtil.starsForScore(this.snapshot.scoreRules, record.userBook.averageScore);
            data.coverUrls = record.book.coverUrls;
            // The local cover path is resolved from the cover name through the model, the same
            // call the video section uses.
            data.coverUrl = getModel().getVideoCachePath(record.book.coverName);
            data.description = record.book.description;
            data.title = record.book.title;
            item.books.add(data);
        }
        return item;
    }

    /**
     * Uses the same two-record limit and expanded rule as the book section, but without a rating.
     */
    private VideoItem buildVideoSection(List<FreeUserVideoRecord> records) {
        VideoItem item = new VideoItem();
        item.expanded = records.size() > 2;
        for (int i = 0; i < 2 && i < records.size(); i++) {
            FreeUserVideoRecord record = records.get(i);
            MineVideoAdapter.VideoData data = new MineVideoAdapter.VideoData();
            data.coverUrls = record.video.coverUrls;
            data.coverUrl = getModel().getVideoCachePath(record.video.coverName);
            data.description = record.video.description;
            data.title = record.video.title;
            item.videos.add(data);
        }
        return item;
    }

    /**
     * A null family yields an empty card with no members. The child fills the primary slot, with
     * the years since its birthday as the count. The first and second parents fill the secondary
     * and tertiary slots, and any further parents are not shown.
     */
    private FamilyItem buildFamilyCard(Family family) {
        FamilyItem card = new FamilyItem();
        if (family != null) {
            Child child = family.getChild();
            if (child != null) {
                card.primary = new FamilyItem.Member();
                card.primary.count = LearningUtil.getYearsSince(child.birthday);
                card.primary.subtitle = child.nickname;
                card.primary.tags = child.avatarUrls;
            }
            if (family.parents.size() >= 1) {
                Parent parent = family.parents.get(0);
                card.secondary = new FamilyItem.Member();
                card.secondary.subtitle = parent.nickname;
                card.secondary.tags = parent.avatarUrls;
            }
            if (family.parents.size() >= 2) {
                Parent parent = family.parents.get(1);
                card.tertiary = new FamilyItem.Member();
                card.tertiary.subtitle = parent.nickname;
                card.tertiary.tags = parent.avatarUrls;
            }
        }
        return card;
    }

    /**
     * A null course yields an item with no course entries; this is how a missing current course
     * reaches the view.
     */
    private CourseItem buildCourseCard(UserCourse course) {
        CourseItem item = new CourseItem();
        if (course != null) {
            MineCourseAdapter.CourseData data = new MineCourseAdapter.CourseData();
            // The title is a fixed string, not taken from the course.
            data.title = "启蒙A阶";
            // If finishDate cannot be parsed, the stack trace is printed and the entry is still
            // added, with the title but without expiry text and with showExpire left unset.
            try {
                Date date = LearningUtil.parseDateTime(course.finishDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH counts from zero, hence the plus one. A finish date in March
                // gives MONTH 2, and the text shows 3.
                data.expireText = String.format("有效期至：%s年%s月%s日", calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                data.showExpire = course.isExpired;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            item.courses.add(data);
        }
        return item;
    }

    /**
     * Errors from the family load are passed to NotFoundAction, and the observable it returns
     * replaces the failed stream before the zip in refresh or the family refresh sees it.
     */
    private Observable<Family> fetchFamily() {
        return getModel().getFamily()
                .onErrorResumeNext(new NotFoundAction());
    }

    // Cached score rules are reused once loaded
    private Observable<List<ScoreRule>> fetchScoreRules() {
        // The cache lives in the snapshot, so the first refresh asks the model. Later refreshes
        // reuse the rules even though the other four loads run again.
        if (snapshot != null && snapshot.scoreRules != null) {
            return Observable.just(snapshot.scoreRules);
        }
        return getModel().getScoreRules();
    }

    // User course of the first level whose course list is not empty
    private Observable<UserCourse> fetchCurrentCourse() {
        // concatMap keeps the per-level loads in level order, so first() takes the user course of
        // the earliest level and then unsubscribes from the rest. When nothing is emitted, first()
        // errors and NoElementAction handles it.
        return getModel().getLevels()
                .flatMap(new Func1<List<Level>, Observable<Level>>() {
                    @Override
                    public Observable<Level> call(List<Level> levels) {
                        return toLevels(levels);
                    }

                    private Observable<Level> toLevels(List<Level> levels) {
                        return Observable.from(levels);
                    }
                })
                .concatMap(new Func1<Level, Observable<Course>>() {
                    @Override
                    public Observable<Course> call(Level level) {
                        return toCourses(level);
                    }

                    // Loads one level's course list and reduces it to its first course, or to null
                    // for a null or empty list; the filter below drops the nulls. Example: levels
                    // A and B, where A has no courses, lead to B's first course.
                    private Observable<Course> toCourses(Level level) {
                        return getModel().getCourses(level.id)
                                  .map(new Func1<List<Course>, Course>() {
                                      @Override
                                      public Course call(List<Course> courses) {
                                          return toFirstCourse(courses);
                                      }

                                      private Course toFirstCourse(List<Course> courses) {
                                          return courses == null || courses.isEmpty() ? null : courses.get(0);
                                      }
                                  });
                    }
                })
                .filter(new Func1<Course, Boolean>() {
                    @Override
                    public Boolean call(Course course) {
                        return isPresent(course);
                    }

                    private Boolean isPresent(Course course) {
                        return course != null;
                    }
                })
                .concatMap(new Func1<Course, Observable<UserCourse>>() {
                    @Override
                    public Observable<UserCourse> call(Course course) {
                        return toUserCourse(course);
                    }

                    // A failed user course load is handed to NotFoundAction for that course alone,
                    // before first() sees it.
                    private Observable<UserCourse> toUserCourse(Course course) {
                        return getModel().getUserCourse(course.id)
                                .onErrorResumeNext(new NotFoundAction());
                    }
                })
                .first()
                .onErrorResumeNext(new NoElementAction());
    }

    public void onCourseClick(int index) {
    }

    /**
     * Acts only once a snapshot exists, and opens the child profile editor.
     */
    @Override
    public void onRefresh() {
        if (view == null || snapshot == null) {
            return;
        }
        view.playClickSound();
        view.openChildProfileEdit();
    }

    /**
     * Opens parent creation only while the family has no parent, which is when the card's
     * secondary slot is empty; with one or more parents the tap does nothing.
     */
    @Override
    public void onEmpty() {
        if (view == null || snapshot == null) {
            return;
        }
        if (snapshot.family.parents.size() < 1) {
            view.playClickSound();
            view.openCreateParent();
        }
    }

    /**
     * Opens parent creation while the family has fewer than two parents, which is when the
     * tertiary slot is empty; with two or more parents the tap is ignored.
     */
    @Override
    public void onLogin() {
        if (view == null || snapshot == null) {
            return;
        }
        if (snapshot.family.parents.size() < 2) {
            view.playClickSound();
            view.openCreateParent();
        }
    }

    /**
     * The index is checked against the full bookRecords list, not just the two rows the section
     * shows, and negative or out-of-range indexes are ignored. A dialog stays up while the page
     * details load and is dismissed on both success and failure.
     */
    @Override
    public void onItemClick(int index) {
        if (view == null || snapshot == null || snapshot.bookRecords == null) {
            return;
        }
        if (index < 0 || index >= snapshot.bookRecords.size()) {
            return;
        }
        view.playClickSound();
        view.showDefaultDialog();
        // Declared final so the anonymous mapping class below can read it.
        final FreeBook freeBook = snapshot.bookRecords.get(index).book;
        addSubscription(
            getModel().getFreeBookPageDetails(freeBook.id)
                .map(new Func1<List<FreeBookPageDetail>, ReviewFreeBook>() {
                    @Override
                    public ReviewFreeBook call(List<FreeBookPageDetail> pageDetails) {
                        return toReviewBook(pageDetails);
                    }

                    // Copies the book fields, then adds one section per page detail in the order
                    // the details arrive; an empty detail list gives a book with no added
                    // sections.
                    private ReviewFreeBook toReviewBook(List<FreeBookPageDetail> pageDetails) {
                        ReviewFreeBook item = new ReviewFreeBook();
                        item.title = freeBook.title;
                        item.bookId = freeBook.id;
                        item.subtitleUrls = freeBook.videoUrls;
                        item.audioUrl = freeBook.videoName;
                        item.stage = 2;
                        item.tags = freeBook.coverUrls;
                        item.coverUrl = freeBook.coverName;
                        for (FreeBookPageDetail pageDetail : pageDetails) {
                            ReviewFreeBook.BookSection section = new ReviewFreeBook.BookSection();
                            section.items = pageDetail.bookPage.audioUsUrls;
                            section.summary = pageDetail.bookPage.audioUsName;
                            section.keywords = pageDetail.bookPage.pictureUrls;
                            section.videoUrl = pageDetail.bookPage.pictureName;
                            section.key = pageDetail.bookPage.id;
                            section.name = pageDetail.bookPage.sentenceJson;
                            section.imageUrl = pageDetail.bookPage.sentence;
                            item.sections.add(section);
                        }
                        return item;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<ReviewFreeBook>() {
                    @Override
                    public void onSuccess(ReviewFreeBook book) {
                        showReviewBook(book);
                    }

                    private void showReviewBook(ReviewFreeBook book) {
                        if (view == null) {
                            return;
                        }
                        view.dismissDialog();
                        view.openFreeBook(book);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (view == null) {
                            return;
                        }
                        view.dismissDialog();
                        view.showToast2(e.getMessage());
                    }
                })
        );
    }

    /**
     * Applies the same bounds check against the full videoRecords list, then builds a learning
     * BookItem from the chosen video and starts card playback without any request.
     */
    @Override
    public void onItemLongClick(int index) {
        if (view == null || snapshot == null || snapshot.videoRecords == null) {
            return;
        }
        if (index < 0 || index >= snapshot.videoRecords.size()) {
            return;
        }
        view.playClickSound();
        FreeVideo video = snapshot.videoRecords.get(index).video;
        // Fully qualified because the adapter BookItem imported above has the same simple name.
        com.solvilix.fairies.biz.learning.free.model.BookItem data =
                new com.solvilix.fairies.biz.learning.free.model.BookItem();
        data.name = video.id;
        data.text = video.title;
        data.examples = video.videoUrls;
        data.translation = video.videoName;
        view.startCardPlay(data);
    }

    /**
     * Opens the video series screen; unlike most handlers here, it does not need a snapshot.
     */
    @Override
    public void onMore() {
        if (view == null) {
            return;
        }
        view.playClickSound();
        view.openVideoSeriesDetail();
    }

    /**
     * Plays the sound only if the view exists, but calls any registered MainVoidCallback with null
     * whether or not the view exists.
     */
    @Override
    public void onSettings() {
        if (view != null) {
            view.playClickSound();
        }
        MainVoidCallback callback = getCallback(MainVoidCallback.class);
        if (callback != null) {
            callback.call(null);
        }
    }

    /**
     * Needs a snapshot because it passes the cached score rules to the book series screen.
     */
    @Override
    public void onAvatarClick() {
        if (view == null || snapshot == null) {
            return;
        }
        view.playClickSound();
        view.openBookSeriesDetail(snapshot.scoreRules);
    }

    @Override
    public void onSettingsClick() {
        if (view == null) {
            return;
        }
        view.playClickSound();
        view.openSettings();
    }

    /**
     * Follows the same steps as onSettings: an optional sound, then the MainVoidCallback with
     * null.
     */
    @Override
    public void onDelete(int index) {
        if (view != null) {
            view.playClickSound();
        }
        MainVoidCallback callback = getCallback(MainVoidCallback.class);
        if (callback != null) {
            callback.call(null);
        }
    }

    /**
     * Child and parent profile updates both reload only the family and replace the banner item.
     */
    public void onEventMainThread(ChildUpdateEvent event) {
        refreshFamily();
    }

    public void onEventMainThread(ParentProfileUpdateEvent event) {
        refreshFamily();
    }

    /**
     * When logged in, reloads only the video records, stores them in the snapshot if one exists,
     * and merges the rebuilt video section into the view.
     */
    public void onEventMainThread(FreeVideoEvent event) {
        if (!getModel().isLoggedIn()) {
            return;
        }
        addSubscription(
            getModel().getFreeUserVideoRecords()
            .doOnNext(new Action1<List<FreeUserVideoRecord>>() {
                @Override
                public void call(List<FreeUserVideoRecord> records) {
                    storeVideos(records);
                }

                private void storeVideos(List<FreeUserVideoRecord> records) {
                    if (snapshot == null) {
                        return;
                    }
                    snapshot.videoRecords = records;
                }

            })
            .map(new Func1<List<FreeUserVideoRecord>, VideoItem>() {
                @Override
                public VideoItem call(List<FreeUserVideoRecord> records) {
                    return toVideoItem(records);
                }

                private VideoItem toVideoItem(List<FreeUserVideoRecord> records) {
                    return buildVideoSection(records);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<VideoItem>() {
                @Override
                public void onSuccess(VideoItem item) {
                    showVideos(item);
                }

                private void showVideos(VideoItem item) {
                    if (view == null) {
                        return;
                    }
                    view.mergeSectionItem(item);
                }
            })
        );
    }

    /**
     * Book events and speaking events both go through the same book reload.
     */
    public void onEventMainThread(FreeBookEvent event) {
        refreshBooks();
    }

    public void onEventMainThread(FreeSpeakEvent event) {
        refreshBooks();
    }

    /**
     * Skipped when logged out. Otherwise it mirrors the video refresh: store the records into an
     * existing snapshot, build the section, and merge it into the view. buildBookSection reads
     * scoreRules from the snapshot during the map step.
     */
    private void refreshBooks() {
        if (!getModel().isLoggedIn()) {
            return;
        }
        addSubscription(
            getModel().getFreeUserBookRecords()
            .doOnNext(new Action1<List<FreeUserBookRecord>>() {
                @Override
                public void call(List<FreeUserBookRecord> records) {
                    storeBooks(records);
                }

                private void storeBooks(List<FreeUserBookRecord> records) {
                    if (snapshot == null) {
                        return;
                    }
                    snapshot.bookRecords = records;
                }

            })
            .map(new Func1<List<FreeUserBookRecord>, BookItem>() {
                @Override
                public BookItem call(List<FreeUserBookRecord> records) {
                    return toBookItem(records);
                }

                private BookItem toBookItem(List<FreeUserBookRecord> records) {
                    return buildBookSection(records);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<BookItem>() {
                @Override
                public void onSuccess(BookItem item) {
                    showBooks(item);
                }

                private void showBooks(BookItem item) {
                    if (view == null) {
                        return;
                    }
                    view.mergeBookSectionItem(item);
                }
            })
        );
    }

    /**
     * Unlike the book and video refreshes, this does not check login first. The family goes
     * through fetchFamily, so its errors take the same NotFoundAction path as in refresh.
     */
    private void refreshFamily() {
        addSubscription(
            this.fetchFamily()
                .doOnNext(new Action1<Family>() {
                    @Override
                    public void call(Family family) {
                        storeFamily(family);
                    }
                    private void storeFamily(Family family) {
                        if (snapshot == null) {
                            return;
                        }
                        snapshot.family = family;
                    }
                })
                .map(new Func1<Family, FamilyItem>() {
                    @Override
                    public FamilyItem call(Family family) {
                        return toFamilyCard(family);
                    }

                    private FamilyItem toFamilyCard(Family family) {
                        return buildFamilyCard(family);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<FamilyItem>() {
                    @Override
                    public void onSuccess(FamilyItem card) {
                        showFamily(card);
                    }
                    private void showFamily(FamilyItem card) {
                        if (view == null) {
                            return;
                        }
                        view.replaceBannerItem(card);
                    }
                })
        );
    }

    /**
     * Mutable holder for the last loaded data. refresh replaces the whole object, event refreshes
     * replace single fields, and scoreRules doubles as the cache for fetchScoreRules.
     */
    private static class MineSnapshot {
        public Family family;
        public UserCourse course;
        public List<FreeUserBookRecord> bookRecords;
        public List<FreeUserVideoRecord> videoRecords;
        public List<ScoreRule> scoreRules;
    }
}
