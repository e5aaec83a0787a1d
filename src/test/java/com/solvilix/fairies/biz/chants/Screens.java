/*
 * Acts for the system and for WeChat in the chants screen tests. follow starts whatever screen
 * another one launched, and mediaPlays gives every media source a fixed length. finishedWork
 * builds a finished book on the server through the app's own API clients. The WeChat helpers build
 * a response and hand it to a freshly set-up WXEntryActivity. The only setting left behind is the
 * media-info provider, which is static on ShadowMediaPlayer and applies to every player created
 * afterwards.
 */
package com.solvilix.fairies.biz.chants;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvilix.fairies.common.share.wechat.WechatTransactions;
import com.solvilix.fairies.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import android.content.Context;

import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.api.service.MediaClient;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookPageRecord;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.SpeakUserBookPage;
import com.solvilix.fairies.common.utlis.MediaUploader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** The host's part in the chants screen tests: running the main looper, starting screens, WeChat's answers. */
public final class Screens {

    private Screens() {
    }

    /** Starts the screen that {@code from} started last, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // Consumes the next started intent from the shadow, so two calls read two different
        // starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", next != null);
        // The started class name is the failure message, so a wrong screen is named in the report.
        assertTrue(next.getComponent().getClassName(), type.getName().equals(next.getComponent().getClassName()));
        // setup() creates, starts and resumes the screen with the exact intent the caller built.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Every media source plays for a second (the device's decoders are the host's part). */
    public static void mediaPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // 1000 ms duration and no preparation delay, whatever the data source.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    /** A book dubbed and finished through the app's own clients: one take uploaded per page. */
    public static void finishedWork(String bookId) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FairyClient fairy = FairyClient.createApi(app);
        File take = new File(app.getCacheDir(), "take.aac");
        try (FileOutputStream out = new FileOutputStream(take)) {
            // The take is 2048 zero bytes, and the same file is uploaded for every page.
            out.write(new byte[2048]);
        }
        for (SpeakUserBookPage page : fairy.fetchUserBookPages2(bookId).toBlocking().first()) {
            // A fresh media token is fetched per page, and its key becomes that page's recordName.
            MediaToken token = MediaClient.createApi(app)
                    .fetchMediaToken("fairy_user_upload_sentence_audio", null, "aac").toBlocking().first();
            MediaUploader.uploadMedia(app, token, take.getPath()).toBlocking().first();
            FreeUserBookPageRecord record = new FreeUserBookPageRecord();
            record.bookPageId = page.bookPage.id;
            record.recordName = token.key;
            fairy.uploadFreeUserBookPage2(record).toBlocking().first();
        }
        // The user book is created only after every page has a record, then moved to the FINISHED
        // stage.
        FreeUserBook userBook = fairy.createFreeUserBooks2(bookId).toBlocking().first();
        fairy.updateFreeUserBookStage2(userBook.id, "FINISHED").toBlocking().first();
    }

    /** WeChat answers a login with an auth code: it starts WXEntryActivity, which handles the response. */
    public static WXEntryActivity wechatLoginAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // Login answers carry a transaction from newLoginTransaction, while share answers carry
        // one from newNormalTransaction.
        resp.transaction = WechatTransactions.newLoginTransaction();
        return deliver(resp);
    }

    /** WeChat answers a share that the user completed. */
    public static WXEntryActivity wechatShareAnswer() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = WechatTransactions.newNormalTransaction();
        return deliver(resp);
    }

    public static WXEntryActivity deliver(BaseResp resp) {
        // Built without an intent and given the response through onResp directly, not through
        // WeChat's own handoff.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        return entry;
    }
}
