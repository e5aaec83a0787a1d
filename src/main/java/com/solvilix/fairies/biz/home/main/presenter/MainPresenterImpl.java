/*
 * Drives the home screen. It registers itself with the view as the click listener and as the topic
 * pager, turns each loaded page of topics into list rows off the main thread, and keeps the topics
 * it has shown so that clicks can be mapped back to books and videos. Book clicks load the user's
 * progress and the book pages together, then open the combined review. Course clicks load the
 * first level's courses once, cache them, and choose between the weekly page and the course intro.
 * Every asynchronous result is delivered on the main thread and dropped once onDestroy has cleared
 * the view.
 */
package com.solvilix.fairies.biz.home.main.presenter;

import android.text.TextUtils;

import com.solvilix.fairies.biz.home.main.adapter.MainAdapter;
import com.solvilix.fairies.biz.home.main.adapter.item.BookItem;
import com.solvilix.fairies.biz.home.main.adapter.item.CourseItem;
import com.solvilix.fairies.biz.home.main.adapter.item.VideoItem;
import com.solvilix.fairies.biz.home.main.adapter.adapter.MainBookAdapter;
import com.solvilix.fairies.biz.home.main.adapter.adapter.MainVideoAdapter;
import com.solvilix.fairies.biz.home.main.model.MainModel;
import com.solvilix.fairies.biz.home.main.view.MainView;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.common.cview.rv.LoadingListener;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.FreeBook;
import com.solvilix.fairies.common.model.FreeBookPageDetail;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeVideo;
import com.solvilix.fairies.common.model.Level;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.Series;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.model.UserCourse;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.sync.DownloadTask;
import com.solvilix.fairies.common.utlis.HttpErrors;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class MainPresenterImpl extends SBMvpPresenter<MainModel, MainView>
    implements MainPresenter, MainEventListener {

  /**
   * Set in onCreate and cleared in onDestroy; every callback checks it, so results arriving after
   * destroy are ignored.
   */
  private MainView view;
  /**
   * Courses of the first level, filled by loadCourses on its first success and reused afterwards
   * so later loads skip the network.
   */
  private List<Course> courses;
  /**
   * Topics behind the rows now shown, in list order: replaced on refresh and appended on load
   * more. Click handlers search it to recover the full book or video lists.
   */
  private List<Topic> topics = new ArrayList<>();

  @Override
  protected void onCreate() {
    // Events delivered to this handler run loadCourse directly, skipping the login check done in
    // onCourseMoreClick.
    registerEventHandler(new MainVoidCallback() {
      @Override
      public Void call(Void aVoid) {
        loadCourse();
        return null;
      }
    });

    view = getView(MainView.class);
    view.setEventListener(this);
    // Hands the view the topic pager defined at the end of this class, which turns each loaded
    // page into rows.
    view.setLoadMoreListener(topicLoader);
  }

  @Override
  protected void onDestroy() {
    if (view != null) {
      // Download work bound while building book and video rows is released here, before the view
      // reference is dropped.
      view.unbindDownloadService();
    }
    view = null;
  }

  @Override
  public void reload() {
    if (view != null) {
      // Only asks the view to start loading; nothing happens once the presenter is destroyed.
      view.startLoading();
    }
  }

  /**
   * Returns rows in topic order and skips topics that give no row; a null or empty page yields an
   * empty list, not null. It runs inside the pager's observables on the computation scheduler.
   */
  private List<MainAdapter.Item> buildItems(Objects<Topic> objects) {
    List<MainAdapter.Item> items = new ArrayList<>();
    if (objects.objects == null || objects.objects.isEmpty()) {
      return items;
    }
    MainAdapter.Item item = buildTopicItem(objects.objects.get(0));
    if (item != null) {
      items.add(item);
    }
    for (int i = 1; i < objects.objects.size(); i++) {
      item = buildTopicItem(objects.objects.get(i));
      if (item != null) {
        items.add(item);
      }
    }
    return items;
  }

  private MainAdapter.Item buildTopicItem(Topic topic) {
    MainAdapter.Item item = null;
    // A topic without a series, or whose series type is neither BOOK nor VIDEO, gives null, and
    // buildItems drops it.
    if (topic.series == null) {
      return item;
    }
    if (TextUtils.equals(topic.series.type, "BOOK")) {
      BookItem bookItem = buildBookItem(topic);
      if (view != null && bookItem != null) {
        // One download task per shown cover pairs the local cache path with its remote URLs, so
        // only the displayed covers are bound, not the whole series.
        List<DownloadTask> tasks = new ArrayList<>();
        for (MainBookAdapter.BookInfo info : bookItem.books) {
          DownloadTask task = new DownloadTask();
          task.path = info.imageUrl;
          task.urls = info.imageUrls;
          tasks.add(task);
        }
        if (view != null) {
          view.bindDownloadService(tasks);
        }
      }
      item = bookItem;
    } else if (TextUtils.equals(topic.series.type, "VIDEO")) {
      VideoItem videoItem = buildVideoItem(topic);
      if (view != null && videoItem != null) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (MainVideoAdapter.VideoInfo info : videoItem.videos) {
          DownloadTask task = new DownloadTask();
          task.path = info.imageUrl;
          task.urls = info.imageUrls;
          tasks.add(task);
        }
        if (view != null) {
          view.bindDownloadService(tasks);
        }
      }
      item = videoItem;
    }
    return item;
  }

  private VideoItem buildVideoItem(Topic topic) {
    VideoItem item = null;
    if (topic.videos == null) {
      return item;
    }
    item = new VideoItem();
    item.title = topic.series.title;
    item.tag = topic.series;
    // The more link appears only when something is hidden: 5 videos give two cards and showMore
    // true, while exactly 2 give showMore false.
    item.showMore = topic.videos.size() > 2;
    // only the first two videos are shown on the home page
    for (int i = 0; i < 2 && i < topic.videos.size(); i++) {
      FreeVideo freeVideo = topic.videos.get(i);
      MainVideoAdapter.VideoInfo videoInfo = new MainVideoAdapter.VideoInfo();
      videoInfo.imageUrls = freeVideo.coverUrls;
      // imageUrl is the model's cache path for the cover, while imageUrls keeps the remote
      // addresses.
      videoInfo.imageUrl = getModel().getCoverCachePath(freeVideo.coverName);
      videoInfo.description = freeVideo.description;
      videoInfo.title = freeVideo.title;
      item.videos.add(videoInfo);
    }
    return item;
  }

  private BookItem buildBookItem(Topic topic) {
    BookItem item = null;
    if (topic.books == null) {
      return item;
    }
    item = new BookItem();
    item.title = topic.series.title;
    // The Series object itself is the tag; the click handlers compare it by reference against
    // topics, so it must be the same instance as topic.series.
    item.tag = topic.series;
    item.showMore = topic.books.size() > 2;
    // only the first two books are shown on the home page
    for (int i = 0; i < 2 && i < topic.books.size(); i++) {
      FreeBook freeBook = topic.books.get(i);
      MainBookAdapter.BookInfo bookInfo = new MainBookAdapter.BookInfo();
      bookInfo.imageUrls = freeBook.coverUrls;
      bookInfo.imageUrl = getModel().getCoverCachePath(freeBook.coverName);
      bookInfo.description = freeBook.description;
      bookInfo.title = freeBook.title;
      item.books.add(bookInfo);
    }
    return item;
  }

  @Override
  public void onVideoClick(VideoItem from, int pos) {
    if (!(from.tag instanceof Series) || view == null) {
      return;
    }
    Series series = (Series) from.tag;
    for (Topic topic : topics) {
      // Reference comparison matches only the Series the clicked row was built from. Rows whose
      // page has not yet been added to topics find nothing, and the click is ignored.
      if (series != topic.series) {
        continue;
      }
      // pos indexes the topic's full video list; an out-of-range position is ignored without
      // feedback.
      if (topic.videos == null || pos < 0 || pos >= topic.videos.size()) {
        return;
      }
      FreeVideo video = topic.videos.get(pos);
      // This is the learning module's BookItem, a different class from the adapter BookItem
      // imported above; the video's fields are copied into it for the view.
      com.solvilix.fairies.biz.learning.free.model.BookItem item =
          new com.solvilix.fairies.biz.learning.free.model.BookItem();
      item.name = video.id;
      item.text = video.title;
      item.examples = video.videoUrls;
      item.translation = video.videoName;
      view.startCardPlay(item);
      return;
    }
  }

  @Override
  public void onBookClick(BookItem from, int pos) {
    if (!(from.tag instanceof Series) || view == null) {
      return;
    }
    Series series = (Series) from.tag;
    for (Topic topic : topics) {
      if (series != topic.series) {
        continue;
      }
      if (topic.books == null || pos < 0 || pos >= topic.books.size()) {
        return;
      }
      FreeBook book = topic.books.get(pos);
      // The dialog is dismissed in both outcomes of the load below.
      view.showDefaultDialog();
      // The subscription is tracked by the presenter; the work runs on the IO scheduler and
      // results land on the main thread.
      addSubscription(buildBookReview(book)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SBRespHandler<ReviewFreeBook>() {
            @Override
            public void onSuccess(ReviewFreeBook item) {
              showReview(item);
            }

            private void showReview(ReviewFreeBook item) {
              if (view != null) {
                view.dismissDialog();
                view.openFreeBook(item);
              }
            }

            @Override
            public void onFailure(RespException error) {
              if (view != null) {
                view.dismissDialog();
                view.showToast2(error.getMessage());
              }
            }
          }));
      return;
    }
  }

  /** The book as FreeBookActivity takes it; the series pages build it the same way. */
  public static ReviewFreeBook buildReview(FreeBook book, FreeUserBook userBook, List<FreeBookPageDetail> pages) {
    ReviewFreeBook freeBook = new ReviewFreeBook();
    freeBook.title = book.title;
    freeBook.bookId = book.id;
    freeBook.subtitleUrls = book.videoUrls;
    freeBook.audioUrl = book.videoName;
    // Stage defaults to 1 when there is no user book. With one, stage BOOK gives 1 and any other
    // value, null included, gives 2.
    freeBook.stage = 1;
    freeBook.tags = book.coverUrls;
    freeBook.coverUrl = book.coverName;
    if (userBook != null) {
      freeBook.bookKey = userBook.id;
      freeBook.stage = TextUtils.equals(userBook.stage, "BOOK") ? 1 : 2;
    }
    // One section per page, in the given order; pages must not be null, and an empty list gives a
    // book with no sections.
    for (FreeBookPageDetail pageDetail : pages) {
      ReviewFreeBook.BookSection pageItem = new ReviewFreeBook.BookSection();
      pageItem.items = pageDetail.bookPage.audioUsUrls;
      pageItem.summary = pageDetail.bookPage.audioUsName;
      pageItem.keywords = pageDetail.bookPage.pictureUrls;
      pageItem.videoUrl = pageDetail.bookPage.pictureName;
      pageItem.key = pageDetail.bookPage.id;
      pageItem.name = pageDetail.bookPage.sentenceJson;
      pageItem.imageUrl = pageDetail.bookPage.sentence;
      freeBook.sections.add(pageItem);
    }
    return freeBook;
  }

  private Observable<ReviewFreeBook> buildBookReview(final FreeBook book) {
    // zip emits once both sources have emitted, pairing the user book (null when logged out) with
    // the page list. An error from either fails the whole load and reaches onFailure.
    return Observable.zip(loadUserBook(book), getModel().loadFreeBookPages(book.id), new Func2() {
      @Override
      public Object call(Object o1, Object o2) {
        return buildReview(book, (FreeUserBook) o1, (List<FreeBookPageDetail>) o2);
      }
    });
  }

  private Observable<FreeUserBook> loadUserBook(FreeBook book) {
    // Logged-out users have no stored progress, so null is emitted without a request.
    return getModel().isLoggedIn() ?
        getModel().loadFreeUserBook(book.id) :
        Observable.<FreeUserBook>just(null);
  }

  @Override
  public void onVideoMoreClick(VideoItem item) {
    if (item.tag instanceof Series) {
      Series series = (Series) item.tag;
      if (getModel() != null) {
        // Records the opened series under the series_more key before navigating.
        getModel().storeUserPreference("series_more", series.id);
      }
      if (view != null) {
        view.openVideoSeries(series.id, series.title);
      }
    }
  }

  @Override
  public void startCardPlay(BookItem item) {
    // Records the series under the same series_more key as video series, then opens the book
    // series.
    if (item.tag instanceof Series) {
      Series series = (Series) item.tag;
      if (getModel() != null) {
        getModel().storeUserPreference("series_more", series.id);
      }
      if (view != null) {
        view.openBookSeries(series.id, series.title);
      }
    }
  }

  @Override
  public void onCourseMoreClick() {
    if (view == null) {
      return;
    }
    if (getModel() != null) {
      // The preference is written before the login check, so it is stored even when the login
      // screen opens instead.
      getModel().storeUserPreference("main_course", "");
    }
    // Logged-out users go to login; the course flow runs only when logged in.
    if (!getModel().isLoggedIn()) {
      view.openLogin();
    } else {
      loadCourse();
    }
  }

  private void loadCourse() {
    if (view == null) {
      return;
    }
    // Dismissed in onCompleted or onFailure; onSuccess navigates without dismissing.
    view.showDefaultDialog();
    addSubscription(loadCourses()
        .flatMap(new Func1<List<Course>, Observable<UserCourse>>() {
          @Override
          public Observable<UserCourse> call(List<Course> courses) {
            return fetchUserCourse(courses);
          }

          private Observable<UserCourse> fetchUserCourse(List<Course> courses) {
            return loadUserCourse(courses);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<UserCourse>() {
          @Override
          public void onSuccess(UserCourse item) {
            showCourse(item);
          }

          private void showCourse(UserCourse item) {
            if (view != null) {
              // An active enrollment opens its weekly page, and a null or expired record falls
              // back to the intro of the first cached course. Example: a not-found record becomes
              // null, so the intro opens.
              if (item != null && !item.isExpired) {
                view.openWeeklyPage(item.courseId);
              } else if (courses != null && !courses.isEmpty()) {
                view.openCourseIntro(courses.get(0).id);
              }
            }
          }

          @Override
          public void onFailure(RespException error) {
            if (view != null) {
              view.dismissDialog();
              view.showToast2(error.getMessage());
            }
          }

          @Override
          public void onCompleted() {
            if (view != null) {
              view.dismissDialog();
            }
          }
        }));
  }

  /**
   * The cached list short-circuits the whole chain; courses is only ever set by the doOnNext
   * below.
   */
  private Observable<List<Course>> loadCourses() {
    if (courses != null) {
      return Observable.just(courses);
    }
    // courses of the first level, cached after the first load
    return getModel().loadLevels()
        .flatMap(new Func1<List<Level>, Observable<Level>>() {
          // Levels are flattened and only the first is kept. An empty level list emits nothing, so
          // the course load completes with no navigation and only the dialog dismissed.
          @Override
          public Observable<Level> call(List<Level> levels) {
            return toLevels(levels);
          }

          private Observable<Level> toLevels(List<Level> levels) {
            return Observable.from(levels);
          }
        })
        .take(1)
        .flatMap(new Func1<Level, Observable<List<Course>>>() {
          @Override
          public Observable<List<Course>> call(Level level) {
            return loadCoursesFor(level);
          }

          private Observable<List<Course>> loadCoursesFor(Level level) {
            return getModel().loadCourses(level.id);
          }
        })
        .doOnNext(new Action1<List<Course>>() {
          // Runs on the IO thread and caches the list before it reaches loadUserCourse and before
          // showCourse reads courses.
          @Override
          public void call(List<Course> list) {
            setCourses(list);
          }

          private void setCourses(List<Course> result) {
            courses = result;
          }
        });
  }

  private Observable<UserCourse> loadUserCourse(List<Course> courseList) {
    // With no courses there is no record to look up. null is emitted, and showCourse then finds no
    // course either, so nothing opens.
    if (courseList == null || courseList.isEmpty()) {
      return Observable.<UserCourse>just(null);
    }
    return getModel().loadUserCourse(courseList.get(0).id)
        .onErrorResumeNext(new Func1<Throwable, Observable<? extends UserCourse>>() {
          @Override
          public Observable<? extends UserCourse> call(Throwable throwable) {
            return resumeOnError(throwable);
          }

          private Observable<? extends UserCourse> resumeOnError(Throwable error) {
            // A not-found response means the user has no record for this course and becomes null;
            // any other error still reaches onFailure.
            if (HttpErrors.isNotFound(error)) {
              return Observable.just(null);
            }
            return Observable.error(error);
          }
        });
  }

  /**
   * Paging callbacks for the topic list: each page is converted to rows on the computation
   * scheduler and applied on the main thread.
   */
  private LoadingListener<Objects<Topic>> topicLoader = new LoadingListener<Objects<Topic>>() {
    @Override
    public int getTotal(Objects<Topic> topicObjects) {
      return topicObjects.total;
    }

    @Override
    public int getSize(Objects<Topic> item) {
      // Unlike buildItems, this expects objects to be non-null.
      return item.objects.size();
    }

    @Override
    public void onLoadMore(final Objects<Topic> item) {
      Observable<List<MainAdapter.Item>> observable = Observable.create(
          new Observable.OnSubscribe<List<MainAdapter.Item>>() {
            @Override
            public void call(Subscriber<? super List<MainAdapter.Item>> subscriber) {
              emitItems(subscriber);
            }

            private void emitItems(Subscriber<? super List<MainAdapter.Item>> subscriber) {
              try {
                List<MainAdapter.Item> items = buildItems(item);
                subscriber.onNext(items);
                subscriber.onCompleted();
              } catch (Exception e) {
                subscriber.onError(e);
              }
            }
          });
      addSubscription(observable.subscribeOn(Schedulers.computation())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<List<MainAdapter.Item>>() {
            @Override
            public void call(List<MainAdapter.Item> items) {
              showItems(items);
            }

            private void showItems(List<MainAdapter.Item> items) {
              if (view != null) {
                view.addItems(items);
                // topics grows only when the rows are actually shown, keeping it aligned with the
                // adapter's rows.
                topics.addAll(item.objects);
              }
            }
          }));
    }

    @Override
    public void onRefresh(final Objects<Topic> item) {
      Observable<List<MainAdapter.Item>> observable = Observable.create(
          new Observable.OnSubscribe<List<MainAdapter.Item>>() {
            @Override
            public void call(Subscriber<? super List<MainAdapter.Item>> subscriber) {
              emitItems(subscriber);
            }

            private void emitItems(Subscriber<? super List<MainAdapter.Item>> subscriber) {
              try {
                List<MainAdapter.Item> items = buildItems(item);
                MainModel mainModel = getModel();
                if (mainModel != null) {
                  // the course entry goes right after the first topic
                  CourseItem courseItem = new CourseItem();
                  courseItem.image = mainModel.getPlaceholderDrawable();
                  // The course row sits second: 3 topic rows give [t0, course, t1, t2], and no
                  // topic rows give [course]. It is left out when the model is gone.
                  items.add(items.isEmpty() ? 0 : 1, courseItem);
                }
                subscriber.onNext(items);
                subscriber.onCompleted();
              } catch (Exception e) {
                subscriber.onError(e);
              }
            }
          });
      addSubscription(observable.subscribeOn(Schedulers.computation())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<List<MainAdapter.Item>>() {
            @Override
            public void call(List<MainAdapter.Item> items) {
              showItems(items);
            }

            private void showItems(List<MainAdapter.Item> items) {
              if (view != null) {
                view.setItems(items);
                // Refresh replaces the whole list, so earlier topics are cleared and clicks cannot
                // match stale series.
                topics.clear();
                topics.addAll(item.objects);
              }
            }
          }));
    }

    @Override
    public void addSubscription(Subscription subscription) {
      // Subscriptions made by the pager are tracked by the presenter like its own.
      MainPresenterImpl.this.addSubscription(subscription);
    }

    @Override
    public Observable<Objects<Topic>> loadPage(int offset) {
      // The offset is passed straight to the model's topic request.
      return getModel().loadTopics(offset);
    }
  };
}
