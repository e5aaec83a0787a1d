/*
 * Holds a user's names, ids, avatar string and family. setUserFromUserDetail copies fields from a
 * V3BayUserApi.UserDetail, storing the id both as long and as string, and setChild creates a
 * Family when none exists before placing the child first.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import com.solvilix.fairies.common.api.V3BayUserApi;

@Keep
public class User {
    public String nickname;
    public String userIdStr;
    public String userName;
    public String avatarUrls;
    public Family family;

    public long userId;

    public void setUserFromUserDetail(V3BayUserApi.UserDetail detail) {
        nickname = detail.nickname;
        avatarUrls = detail.avatarUrl;
        userId = detail.idInt;
        userIdStr = detail.id;
        userName = detail.username;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public void setChild(Child child) {
        // Creating the Family here lets setChild work on a fresh User; the new Family starts with
        // null id and parents.
        if (null == family) {
            family = new Family();
        }
        family.setChild(child);
    }
}
