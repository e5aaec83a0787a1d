/*
 * Fields of a payment order sent to the app for the user to confirm payment.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WechatOrder {

    public String appid;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    /**
     * The JSON key is "package", a Java keyword, so Gson maps it onto this field.
     */
    @SerializedName("package")
    public String packageName;
    public String redirectTo;
    public String sign;
    public String timestamp;
}
