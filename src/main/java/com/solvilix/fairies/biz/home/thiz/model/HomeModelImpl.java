/*
 * Implements the home model by reading the login flag from UserCache and requesting the family
 * through the API client, both with the context kept by SBMvpModel.
 */
package com.solvilix.fairies.biz.home.thiz.model;

import android.content.Context;

import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.mvp.SBMvpModel;

import rx.Observable;

public class HomeModelImpl extends SBMvpModel implements HomeModel {

    public HomeModelImpl(Context context) {
        super(context);
    }

    @Override
    public boolean isLoggedIn() {
        return UserCache.isUserLogin(context);
    }

    @Override
    public Observable<Family> fetchFamily() {
        return FairyClient.createApi(context).fetchFamily2();
    }
}
