/*
 * Plays one chant video whose data arrives in the launch intent as JSON, shows its cover, titles
 * and description, and offers sharing and a feedback page. onCreate parses the item and finishes
 * early if parsing fails; otherwise it shows the info, wires a VideoPlayer to the layout's video,
 * subtitle, controller and curtain views, and starts playback. Loading the item also starts two
 * background requests: one caches the cover image to a local file, which later becomes the share
 * thumbnail, and one fetches a capture whose URL and name feed the moments share. The full-screen
 * state is held by a FullScreenHelper, and the back key leaves full screen before it closes the
 * screen.
 */
package com.solvilix.fairies.biz.chants.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.entity.ChantsCardItem;
import com.solvilix.fairies.biz.misc.activity.SolvilixWebPageActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.client.CaptureApi;
import com.solvilix.fairies.common.api.client.DownloadApi;
import com.solvilix.fairies.common.cview.dialog.DialogFactory;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.image.ImageLoader;
import com.solvilix.fairies.common.model.Capture;
import com.solvilix.fairies.common.share.wechat.MiniProgramShareInfo;
import com.solvilix.fairies.common.share.wechat.ShareHelper;
import com.solvilix.fairies.common.utlis.DisplayUtils;
import com.solvilix.fairies.common.utlis.FileUtils;
import com.solvilix.fairies.common.utlis.MiniProgramConfig;
import com.solvilix.fairies.common.utlis.NetworkUtils;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.PlayRequest;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.tools.media.util.FileNameHelper;
import com.solvilix.tools.media.widget.controller.ControllerCallback;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.controller.FullScreenHelper;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.subtitle.SubtitleView;
import com.solvilix.tools.media.widget.video.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChantsCardPlayActivity extends FairyActivity {

  @BindView(R.id.ek)
  VideoView mVideoView;
  @BindView(R.id.em)
  SubtitleView mSubTitle;
  @BindView(R.id.ej)
  FrameLayout mVideoContainer;
  @BindView(R.id.en)
  ControllerView mControllerView;
  @BindView(R.id.eo)
  CurtainView mCurtainView;
  @BindView(R.id.el)
  ImageView mCoverView;
  /**
   * Glide request manager bound to this activity; it is created in showVideoInfo and used only
   * there to load the cover.
   */
  private RequestManager requestManager;
  @BindView(R.id.eq)
  TextView mEnTitle;
  @BindView(R.id.er)
  TextView mChTitle;
  @BindView(R.id.es)
  TextView mDescription;
  @BindView(R.id.ec)
  ImageButton mBackView;
  @BindView(R.id.ei)
  FrameLayout mToolBar;

  @BindView(R.id.ex)
  ImageButton mFullScreenBackView;
  @BindView(R.id.ep)
  LinearLayout mShareLine;
  @BindView(R.id.eu)
  LinearLayout mShareContainer;

  /**
   * Created in initPlayer, so isFullScreen, setFullScreen and onBackPressed depend on initPlayer
   * having run first.
   */
  private FullScreenHelper screenHelper;

  /**
   * Parsed from the intent in loadVideo; null means the activity finishes and none of the player
   * setup runs.
   */
  ChantsCardItem video;
  /**
   * Becomes true once the user confirms the mobile-network dialog and stays true for this
   * activity, so later plays and replays do not ask again.
   */
  private boolean mobileDataAllowed = false;
  public VideoPlayer player;
    public ShareHelper shareHelper;

  /**
   * Both stay null until the capture request succeeds; shareMoment then treats the empty URL as
   * "no share data".
   */
  String shareImageUrl;
  String shareTitle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a3);
    ButterKnife.bind(this);
    // loadVideo may call finish(), but finish() does not end onCreate, so the null check below
    // must stop setup explicitly.
    loadVideo();
    if (video == null) {
      return;
    }
    showVideoInfo();
    initPlayer();
    playVideo();
  }

  /**
   * Reads the "video" extra that createIntent writes. If parsing succeeds it creates the share
   * helper and starts the cover download and the capture fetch, both asynchronous.
   */
  public void loadVideo() {
    Intent intent = getIntent();
    if (intent != null) {
      String videoJson = intent.getStringExtra("video");
      video = Model.fromJson(videoJson, ChantsCardItem.class);
    }
    if (video == null) {
      finish();
    } else {
        shareHelper = ShareHelper.create(this);
      // The cover is stored under a name derived from coverKey, which is the same path that
      // getVideoFilePath builds, so the loader and share thumbnail find it later.
      downloadFiles(video.coverKey, video.coverUrls);
      fetchShareCapture();
    }
  }

  public void showVideoInfo() {
    requestManager = Glide.with(this);
    mCoverView.setDrawingCacheEnabled(true);
    // Passes the loader both the cached local cover path and the remote cover URLs.
    ImageLoader.with(requestManager)
        .target(mCoverView)
        .localFile(getVideoFilePath(), video.coverUrls)
        .urls(video.coverUrls)
        .load();
    mChTitle.setText(video.titleCn);
    mEnTitle.setText(video.titleEn);
    mDescription.setText(video.description);
    // The screen starts in normal layout, so the full-screen return button starts hidden;
    // enterFullScreen shows it.
    mFullScreenBackView.setVisibility(View.GONE);
  }

  public void initPlayer() {
    player = new VideoPlayer(this);
    // Forwards every full-screen change to the controller so its own button state matches the
    // mode.
    screenHelper = new FullScreenHelper(this) {
      @Override
      public void onFullScreenChanged(boolean b) {
        mControllerView.setFullScreen(b);
      }
    };
    // Turns the controller's UI events into player calls: seek, play or resume, pause and
    // full-screen toggling.
    mControllerView.setCallback(new ControllerCallback() {
      @Override public void onProgressChanged(int second) {
        super.onProgressChanged(second);
      }

      @Override public void onSeek(long postion) {
        player.seekTo(postion);
      }

      @Override public void onPlayClicked() {
        // A finished or stopped player has to be prepared again
        if (player.isCompleted() || player.isStopped()) {
          playVideo();
        } else {
          player.start();
        }
      }

      @Override public void onPauseClicked() {
        player.pause();
      }

      // setFullScreen rearranges the layout and then updates screenHelper, which calls back
      // onFullScreenChanged.
      @Override public void onFullScreenClicked(boolean enterFullScreen) {
        super.onFullScreenClicked(enterFullScreen);
        setFullScreen(enterFullScreen);
      }

    });

    // The player renders into these four views, so they must all be bound before initPlayer runs.
    player.setVideoView(mVideoView);
    player.setSubtitleView(mSubTitle);
    player.setControllerView(mControllerView);
    player.setCurtainView(mCurtainView);
  }

  public void playVideo() {
    // Ask once before playing over a mobile network
    if (!NetworkUtils.isWifi(this) && !mobileDataAllowed && NetworkUtils.isConnected(this)) {
      // The dialog cannot be cancelled, so the user has to pick continue or cancel.
      DialogFactory.create(this)
          .setMessage(R.string.es)
          .setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Setting the flag before calling playVideo again lets the second call skip the
              // check and reach the play branch.
              mobileDataAllowed = true;
              playVideo();

            }
          }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Cancelling starts no playback, so the controller is reset from its pressed-play state.
          mControllerView.resetPlayState();
        }
      })
          .setCancelable(false).show();
    } else {
      // Playback names its cache file from mediaKey and puts it in a storage directory; mediaUrls
      // are the sources.
      String fileName = FileNameHelper.toFileName(video.mediaKey);
      PlayRequest request =
          new PlayRequest.Builder().cacheFile(StorageUtils.getDirectory(256), fileName)
              .source(video.mediaUrls)
              .build();
      player.play(request, null);
      // The cover is hidden as soon as playback is requested, not when the first frame appears.
      hideCover();
    }
  }

  @OnClick(R.id.ec)
  void onExitClicked() {
    exitPlayer();
  }

  @OnClick(R.id.ex)
  void onReturnInFullScreenClicked() {
    setFullScreen(false);
  }

  @OnClick(R.id.ev)
  void onShareFriendClicked() {
    // The progress dialog stays up while the share app is in front; onResume dismisses it when the
    // user comes back.
    showProgressDialog();
    pausePlayerIfPlaying();
      // buildShareInfo reads the cached cover file synchronously on the main thread to get the
      // thumbnail.
      shareHelper.shareMiniProgram(buildShareInfo());
  }

  @OnClick(R.id.ew)
  void onShareMomentClicked() {
    pausePlayerIfPlaying();
    // Passes the capture results, which may still be null if the capture request has not succeeded
    // yet.
    shareMoment(shareTitle,shareImageUrl);
  }

  @OnClick(R.id.et)
  void onTucaoClicked() {
    pausePlayerIfPlaying();
    // Pauses playback and opens a fixed web page in the app's own web-page activity.
    startActivity(SolvilixWebPageActivity.createIntent(this, "https://support.qq.com/product/32006"));
  }

  public void setFullScreen(boolean isFullScreen) {
    if (isFullScreen) {
      enterFullScreen();
    } else {
      exitFullScreen();
    }
    screenHelper.setFullScreen(isFullScreen);
  }

  public void enterFullScreen() {
    mToolBar.setVisibility(View.GONE);
    mFullScreenBackView.setVisibility(View.VISIBLE);
    mShareContainer.setVisibility(View.GONE);
    mShareLine.setVisibility(View.GONE);

    // The cast assumes the video container sits in a RelativeLayout; any other parent would throw
    // ClassCastException.
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) mVideoContainer.getLayoutParams();
    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
    mVideoContainer.setLayoutParams(params);
  }

  public void exitFullScreen() {
    mToolBar.setVisibility(View.VISIBLE);
    mFullScreenBackView.setVisibility(View.GONE);
    mShareContainer.setVisibility(View.VISIBLE);
    mShareLine.setVisibility(View.VISIBLE);

    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) mVideoContainer.getLayoutParams();
    // Restores the normal height of 200 dp converted to pixels, undoing the MATCH_PARENT set by
    // enterFullScreen.
    params.height = DisplayUtils.dp2px(this, 200.0F);
    mVideoContainer.setLayoutParams(params);
  }

  public boolean isFullScreen() {
    return screenHelper.isFullScreen();
  }

  public void hideCover() {
    // INVISIBLE keeps the cover's space in the layout, unlike GONE.
    mCoverView.setVisibility(View.INVISIBLE);
  }

  public void pausePlayerIfPlaying() {
    if (player.isPlaying()) {
      player.pause();
    }
  }

  /**
   * Releases the player before finishing so playback stops at once, then plays an exit animation
   * with no enter animation.
   */
  public void exitPlayer() {
    player.release();
    finish();
    overridePendingTransition(0, R.anim.p);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Closes the progress dialog left open by a share action once the user returns to this screen.
    dismissProgressDialog();
  }

  @Override protected void setupToolbar() {
  }

  @Override
  protected void onDestroy() {
    // player is null when the item failed to parse, because initPlayer never ran.
    if (player != null) {
      player.release();
    }
    super.onDestroy();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  /**
   * A first back press only leaves full screen; a press in normal layout releases the player and
   * closes the screen.
   */
  @Override
  public void onBackPressed() {
    if (isFullScreen()) {
      setFullScreen(false);
    } else {
      exitPlayer();
    }
  }

  /**
   * Serializes the item to JSON under the "video" key, which is the key loadVideo reads back.
   */
  public static Intent createIntent(Context context, ChantsCardItem item) {
    Intent intent = new Intent(context, ChantsCardPlayActivity.class);
    intent.putExtra("video", Model.toJson(item));
    return intent;
  }

    /**
     * Builds the mini-program share from the cached cover bytes and the item's id, Chinese title
     * and description; for example, id 42 gives the path
     * "/pages/nurseryRhyme/index?video_id=42&t=4421".
     */
    public MiniProgramShareInfo buildShareInfo() {
        MiniProgramShareInfo shareInfo = new MiniProgramShareInfo();
        shareInfo.thumbData = readVideoCover();
        shareInfo.path = "/pages/nurseryRhyme/index?video_id=" + video.id +
            "&t=4421";
        shareInfo.title = "快来和我一起看英文儿歌《" + video.titleCn + "》";
        shareInfo.description = video.description;
        shareInfo.userName = MiniProgramConfig.getUserName();
        shareInfo.miniProgramType = 0;
        shareInfo.webPageUrl = "https://mp.weixin.qq.com/s/f5kR3SHdmhSM75BQp3oSyQ";
        return shareInfo;
    }

  /**
   * Downloads only when the target file is missing, so each key is fetched at most once per
   * storage directory. The download runs on the IO scheduler and its callback runs on the main
   * thread.
   */
  public void downloadFiles(String videoFileName, List<String> urls) {
    File ts = new File(StorageUtils.getDirectory(4),
        FileNameHelper.toFileName(videoFileName));
    if (!ts.exists()) {
      DownloadApi
          .getInstance()
          .download(urls, ts.getAbsolutePath())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SBRespHandler<String>() {
            @Override public void onSuccess(String file) {
              onDownloaded(file);
            }

            public void onDownloaded(String file) {

            }

            @Override public void onFailure(RespException error) {
              super.onFailure(error);

            }

          });
    }
  }

  /**
   * Despite its name, this returns the cached cover path, built from coverKey exactly as
   * downloadFiles builds its target file.
   */
  public String getVideoFilePath() {
    return new File(StorageUtils.getDirectory(4),
        FileNameHelper.toFileName(video.coverKey)).getAbsolutePath();
  }

  public byte[] readVideoCover() {
    return FileUtils.readBytes(getVideoFilePath());
  }

  /**
   * Requests a capture of a page keyed by the video id; on success, the capture's url and name
   * become the moments share image URL and title.
   */
  public void fetchShareCapture() {
    String url = "https://www.app.example/fennec/imageb/nursery-rhyme?video_id=" + video.id;
    CaptureApi.getInstance(this)
        .capture(url, 375, 667)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<Capture>() {
          @Override public void onSuccess(Capture capture) {
            onCaptureLoaded(capture);
          }

          public void onCaptureLoaded(Capture capture) {
            shareImageUrl = capture.url;
            shareTitle = capture.name;
          }

          @Override public void onFailure(RespException error) {
            super.onFailure(error);
          }

        });
  }

  /**
   * With no image URL, it only shows a toast. Otherwise it keys a local file by the title and
   * shares it at once if it exists; if not, it downloads the file and shares it on success, or
   * dismisses the dialog and shows a toast on failure.
   */
  public void shareMoment(String title, String url) {
    if (TextUtils.isEmpty(url)) {
      showToast("获取分享数据失败");
    } else {
      showProgressDialog();
      File file = new File(StorageUtils.getDirectory(4),
          FileNameHelper.toFileName(title));
      if (file.exists()) {
          shareHelper.shareImage(file.getAbsolutePath(),
            video.description, "", false);
      } else {
        // The download API takes a list of URLs, so the single image URL is wrapped in one.
        List<String> urls = new ArrayList<>();
        urls.add(url);
        DownloadApi
            .getInstance()
            .download(urls, file.getAbsolutePath())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<String>() {
              @Override public void onSuccess(String file) {
                onDownloaded(file);
              }

              public void onDownloaded(String file) {
                  shareHelper.shareImage(file,
                  video.description, "", false);
              }

              @Override public void onFailure(RespException error) {
                dismissProgressDialog();
                showToast("获取分享数据失败");

              }

            });
      }
    }
  }

}
