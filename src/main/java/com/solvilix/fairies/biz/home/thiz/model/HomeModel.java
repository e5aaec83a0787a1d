/*
 * Model contract for the home screen: it reports whether a user is logged in and fetches the
 * family record as an Rx Observable.
 */
package com.solvilix.fairies.biz.home.thiz.model;

import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.mvp.SBModelContract;

import rx.Observable;

public interface HomeModel extends SBModelContract {

    boolean isLoggedIn();

    Observable<Family> fetchFamily();
}
