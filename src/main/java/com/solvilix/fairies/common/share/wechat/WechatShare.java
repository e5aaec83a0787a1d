/*
 * Builds WeChat share requests and sends them through one IWXAPI registered with the app id.
 * shareWebpage assembles a webpage message on a computation thread, shrinks and compresses the
 * thumbnail into JPEG bytes through compressThumbnail, and sends the request back on the main
 * thread; an error while building ends in an empty onError, so nothing is sent. shareImage builds
 * and sends synchronously on the caller's thread. Both record a non-empty link in
 * WXEntryActivity.shareId and choose the scene from a boolean where true means the session scene.
 */
package com.solvilix.fairies.common.share.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.solvilix.fairies.common.utlis.WeiXinUtil;
import com.solvilix.fairies.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 微信分享类
 */
public class WechatShare {

  private static WechatShare instance = null;

  private IWXAPI api;

  public WechatShare(Context context) {
    String appId = WeiXinUtil.getAppId();
    api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
    api.registerApp(appId);
  }

  /**
   * Created once; later calls ignore the context passed in.
   */
  public static WechatShare getInstance(Context context) {
    if (instance == null) {
      synchronized (WechatShare.class) {
        if (instance == null) {
          instance = new WechatShare(context);
        }
      }
    }
    return instance;
  }

  /**
   * 分享链接
   *
   * @param content 包含要分享的内容
   */
  public void shareWebpage(final ShareContent content) {
    Observable.create(new Observable.OnSubscribe<SendMessageToWX.Req>() {
      @Override public void call(Subscriber<? super SendMessageToWX.Req> subscriber) {
        try {
          WXWebpageObject webpage = new WXWebpageObject();
          webpage.webpageUrl = content.url;
          WXMediaMessage msg = new WXMediaMessage(webpage);
          msg.title = content.title;
          msg.description = content.description;
          Bitmap bmp = content.thumbnail;
          // Either side over 150 scales to exactly 150x150, ignoring aspect ratio: 300x200 becomes
          // 150x150, while 120x100 is left for compressThumbnail to crop to 100x100.
          if (content.thumbnail != null
              && (content.thumbnail.getWidth() > 150 || content.thumbnail.getHeight() > 150)) {
            bmp = Bitmap.createScaledBitmap(content.thumbnail, 150, 150, true);
          }
          if (bmp != null) msg.thumbData = compressThumbnail(bmp);
          // compressThumbnail has already recycled bmp; when no scaling happened bmp is this same
          // bitmap, so the isRecycled check avoids a second recycle, and callers must not reuse
          // the thumbnail afterwards.
          if (content.thumbnail != null && !content.thumbnail.isRecycled()) {
            content.thumbnail.recycle();
          }

          SendMessageToWX.Req req = new SendMessageToWX.Req();
          req.transaction = WechatTransactions.newNormalTransaction();
          req.message = msg;
          // true maps to the session scene and false to the timeline scene.
          if (content.timeline) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
          } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
          }
          // Set only for a non-empty url, so otherwise an earlier share's id stays in place.
          if (!TextUtils.isEmpty(content.url)) {
            WXEntryActivity.shareId = content.url;
          }
          subscriber.onNext(req);
          subscriber.onCompleted();
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    })
      .subscribeOn(Schedulers.computation())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Subscriber<SendMessageToWX.Req>() {
        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {

        }

        @Override public void onNext(SendMessageToWX.Req req) {
          send(req);
        }

        void send(SendMessageToWX.Req req) {
          api.sendReq(req);
        }
      });
  }

  /**
   * 将图片左上角裁剪成正方形并压缩为 JPEG 数据，会回收传入的图片。
   *
   * @param bmp 要压缩的图片。
   * @return byte[] 压缩后的 JPEG 数据。
   */
  static private byte[] compressThumbnail(Bitmap bmp) {
    // Side of the top-left square to keep is the smaller dimension, e.g. 150x120 gives 120x120.
    int height, width;
    if (bmp.getHeight() > bmp.getWidth()) {
      width = bmp.getWidth();
      height = bmp.getWidth();
    } else {
      width = bmp.getHeight();
      height = bmp.getHeight();
    }

    // RGB_565 drops alpha and stores two bytes per pixel.
    Bitmap thumb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    Canvas c = new Canvas(thumb);
    // The first pass returns the bytes once the in-memory stream is closed.
    while (true) {
      c.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
      bmp.recycle();

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // JPEG at the highest quality, 100; thumb is recycled once its bytes are out.
      thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
      thumb.recycle();
      byte[] data = baos.toByteArray();
      try {
        baos.close();
        return data;
      } catch (Exception future) {
        // never happened
        width = bmp.getHeight();
        height = bmp.getHeight();
      }
    }
  }

  /**
   * 分享图片
   *
   * @param description  分享时的文本
   * @param pictureUrl   本地图片文件路径
   * @param articleUrl   分享的文章链接
   * @param shareTimeLin true 时分享到会话（WXSceneSession），false 时分享到朋友圈（WXSceneTimeline）
   */
  public void shareImage(String pictureUrl, String description, String articleUrl,
      boolean shareTimeLin) {
    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = articleUrl;

    // Decoded synchronously on the caller's thread; BitmapFactory returns null when the file
    // cannot be decoded.
    Bitmap bitmap = BitmapFactory.decodeFile(pictureUrl);
    WXImageObject mediaObj = new WXImageObject(bitmap);
    // The message is built on the webpage object, then its mediaObject is replaced by the image
    // object.
    WXMediaMessage msg = new WXMediaMessage(webpage);
    msg.mediaObject = mediaObj;
    msg.description = description;

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = WechatTransactions.newNormalTransaction();
    req.message = msg;
    if (shareTimeLin) {
      req.scene = SendMessageToWX.Req.WXSceneSession;
    } else {
      req.scene = SendMessageToWX.Req.WXSceneTimeline;
    }
    // Blank urls, including whitespace-only ones, leave shareId unchanged; shareWebpage uses
    // TextUtils.isEmpty instead, which lets whitespace through.
    if (StringUtils.isNotBlank(articleUrl)) {
      WXEntryActivity.shareId = articleUrl;
    }
    // Sent directly on the calling thread, unlike shareWebpage.
    api.sendReq(req);
  }
}
