/*
 * Drives phone-number login: text watchers keep the login button's selected state in step with
 * which fields are filled, the code label requests a verification code and starts a 60-second
 * countdown, and a selected button submits phone, code and an optional second-step code. That path
 * and the staff password path run the same chain on an IO thread: log in, fetch the user, store it
 * in UserCache, fetch the family, then hand the result to FamilyCheckHandler on the main thread. A
 * family without a child opens the child profile editor for a result. Otherwise, or once that
 * editor returns RESULT_OK, finishLogin posts a LoginEvent and closes with RESULT_OK.
 */
package com.solvilix.fairies.biz.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonElement;
import com.solvilix.bays4.Bays4Handler;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.AccountClient;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.event.LoginEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.action.NotFoundAction;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.timer.CountdownTimer;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.KeyboardUtil;
import com.solvilix.yasc.SecurityToken;
import com.solvilix.yasc.Yasc;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One onClick serves both the login button and the code label, telling them apart by view
 * identity.
 */
public class LoginActivity extends FairyActivity implements View.OnClickListener {
  @BindView(R.id.jo) EditText mEtPhone;
  @BindView(R.id.jp) EditText mEtVerificationCode;
  @BindView(R.id.jq) TextView mTvVerificationCodeLabel;
  @BindView(R.id.g2) View mPrompt;
  @BindView(R.id.ji) ImageButton mBtnLogin;
  @BindView(R.id.jr) EditText mEdStep2Code;

  /**
   * Created in onCreate and started only after a code request succeeds; it is cancelled when a
   * request fails and in onDestroy.
   */
  private CountdownTimer countDownTimer;

  /**
   * Resolved once in onCreate; the countdown switches the label between these two colours.
   */
  private int enabledTextColor;
  private int disabledTextColor;

