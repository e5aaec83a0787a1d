/*
 * Retrofit service and matching models for the bayuser account endpoints, resolved from the host
 * root. The send-SMS and login calls take the X-API-TOKEN header value as an argument on each
 * request. wechatLogin returns the raw Response, so its status and headers stay visible to the
 * caller. The nested model classes are implicitly public and static, and @Keep marks them to be
 * kept by code shrinking so their fields still match the JSON.
 */
package com.solvilix.fairies.common.api;

import android.support.annotation.Keep;

import com.google.gson.JsonElement;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 账户相关接口
 */
public interface V3BayUserApi {


    /**
     * 下发一次性 token
     */
    @GET("/bayuser/one_time_token")
    Observable<Token> fetchToken();


    /**
     * 获取用户信息
     */
    @GET("/bayuser/user_detail")
    Observable<UserDetail> fetchUserDetail();


    /**
     * Sends no header or parameter and decodes a TestPercent carrying one int.
     */
    @GET("/bayuser/canary")
    Observable<TestPercent> fetchTestPercent();


    /**
     * 发送短信
     */
    @POST("/bayuser/sms")
    Observable<JsonElement> sendSms(@Body RequestSendSms requestSendSms, @Header("X-API-TOKEN") String token);


    /**
     * 手机登录
     */
    @POST("/bayuser/auth/phone")
    Observable<User> loginWithSms(@Body RequestLoginWithSms requestLoginWithSms, @Header("X-API-TOKEN") String token);


    /**
     * 账号密码登录
     */
    @POST("/bayuser/login")
    Observable<User> login(@Body RequestLogin requestLogin, @Header("X-API-TOKEN") String token);


    /**
     * 微信登录
     */
    @POST("/bayuser/auth/wechat/callback")
    Observable<Response<UserDetail>> wechatLogin(@Body WechatLogin wechatLogin);


    /**
     * 登出
     */
    @POST("/bayuser/logout")
    Observable<JsonElement> logout();


    // model
    @Keep
    public class TestPercent {
        public int percent;
    }

    @Keep
    public class Token {
        public String token1;
    }

    @Keep
    public class UserDetail {
        /**
         * Same fields as User, plus the list of linked social accounts.
         */
        public List<UserSocial> socials;
        public String avatarUrl;
        public String nickname;
        public String username;
        public String id;
        /**
         * Numeric id carried next to the string id.
         */
        public long idInt;
    }

    @Keep
    public class User {
        public String avatarUrl;
        public String nickname;
        public String username;
        public String id;
        public long idInt;
    }

    @Keep
    public class UserSocialInfo {
        public String avatarUrl;
        public String nickname;
    }

    @Keep
    public class UserSocial {
        public UserSocialInfo info;
        /**
         * Meant to be compared against the PROVIDER_NAME constants below.
         */
        public String providerName;

        public static final String PROVIDER_NAME_PHONE = "phone";
        public static final String PROVIDER_NAME_EMAIL = "email";
        public static final String PROVIDER_NAME_WEIBO = "weibo";
        public static final String PROVIDER_NAME_WECHAT = "wechat";
    }

    @Keep
    public class RequestSendSms {

        public String phoneNumber;
        /**
         * Takes SMS_TYPE_NORMAL (0) or SMS_TYPE_LOGIN (1).
         */
        public int smsType;

        public RequestSendSms(String phoneNumber, int smsType) {
            this.phoneNumber = phoneNumber;
            this.smsType = smsType;
        }

        public static final int SMS_TYPE_NORMAL = 0;
        public static final int SMS_TYPE_LOGIN = 1;
    }

    @Keep
    public class RequestLoginWithSms {

        public String phoneNumber;
        public String smsCode;

        /**
         * Both values are stored as given; no check is made on the number or the code.
         */
        public RequestLoginWithSms(String phoneNumber, String smsCode) {
            this.phoneNumber = phoneNumber;
            this.smsCode = smsCode;
        }
    }

    @Keep
    public class RequestLogin {
        public String account;
        public String password;

        /**
         * Both values are set only here and serialized into the login body.
         */
        public RequestLogin(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }

    @Keep
    public class WechatLogin {
        /**
         * No constructor, so the caller must fill these public fields before passing the object to
         * wechatLogin.
         */
        public String oauthCode;
        public String appName;
        /**
         * Sent as an int, not a boolean.
         */
        public int isSolvilixApp;
    }
}
