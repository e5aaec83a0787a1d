/*
 * Data holder for a parent's id, nickname and avatar URL list.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Parent {
    public String id;
    public String nickname;
    public List<String> avatarUrls;
}
