/*
 * Builds and runs the settings screen, a RecyclerView list of rows whose action code decides what
 * a tap does. onCreate binds the views, sends adapter clicks to onItemClick and calls initItems.
 * initItems sets the fixed rows at once, then refreshItems adds the feedback and playback-compat
 * rows once two background checks finish. Taps open the about screen, launch an external feedback
 * app, flip the stored player type, clear cached files or log out, and the last two ask for
 * confirmation first. Every Rx chain here works on the io scheduler, delivers on the main thread
 * and is unsubscribed when the activity is destroyed.
 */
package com.solvilix.fairies.biz.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.thiz.activity.HomeActivity;
import com.solvilix.fairies.biz.misc.activity.AboutActivity;
import com.solvilix.fairies.biz.setting.SettingAdapter.SettingItem;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.AccountClient;
import com.solvilix.fairies.common.cview.dialog.AlertDialogFactory;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.cview.rv.decoration.SpaceItemDecoration;
import com.solvilix.fairies.common.event.LogoutEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.cookiestore.PersistentCookieStore;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.utlis.ActivityUtils;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.Config;
import com.solvilix.tools.media.compat.MediaCompat;
import com.tencent.mars.xlog.Log;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class SettingActivity extends FairyActivity {

  /**
   * Filled by ButterKnife.bind in onCreate; it is null before that call and after the binding is
   * unbound.
   */
  @BindView(R.id.gj)
  RecyclerView mRecyclerView;
  private SettingAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ao);
    // Must run after setContentView, because the binding looks up R.id.gj and R.id.ec in the
    // inflated layout.
    ButterKnife.bind(this);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The int cast truncates the fy dimension to whole pixels for the spacing between rows.
    mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.fy)));
    adapter = new SettingAdapter(this);
    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        SettingActivity.this.onItemClick(position);
      }
    });
    mRecyclerView.setAdapter(adapter);

    // Runs last, after the adapter exists, because initItems writes rows straight into it.
    initItems();
  }

  // Actions: 2 about, 3 feedback, 4 playback compat, 5 clear cache, 6 log out
  private void onItemClick(int position) {
    // A position outside the current list, such as -1, is ignored rather than passed to getItem.
    if (position < 0 || position >= adapter.getItemCount()) {
      return;
    }
    setupViews();
    // A row whose action is not 2 to 6 matches no branch, so tapping it does nothing.
    SettingAdapter.SettingItem item = (SettingAdapter.SettingItem) adapter.getItem(position);
    if (item.action == 2) {
      openAbout();
    } else if (item.action == 3) {
      openFeedback();
    } else if (item.action == 4) {
      togglePlaybackCompat();
    } else if (item.action == 5) {
      showClearCacheConfirm();
    } else if (item.action == 6) {
      showNetworkErrorToast();
    }
  }

  /**
   * Shows the log-out confirmation. Only the positive button goes on to logout(); the negative
   * button or a tap outside the cancelable dialog leaves the user logged in.
   */
  private void showNetworkErrorToast() {
    AlertDialogFactory.createBuilder(this)
      .setMessage("您确定要退出登录吗？")
      .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          logout();
        }
      })
      .setCancelable(true)
      .setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
        }
      })
      .create().
        show();
  }

  private void logout() {
    // The loading dialog stays up until one of the two callbacks dismisses it.
    showDefaultLoading();
    AccountClient.createApi(this).logout2()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .compose(bindUntilEvent(ActivityEvent.DESTROY))
      .subscribe(new SBRespHandler() {
        @Override
        public void onSuccess(Object data) {
          onLogoutSuccess((JsonElement) data);
        }

        // Local state is cleared only after the server call succeeds. The cached user and every
        // persisted cookie are removed, so later requests carry no session, and LogoutEvent is
        // posted for other listeners before HomeActivity opens.
        public void onLogoutSuccess(JsonElement jsonElement) {
          dismissLoadingDialog();
          UserCache.clear(SettingActivity.this);
          PersistentCookieStore.getIntance(SettingActivity.this).removeAll();
          EventBusUtil.post(new LogoutEvent());
          Intent intent = HomeActivity.newIntent(SettingActivity.this);
          // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it, this
          // one included, are finished instead of a second copy being stacked.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
        }

        @Override
        public void onFailure(RespException e) {
          dismissLoadingDialog();
          // handleRespException gets the first chance at the error, and the raw message is toasted
          // only when it returns false.
          if (!handleRespException(e)) {
            showToast(e.getMessage());
          }
        }
      });
  }

  @Override
  protected void initAppSetup() {
    ActivityUtils.setup(this);
  }

  private void showClearCacheConfirm() {
    AlertDialogFactory.createBuilder(this)
      .setMessage("确定要清除缓存吗？这将会清除本地的图片、音频和录音资源！")
      .setCancelable(true)
      .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          clearCache();
        }
      })
      .setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
        }
      })
      .create().show();
  }


  /**
   * Deletion runs inside Observable.create on the io scheduler. The first exception skips the
   * remaining steps and goes to onError, so a failure part way leaves the earlier directories
   * already emptied.
   */
  private void clearCache() {
    showDefaultLoading();
    Observable.create(new Observable.OnSubscribe<Void>() {
      @Override
      public void call(Subscriber<? super Void> subscriber) {
        try {
          // For each of the four directories from getDirPath (keys 1, 2, 4 and 256), only the
          // direct entries are deleted. File.delete removes a subdirectory only when it is empty,
          // and its false result is ignored. listFiles returns null when the path is not a
          // readable directory, and the loop condition then skips it.
          String path = StorageUtils.getDirPath(1);
          File[] files = new File(path).listFiles();
          for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
          }

          path = StorageUtils.getDirPath(2);
          files = new File(path).listFiles();
          for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
          }

          path = StorageUtils.getDirPath(4);
          files = new File(path).listFiles();
          for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
          }

          path = StorageUtils.getDirPath(256);
          files = new File(path).listFiles();
          for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
          }

          // Free-speak files are always cleared, but the stale learning cache is cleared only for
          // a logged-in user.
          LearningUtil.clearFreeSpeakFiles();
          if (UserCache.isUserLogin(SettingActivity.this)) {
            LearningUtil.clearStaleCache(SettingActivity.this);
          }
          subscriber.onCompleted();
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    }).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .compose(bindUntilEvent(ActivityEvent.DESTROY))
      .subscribe(new Subscriber<Void>() {
        @Override
        public void onCompleted() {
          dismissLoadingDialog();
          showToast("清除缓存成功");
        }

        @Override
        public void onError(Throwable e) {
          // A failure just closes the loading dialog and shows no message.
          dismissLoadingDialog();
        }

        @Override
        public void onNext(Void aVoid) {

        }
      });

  }

  /**
   * Shows the hint toast on every tap, then flips the first row with action 4. For example, an
   * unchecked row becomes checked and stores player type 4, and the next tap unchecks it and
   * clears the stored type. notifyDataSetChanged rebinds the rows so the switch shows the new
   * state.
   */
  private void togglePlaybackCompat() {
    showToast("若播放视频崩溃，可开启");
    for (int i = 0; i < adapter.getItemCount(); i++) {
      SettingAdapter.SettingItem item = (SettingAdapter.SettingItem) adapter.getItem(i);
      if (item.action == 4) {
        item.checked = !item.checked;
        if (item.checked) {
          // refreshItems compares the stored type with 4 when it rebuilds this row, so the switch
          // state survives a restart of the screen.
          Config.setPlayerType(this, 4);
        } else {
          Config.clearPlayerType(this);
        }
        adapter.notifyDataSetChanged();
        break;
      }
    }
  }

  private void openAbout() {
    startActivity(AboutActivity.newIntent(this));
  }

  private void openFeedback() {
    // An implicit intent built from an action and a URI; it resolves only if an installed app
    // handles both.
    Intent intent = new Intent("com.solvilix.tools.feedback", Uri.parse("solvilix://solvilix.tools.feedback.com"));
    User user = UserCache.user(this);
    // Hands the feedback app the current user's id and nickname, plus the fixed app tag "fairy".
    intent.putExtra("user_id", user.userId);
    intent.putExtra("nickname", user.nickname);
    intent.putExtra("app", "fairy");

    try {
      // Flushes buffered xlog output synchronously before the other app starts. If no app matches
      // the intent, startActivity throws and the catch block only logs it.
      Log.appenderFlush(true);
      startActivity(intent);
    } catch (Exception e) {
      showErrorToast("start tools activity error");
      e.printStackTrace();
    }
  }

  /**
   * Writes msg to the debug log under the tag SettingActivity and shows nothing on screen.
   */
  private static void showErrorToast(String msg) {
    Log.d("SettingActivity", msg);
  }

  /**
   * About and Clear cache are always added, and Log out only if a user is logged in when the
   * screen is created. All three are kind 1313 icon rows. The list is set immediately, so the
   * screen shows rows while refreshItems' checks are still running.
   */
  private void initItems() {
    List<SettingItem> items = new ArrayList<>();

    SettingItem item = new SettingItem();
    item.kind = 1313;
    item.title = "关于我们";
    item.iconRes = R.drawable.h6;
    item.action = 2;
    items.add(item);

    item = new SettingItem();
    item.kind = 1313;
    item.title = "清除缓存";
    item.iconRes = R.drawable.h7;
    item.action = 5;
    items.add(item);

    if (UserCache.isUserLogin(this)) {
      item = new SettingItem();
      item.kind = 1313;
      item.iconRes = R.drawable.h9;
      item.title = "退出登录";
      item.action = 6;
      items.add(item);
    }

    adapter.setItems(items);

    refreshItems();
  }

  private void refreshItems() {
    // zip waits for one value from each check and pairs them into a single SettingFlags.
    Observable.zip(isFeedbackInstalled(), isPlaybackCompatible(), new Func2<Boolean, Boolean, SettingFlags>() {
      @Override
      public SettingFlags call(Boolean feedbackInstalled, Boolean compatEnabled) {
        SettingFlags flags = new SettingFlags();
        flags.feedbackInstalled = feedbackInstalled;
        flags.compatEnabled = compatEnabled;
        return flags;
      }
    })
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .compose(bindUntilEvent(ActivityEvent.DESTROY))
      .subscribe(new SBRespHandler() {
        @Override
        public void onSuccess(Object data) {
          applyFlags((SettingFlags) data);
        }

        public void applyFlags(SettingFlags flags) {
          // Works on a copy of the current rows and first strips any action 3 or 4 rows, so a
          // repeated refresh replaces them instead of duplicating them. With a logged-in user and
          // both flags true, the result is About, Clear cache, Log out, Send feedback log,
          // Playback compat, in that order.
          List<SettingItem> items = new ArrayList<>();
          items.addAll(adapter.getItems());
          for (Iterator<SettingItem> iter = items.iterator(); iter.hasNext(); ) {
            SettingItem item = iter.next();
            if (item.action == 3
              || item.action == 4) {
              iter.remove();
            }
          }

          SettingItem item;
          if (flags.feedbackInstalled) {
            item = new SettingItem();
            item.kind = 1313;
            item.title = "发送反馈日志";
            item.action = 3;
            item.iconRes = R.drawable.h8;
            items.add(item);
          }
          if (flags.compatEnabled) {
            item = new SettingItem();
            item.kind = 1317;
            item.title = "播放兼容";
            item.action = 4;
            // The switch starts checked only when the stored player type is 4, the value
            // togglePlaybackCompat writes.
            item.checked = Config.getPlayerType(SettingActivity.this) == 4;
            items.add(item);
          }
          adapter.setItems(items);
        }
      });
  }

  /**
   * Emits true when a package named com.solvilix.tools.feedback is installed. The full package
   * list is flattened, filtered by name and collected by toList. If getInstalledPackages returns
   * null, only completion is sent, toList yields an empty list and the result is false.
   */
  private Observable<Boolean> isFeedbackInstalled() {
    return Observable.create(new Observable.OnSubscribe<List<PackageInfo>>() {
      @Override
      public void call(Subscriber<? super List<PackageInfo>> subscriber) {
        try {
          List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
          if (packages != null) {
            subscriber.onNext(packages);
          }
          subscriber.onCompleted();
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    }).onBackpressureBuffer(Long.MAX_VALUE)
    .flatMap(new Func1<List<PackageInfo>, Observable<PackageInfo>>() {
      @Override
      public Observable<PackageInfo> call(List<PackageInfo> packageInfos) {
        return Observable.from(packageInfos);
      }
    })
    .filter(new Func1<PackageInfo, Boolean>() {
      @Override
      public Boolean call(PackageInfo pkg) {
        return TextUtils.equals(pkg.packageName, "com.solvilix.tools.feedback");
      }
    })
    .toList()
    .map(new Func1<List<PackageInfo>, Boolean>() {
      @Override
      public Boolean call(List<PackageInfo> packages) {
        return !packages.isEmpty();
      }
    });
  }

  /**
   * Emits the result of MediaCompat.isCompatRequired once, and any exception from that call goes
   * to onError.
   */
  private Observable<Boolean> isPlaybackCompatible() {
    return Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        try {
          subscriber.onNext(MediaCompat.isCompatRequired(SettingActivity.this));
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    });
  }

  public static Intent newIntent(Context context) {
    Intent intent = new Intent(context, SettingActivity.class);
    return intent;
  }

  /**
   * Bound to R.id.ec by SettingActivity_ViewBinding; the on-screen back control acts like the
   * system back key.
   */
  @OnClick(R.id.ec)
  void onBackClicked() {
    onBackPressed();
  }

  /**
   * Carries the two check results from the zip step to applyFlags on the main thread.
   */
  private static class SettingFlags {
    boolean feedbackInstalled;
    boolean compatEnabled;
  }
}
