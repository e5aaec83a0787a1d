/*
 * Data holder for a child profile; gender is a plain string, with MALE and FEMALE as the values
 * ChildInfoForm uses, and birthday is kept unparsed.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Child {
    public static final String MALE = "MALE";
    public static final String FEMALE = "FEMALE";
    public String id;
    public String nickname;
    public String gender;
    public String birthday;
    public String avatarName;
    public List<String> avatarUrls;
}
