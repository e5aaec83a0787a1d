/*
 * Event handler taking a chapter index; SpeakPresenterImpl answers it by showing that chapter's
 * sentence page.
 */
package com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter;

import com.solvilix.tools.mvp.EventHandler;

public interface ShowPageCallback extends EventHandler<Integer, Void> {
}
