/*
 * Base model that adds a user lookup to BaseMvpModel.
 */
package com.solvilix.fairies.common.mvp;

import android.content.Context;

import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.User;
import com.solvilix.tools.mvp.model.BaseMvpModel;

public abstract class SBMvpModel extends BaseMvpModel implements SBModelContract {

    public SBMvpModel(Context context) {
        super(context);
    }

    /**
     * Reads the user from UserCache on each call, using the context held by BaseMvpModel; nothing
     * is stored here.
     */
    public User getUser() {
        return UserCache.user(context);
    }
}
