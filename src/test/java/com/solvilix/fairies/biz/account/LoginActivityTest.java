/*
 * Drives LoginActivity against the local server: the mobile is typed, a code is requested, and the
 * code is read back from the stub server. A login must end with the activity finishing with
 * RESULT_OK. A LoginEvent subscriber counts logins so each test can check that exactly one fired,
 * and open() builds the activity fresh only after registering on the event bus. Parents without a
 * child are routed to ChildProfileEditActivity, which awaitProfile follows and whose result
 * deliver feeds back.
 */
package com.solvilix.fairies.biz.account;

import static com.solvilix.fairies.biz.account.AccountScreens.addChild;
import static com.solvilix.fairies.biz.account.AccountScreens.deliver;
import static com.solvilix.fairies.biz.account.AccountScreens.follow;
import static com.solvilix.fairies.biz.account.AccountScreens.signIn;
import static com.solvilix.fairies.biz.account.AccountScreens.signOutLocally;
import static com.solvilix.fairies.MainLooper.waitUntil;
import static com.solvilix.fairies.MainLooper.idle;
import static com.solvilix.fairies.MainLooper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.event.LoginEvent;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.utlis.EventBusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Phone login against the local server: SMS code (and two-step code), staff login, new child. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts LoginEvent deliveries; a successful login must leave it at exactly 1.
     */
    private int logins;
    private LoginActivity login;

    @Before
    public void open() {
        EventBusUtil.register(this);
        AccountScreens.sharedStorage();
        login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(app)).setup().get();
    }

    @After
    public void stopListening() {
        EventBusUtil.unregister(this);
    }

    public void onEvent(LoginEvent event) {
        logins++;
    }

    @Test
    public void smsCodeLoginEndsWithFamilyLoaded() {
        // Registers this mobile with a child on the server, then drops only the local session, so
        // the login screen starts logged out for an existing family.
        signIn("13800000011");
        addChild("Lily");
        signOutLocally();

        sendCode("13800000011");
        TextView label = login.findViewById(R.id.jq);
        // After a code is sent, the label starts with the retry prefix followed by a space.
        assertTrue(label.getText().toString().startsWith("重新获取 "));
        type(R.id.jp, StubServer.smsCode("13800000011"));
        tap(login.findViewById(R.id.ji));
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, logins);
        assertTrue(UserCache.isUserLogin(app));
    }

    @Test
    public void wrongCodeIsRefusedWithMessage() {
        sendCode("13800000012");
        // Prefixing "x" keeps the entered code from ever matching the one the stub server issued.
        type(R.id.jp, "x" + StubServer.smsCode("13800000012"));
        tap(login.findViewById(R.id.ji));
        // The refusal comes from the server asynchronously, so the toast is awaited.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("invalid verification code", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.g2).getVisibility());
        assertFalse(login.isFinishing());
        assertFalse(UserCache.isUserLogin(app));
    }

    @Test
    public void newParentCreatesChildAndTwoStepCodeIsAsked() {
        // No test signs this mobile in first, and the second-step field is visible right after the
        // code is sent.
        sendCode("13900000009");
        View step2 = login.findViewById(R.id.jr);
        assertEquals(View.VISIBLE, step2.getVisibility());
        type(R.id.jp, StubServer.smsCode("13900000009"));
        // With only the SMS code typed, the login view is not yet selected; the second code is
        // still needed.
        assertFalse(login.findViewById(R.id.ji).isSelected());
        type(R.id.jr, "246810");
        tap(login.findViewById(R.id.ji));

        ChildProfileEditActivity edit = awaitProfile();
        ((EditText) edit.findViewById(R.id.fi)).setText("Tom");
        tap(edit.findViewById(R.id.fl));
        waitUntil(edit::isFinishing);
        // Feeding the profile screen's result back is what finishes the login screen with
        // RESULT_OK.
        deliver(login, edit);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, logins);
    }

    @Test
    public void staffLoginWithPassword() {
        // Typing this entry into the mobile field, in place of a number, brings up
        // StaffLoginDialog.
        type(R.id.jo, "00#10000");
        StaffLoginDialog dialog = (StaffLoginDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.hy)).setText("demo_user");
        ((EditText) dialog.findViewById(R.id.hz)).setText("PASSWORD_PLACEHOLDER");
        tap(dialog.findViewById(R.id.hw));
        // The staff login also lands on the profile screen, like a parent without a child.
        assertNotNull(awaitProfile());
        assertEquals("Demo", UserCache.user(app).nickname);
    }

    private void sendCode(String mobile) {
        type(R.id.jo, mobile);
        // The wait checks the stub server, so a code can be read back, and the label, so the
        // screen has handled the response.
        tap(login.findViewById(R.id.jq));
        waitUntil(() -> StubServer.smsCode(mobile) != null && ((TextView) login.findViewById(R.id.jq))
                .getText().toString().startsWith("重新获取"));
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
        // Idles so work triggered by the text change has run before the caller continues.
        idle();
    }

    /** A parent without a child is sent to create one first. */
    private ChildProfileEditActivity awaitProfile() {
        // The profile screen is started for result asynchronously after login; follow expects
        // request code 1317.
        waitUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        return follow(login, ChildProfileEditActivity.class, 1317).get();
    }
}
