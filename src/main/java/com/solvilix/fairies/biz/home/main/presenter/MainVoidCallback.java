/*
 * Callback type with no argument or result, used for presenter event handlers.
 */
package com.solvilix.fairies.biz.home.main.presenter;

import com.solvilix.tools.mvp.MvpCallback;

public interface MainVoidCallback extends MvpCallback<Void, Void> {
}
