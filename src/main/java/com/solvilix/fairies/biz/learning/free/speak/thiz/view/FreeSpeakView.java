/*
 * Marker view type for the free-speak screen; it adds nothing to MvpView.
 */
package com.solvilix.fairies.biz.learning.free.speak.thiz.view;

import com.solvilix.fairies.common.mvp.MvpView;

public interface FreeSpeakView extends MvpView {
}
