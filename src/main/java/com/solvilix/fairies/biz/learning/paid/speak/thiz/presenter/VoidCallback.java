/*
 * Event handler with no input; SpeakPresenterImpl answers it by submitting all records.
 */
package com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter;

import com.solvilix.tools.mvp.EventHandler;

public interface VoidCallback extends EventHandler<Void, Void> {
}
