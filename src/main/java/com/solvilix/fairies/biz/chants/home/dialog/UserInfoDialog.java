/*
 * A dialog that can't be dismissed by back or outside taps, and that takes a user from WeChat
 * login to a cached family with a child. The action button only starts the WeChat login; the
 * caller must feed the resulting code into fetchUserFamily. That method exchanges the code for
 * user details, caches the user, then fetches the family. A family with a child is cached and ends
 * in onComplete. A missing family or child, or an HTTP 404, moves on to createChild, which builds
 * a child from the user's WeChat profile, creates it on the server, caches it and ends in
 * onComplete. Other failures end in onError with the exception's message.
 */
package com.solvilix.fairies.biz.chants.home.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.misc.activity.SolvilixWebPageActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.V3BayUserApi;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.api.service.V3BayUserClient;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.exception.HttpRespException;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.ChildInfoForm;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.share.wechat.WechatLogin;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserInfoDialog extends Dialog implements View.OnClickListener {
    private FairyActivity activity;
    private View actionView;
    private TextView cancelButton;
    private TextView agreementView;
    /**
     * FamilyHandler and createChild call this without a null check, while onClick ignores every
     * click when it is null.
     */
    private Callback callback;

    public UserInfoDialog(@NonNull FairyActivity context, Callback callback) {
        super(context, R.style.f0);
        this.activity = context;
        // Back presses and outside taps can't close the dialog, so within it only the cancel
        // button dismisses it.
        setCancelable(false);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d4);
        actionView = findViewById(R.id.ji);
        agreementView = (TextView) findViewById(R.id.kh);
        cancelButton = (TextView) findViewById(R.id.kf);
        agreementView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        actionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            switch (v.getId()) {
                case R.id.ji:
                    // Only starts the login; the dialog stays open, and the flow goes on only when
                    // fetchUserFamily is called with the returned code.
                    WechatLogin.getInstance(activity).login();
                    break;
                case R.id.kf:
                    // The dialog is cancelled before onCancel runs, so the callback sees it
                    // already closed.
                    cancel();
                    callback.onCancel();
                    break;
                case R.id.kh:
                    activity.startActivity(SolvilixWebPageActivity.newIntent(activity,
                            "https://web.example/web/about/agreement"));
                    break;
            }
        }
    }

    public void fetchUserFamily(String code) {
        // A null or empty code does nothing and calls no callback.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        V3BayUserClient.createApi(activity).wechatLogin2(code)
                .flatMap(new Func1<Response<V3BayUserApi.UserDetail>, Observable<Family>>() {
                    @Override
                    public Observable<Family> call(Response<V3BayUserApi.UserDetail> response) {
                        User user = new User();
                        V3BayUserApi.UserDetail detail = response.body();
                        user.setUserFromUserDetail(detail);
                        UserCache.update(activity, user);
                        return FairyClient.createApi(activity).fetchFamily2();
                    }
                })
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FamilyHandler());
    }

    private class FamilyHandler extends SBRespHandler<Family> {

        @Override
        public void onSuccess(Family family) {
            onFamilyLoaded(family);
        }

        public void onFamilyLoaded(Family family) {
            // A missing family and a family without a child are treated alike: both go on to
            // create a child.
            if (family == null || family.getChild() == null) {
                createChild();
                return;
            }
            // Reads back the user cached during login and adds the family to it before saving.
            User user = UserCache.user(activity);
            user.setFamily(family);
            UserCache.update(activity, user);
            callback.onComplete();
        }

        @Override
        public void onFailure(RespException respException) {
            // A 404 is taken as "no family yet" and goes on to createChild; any other failure,
            // HTTP or not, ends the flow with onError.
            if (respException instanceof HttpRespException
                    && ((HttpRespException) respException).getHttpCode() == 404) {
                createChild();
            } else {
                callback.onError(respException.getMessage());
            }
        }
    }

    private void createChild() {
        V3BayUserClient.createApi(activity).fetchUserDetail2().flatMap(
                new Func1<V3BayUserApi.UserDetail, Observable<Child>>() {
                    @Override
                    public Observable<Child> call(V3BayUserApi.UserDetail userDetail) {
                        return createChildFromDetail(userDetail);
                    }

                    public Observable<Child> createChildFromDetail(V3BayUserApi.UserDetail userDetail) {
                        ChildInfoForm form = new ChildInfoForm();
                        // If several wechat entries exist, the last one wins; with none, the form
                        // keeps its default fields.
                        for (V3BayUserApi.UserSocial social : userDetail.socials) {
                            if ("wechat".equals(social.providerName)) {
                                // Each field falls back on its own. For example, a WeChat entry
                                // with an empty avatar but nickname "Ann" yields the account
                                // avatar and the nickname "Ann".
                                form.avatarUrl = StringUtils.isNotEmpty(social.info.avatarUrl) ?
                                        social.info.avatarUrl : userDetail.avatarUrl;
                                form.nickname = StringUtils.isNotEmpty(social.info.nickname) ?
                                        social.info.nickname : userDetail.nickname;
                            }
                        }
                        // The create request is sent even when no wechat entry filled the form.
                        return FairyClient.createApi(activity).createChild2(form);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<Child>() {
                    @Override
                    public void onSuccess(Child child) {
                        saveChild(child);
                    }

                    public void saveChild(Child child) {
                        User user = UserCache.user(activity);
                        // Stores the child directly on the cached user, whereas the family path
                        // stores the whole family.
                        user.setChild(child);
                        UserCache.update(activity, user);
                        callback.onComplete();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // Runs the base handler's failure handling first, then reports the
                        // message; unlike FamilyHandler, a 404 here is not treated specially.
                        super.onFailure(e);
                        callback.onError(e.getMessage());
                    }
                });
    }

    /**
     * onCancel comes from the cancel button; onError and onComplete end the network flow started
     * by fetchUserFamily.
     */
    public interface Callback {
        void onCancel();

        void onError(String message);

        void onComplete();
    }

}
