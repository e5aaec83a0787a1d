/*
 * Form data for a child's profile; gender starts as Child.MALE unless set.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class ChildInfoForm {
    public String nickname;
    public String gender = Child.MALE;
    public String birthday;
    public String avatarName;
    public String avatarUrl;
}
