/*
 * Retrofit service for the account endpoints, each returning an RxJava Observable of an SBResponse
 * envelope. The paths have no leading slash, so Retrofit resolves them against the base URL's path
 * rather than the host root.
 */
package com.solvilix.fairies.common.api;

import com.google.gson.JsonElement;
import com.solvilix.fairies.common.http.SBResponse;
import com.solvilix.fairies.common.model.AccountToken;
import com.solvilix.fairies.common.model.User;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

public interface AccountApi {

    /**
     * Shares its path with updateLogin; both send the map as form fields, but this one also sets
     * the X-API-TOKEN header from the slide argument.
     */
    @POST("api/v1/account/quick_login/v1/")
    @FormUrlEncoded
    Observable<SBResponse<JsonElement>> fetchVerificationCode(@FieldMap Map<String, String> map, @Header("X-API-TOKEN") String slide);

    @POST("api/v1/account/quick_login/v1/")
    @FormUrlEncoded
    Observable<SBResponse<JsonElement>> updateLogin(@FieldMap Map<String, String> map);

    @GET("api/v1/account/token/")
    Observable<SBResponse<AccountToken>> fetchAccountToken();

    @GET("api/v1/common/user/")
    Observable<SBResponse<User>> fetchUserInfo();

    @PUT("api/v1/account/logout/")
    Observable<SBResponse<JsonElement>> logout();

    @PUT("api/v1/account/login/")
    @FormUrlEncoded
    Observable<SBResponse<JsonElement>> login(@Field("username") String username, @Field("password") String password);
}
