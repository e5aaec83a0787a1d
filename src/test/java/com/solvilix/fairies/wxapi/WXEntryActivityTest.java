/*
 * Delivers WeChat responses to WXEntryActivity through Screens and checks the activity started,
 * the toast shown, the events posted and that the entry finishes. The test object itself
 * subscribes to the event bus with its onEvent methods and writes what arrives into posted.
 * unregister runs after every test so no instance stays subscribed.
 */
package com.solvilix.fairies.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solvilix.fairies.biz.chants.Screens;
import com.solvilix.fairies.biz.chants.home.ChantsHomeActivity;
import com.solvilix.fairies.common.event.ShareSuccessEvent;
import com.solvilix.fairies.common.event.TokenEvent;
import com.solvilix.fairies.common.share.wechat.WechatTransactions;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answers: what each one posts, shows and starts. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final List<Object> posted = new ArrayList<>();

    public void onEvent(TokenEvent event) {
        posted.add("token " + event.getValue());
    }

    public void onEvent(ShareSuccessEvent event) {
        posted.add("shared");
    }

    @After
    public void unregister() {
        EventBusUtil.unregister(this);
    }

    @Test
    public void aMiniProgramAnswerOpensHomeWithoutATransaction() {
        // A successful mini-program response with no transaction set.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Screens.deliver(resp);
        // It must start ChantsHomeActivity and finish.
        assertEquals(ChantsHomeActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aCancelledLoginIsToldAndPostsNothing() {
        EventBusUtil.register(this);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The transaction marks the answer as a login.
        resp.transaction = WechatTransactions.newLoginTransaction();
        WXEntryActivity entry = Screens.deliver(resp);
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // A cancelled login posts no TokenEvent.
        assertEquals("[]", posted.toString());

        // Still registered, the test then gets one TokenEvent carrying "abc" and one share event,
        // in that order.
        Screens.wechatLoginAnswer("abc");
        Screens.wechatShareAnswer();
        assertEquals("[token abc, shared]", posted.toString());
    }
}
