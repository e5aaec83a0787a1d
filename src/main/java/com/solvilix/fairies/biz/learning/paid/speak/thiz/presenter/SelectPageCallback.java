/*
 * Event handler taking a chapter index; SpeakPresenterImpl answers it by selecting that chapter.
 */
package com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter;

import com.solvilix.tools.mvp.EventHandler;

public interface SelectPageCallback extends EventHandler<Integer, Void> {
}