  /**
   * Accepts exactly 11 digits after an optional +86, 86 or 86- prefix, so "13800000000",
   * "+8613800000000" and "86-13800000000" match, while a 10-digit number or one containing spaces
   * does not.
   */
  private Pattern phonePattern = Pattern.compile("^((\\+86)|(86)|(86-))?\\d{11}$");

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.af);
    ButterKnife.bind(this);

    enabledTextColor = ContextCompat.getColor(this, R.color.aq);
    disabledTextColor = ContextCompat.getColor(this, R.color.at);

    // The label starts out clickable; while the countdown runs, onTick removes this listener every
    // second and onFinish restores it.
    mTvVerificationCodeLabel.setOnClickListener(this);

    // Runs for 60000 ms with a 1000 ms step, and onTick shows whole seconds left: 45300 ms
    // remaining shows 45, because integer division drops the fraction.
    countDownTimer = new CountdownTimer(60 * 1000, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        mTvVerificationCodeLabel.setText(String.format("重新获取 %ss", millisUntilFinished / 1000));
        mTvVerificationCodeLabel.setOnClickListener(null);
        mTvVerificationCodeLabel.setTextColor(disabledTextColor);
      }

      @Override public void onFinish() {
        mTvVerificationCodeLabel.setText("重新获取");
        mTvVerificationCodeLabel.setOnClickListener(LoginActivity.this);
        mTvVerificationCodeLabel.setTextColor(enabledTextColor);
      }
    };

    // 默认不让点击button
    mBtnLogin.setSelected(false);
    // Every click reaches onClick, but submitLogin ignores it until the text watchers have
    // selected the button.
    mBtnLogin.setOnClickListener(this);
  }

  /**
   * Requests a verification code for phone. It fetches an account token, encrypts it, and builds a
   * colon-separated string with the literal "a", then p, the cipher IV and the Bays4Handler output
   * of the cipher text. It sends that string with the phone number, and the response decides
   * whether the second-step field is shown.
   */
  private void showErrorToast(String phone) {
    showDefaultLoading();
    AccountClient.createApi(this)
        .fetchAccountToken2()
        .flatMap(accountToken -> {
          // Wrapping the key and cipher steps in Observable.create routes any exception they throw
          // to onError, so it reaches onFailure instead of breaking the chain.
          return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
              emitEncryptedToken(subscriber);
            }

            public void emitEncryptedToken(Subscriber<? super String> subscriber) {
              try {
                //p的获取方式
                String p = Yasc.getP(LoginActivity.this);
                String md5p = Yasc.getMd5(p);
                //token加密
                SecurityToken st = new SecurityToken(md5p);
                String et = st.encrypt(accountToken.token);
                String result = String.format("a:%s:%s:%s", p, st.getIv(), Bays4Handler.handle(et));

                subscriber.onNext(result);
                subscriber.onCompleted();
              } catch (Exception e) {
                subscriber.onError(e);
              }
            }
          });
        })
        .flatMap(new Func1<String, Observable<JsonElement>>() {
          @Override public Observable<JsonElement> call(String s) {
            return requestVerificationCode(s);
          }

          Observable<JsonElement> requestVerificationCode(String s) {
            return AccountClient.createApi(LoginActivity.this).sendVerificationCode(phone, s);
          }
        })
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<JsonElement>() {
          @Override public void onSuccess(JsonElement result) {
            handleLoginResponse(result);
          }

          public void handleLoginResponse(JsonElement result) {
            dismissLoadingDialog();
            // The countdown starts only once the server accepts the request, which blocks repeat
            // requests for 60 seconds.
            countDownTimer.start();
            // The response must carry a boolean require_2fa. When it is true the second-step field
            // is shown, and if that field is still empty the button is deselected so a login
            // cannot go out without it.
            boolean require_2fa = result.getAsJsonObject().get("require_2fa").getAsBoolean();
            if (require_2fa) {
              if (TextUtils.isEmpty(mEdStep2Code.getText())) {
                mBtnLogin.setSelected(false);
              }
              mEdStep2Code.setVisibility(View.VISIBLE);
            } else {
              // A hidden field also drops out of the button check, and submitLogin then sends null
              // as the second-step code.
              mEdStep2Code.setVisibility(View.GONE);
            }
          }

          @Override public void onFailure(RespException error) {
            dismissLoadingDialog();
            countDownTimer.cancel();
            // handleRespException returns false when it has not dealt with the error, and only
            // then is the raw message shown.
            boolean ok = handleRespException(error);
            if (!ok) {
              showToast(error.getMessage());
            }
          }
        });
  }

  /**
   * Both code fields do nothing more than recompute the login button state.
   */
  @OnTextChanged(value = { R.id.jp, R.id.jr }, callback = OnTextChanged.Callback.TEXT_CHANGED) void
  onWatchNormalInput() {
    showNetworkErrorToast();
  }

  @OnTextChanged(value = { R.id.jo }, callback = OnTextChanged.Callback.TEXT_CHANGED) void
  onWatchPhoneNumberInput(Editable s) {
    // An exact phone entry of "00#10000" opens the staff login dialog instead of updating the
    // button.
    if (TextUtils.equals("00#10000", s)) {
      showStaffLoginDialog();
    } else {
      showNetworkErrorToast();
    }
  }

  /**
   * Sets the login button's selected state. Phone and code must both be non-empty, and the
   * second-step field must be too, but only while it is visible. For example, phone and code
   * filled with a visible, empty second-step field gives false.
   */
  private void showNetworkErrorToast() {
    boolean allSet;
    allSet = !TextUtils.isEmpty(mEtPhone.getText()) && !TextUtils.isEmpty(mEtVerificationCode.getText());
    if (mEdStep2Code.getVisibility() == View.VISIBLE) {
      allSet = allSet && !TextUtils.isEmpty(mEdStep2Code.getText());
    }
    mBtnLogin.setSelected(allSet);
  }

  /**
   * The dialog passes the entered account and password straight to loginWithPassword.
   */
  private void showStaffLoginDialog() {
    new StaffLoginDialog(this, new StaffLoginDialog.OnStaffLoginListener() {
      @Override public void onCredentials(String account, String password) {
        loginWithPassword(account, password);
      }
    }).show();
  }

  /**
   * Runs the same user, cache and family chain as submitLogin, but starts from an account and
   * password instead of a phone code.
   */
  private void loginWithPassword(String account, String password) {
    AccountClient.createApi(this)
        .loginWithPassword(account, password)
        .flatMap(new Func1<JsonElement, Observable<User>>() {
          @Override public Observable<User> call(JsonElement jsonElement) {
            return fetchUserInfo(jsonElement);
          }

          public Observable<User> fetchUserInfo(JsonElement jsonElement) {
            // The login response is ignored; user info comes from a separate call made with the
            // application context.
            return AccountClient.createApi(getApplicationContext()).fetchUserInfo2();
          }
        })
        .doOnNext(new Action1<User>() {
          @Override public void call(User user) {
            updateUserCache(user);
          }

          public void updateUserCache(User user) {
            UserCache.update(LoginActivity.this, user);
          }
        })
        .flatMap(new Func1<User, Observable<Family>>() {
          @Override public Observable<Family> call(User user) {
            return loadFamily(user);
          }

          public Observable<Family> loadFamily(User user) {
            return fetchFamily();
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new FamilyCheckHandler());
  }

  /**
   * A blank entry shows a prompt and focuses the phone field, while a non-matching number only
   * shows a toast. Returns true only when the pattern matches.
   */
  private boolean validatePhoneNumber() {
    boolean matched = false;

    String phone = mEtPhone.getText().toString();
    if (StringUtils.isBlank(phone)) {
      showToast("请输入手机号");
      mEtPhone.requestFocus();
    } else if (!phonePattern.matcher(phone).matches()) {
      showToast(" 手机号码不正确");
    } else {
      matched = true;
    }

    return matched;
  }

  void submitLogin() {
    // Acts only when the last text change left every required field filled. It then validates
    // phone, code and second-step code in that order, stopping at the first toast.
    if (mBtnLogin.isSelected()) {
      setupViews();
      if (!validatePhoneNumber()) return;

      String verificationCode = mEtVerificationCode.getText().toString();
      if (TextUtils.isEmpty(verificationCode)) {
        showToast("请输入验证码");
        return;
      }

      // Null means no second step is sent; a visible but empty field is rejected just below.
      String step2Code =
          mEdStep2Code.getVisibility() == View.VISIBLE ? mEdStep2Code.getText().toString() : null;
      if (mEdStep2Code.getVisibility() == View.VISIBLE && TextUtils.isEmpty(step2Code)) {
        showToast("请输入二步验证码");
        return;
      }

      String phone = mEtPhone.getText().toString();
      // The loading dialog stays up on success and is dismissed in FamilyCheckHandler.onFailure or
      // in onActivityResult.
      showDefaultLoading();
      AccountClient.createApi(this)
          .loginWithCode(phone, verificationCode, step2Code)
          .flatMap(new Func1<JsonElement, Observable<User>>() {
            @Override public Observable<User> call(JsonElement jsonElement) {
              return fetchUserInfo(jsonElement);
            }

            public Observable<User> fetchUserInfo(JsonElement jsonElement) {
              return AccountClient.createApi(getApplicationContext()).fetchUserInfo2();
            }
          })
          .doOnNext(new Action1<User>() {
            @Override public void call(User user) {
              updateUserCache(user);
            }

            public void updateUserCache(User user) {
              UserCache.update(LoginActivity.this, user);
            }
          })
          .flatMap(new Func1<User, Observable<Family>>() {
            @Override public Observable<Family> call(User user) {
              return loadFamily(user);
            }

            public Observable<Family> loadFamily(User user) {
              return fetchFamily();
            }
          })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .compose(bindUntilEvent(ActivityEvent.DESTROY))
          .subscribe(new FamilyCheckHandler());
    }
  }

  @Override protected void onDestroy() {
    // Stops pending ticks from writing to the label after the activity is gone.
    countDownTimer.cancel();
    super.onDestroy();
  }

  @Override public void onClick(View v) {
    if (v == mBtnLogin) {
      submitLogin();
    } else if (v == mTvVerificationCodeLabel) {
      onSendCodeClicked();
    }
  }

  private void onSendCodeClicked() {
    setupViews();
    if (validatePhoneNumber()) {
      showErrorToast(mEtPhone.getText().toString());
    }
  }

  @OnClick(R.id.ff) void onRootClicked(View v) {
    KeyboardUtil.hideKeyboard(v);
  }

  @OnClick(R.id.ec) void onBackClicked() {
    onBackPressed();
  }

  /**
   * Errors from the family request are handed to NotFoundAction, whose observable replaces them.
   * FamilyCheckHandler treats a null family the same as one without a child.
   */
  private Observable<Family> fetchFamily() {
    return FairyClient.createApi(this).fetchFamily2().onErrorResumeNext(new NotFoundAction<>());
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Dismisses the loading dialog for every result, but only RESULT_OK from the profile editor
    // completes the login. Backing out of the editor leaves the user on this screen.
    dismissLoadingDialog();

    if (requestCode == REQUEST_CODE_PROFILE_EDIT && resultCode == RESULT_OK) {
      finishLogin();
    }
  }

  /**
   * LoginEvent subscribers learn of the login, and a caller that started this activity for a
   * result receives RESULT_OK.
   */
  private void finishLogin() {
    EventBusUtil.post(new LoginEvent());
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Final stage of both login chains, running on the main thread.
   */
  private class FamilyCheckHandler extends SBRespHandler<Family> {
    @Override public void onSuccess(Family family) {
      handleFamily(family);
    }

    public void handleFamily(Family family) {
      // A missing family or child sends the user to the child profile editor. REQUEST_CODE_LOGIN
      // goes into its intent, and the result comes back under REQUEST_CODE_PROFILE_EDIT.
      if (family == null || family.getChild() == null) {
        startActivityForResult(
            ChildProfileEditActivity.newIntent(LoginActivity.this, REQUEST_CODE_LOGIN),
            REQUEST_CODE_PROFILE_EDIT);
      } else {
        finishLogin();
      }
    }

    @Override public void onFailure(RespException error) {
      dismissLoadingDialog();

      // Reveals mPrompt on any failure in the chain, then shows the error message unless
      // handleRespException dealt with it.
      mPrompt.setVisibility(View.VISIBLE);
      boolean ok = handleRespException(error);
      if (!ok) {
        showToast(error.getMessage());
      }
    }
  }

  private static final int REQUEST_CODE_PROFILE_EDIT = 1317;
  private static final int REQUEST_CODE_LOGIN = 1313;

  /**
   * finishLogin sets RESULT_OK, which a caller sees only if it starts this intent for a result.
   */
  public static Intent createIntent(Context context) {
    return new Intent(context, LoginActivity.class);
  }
}
