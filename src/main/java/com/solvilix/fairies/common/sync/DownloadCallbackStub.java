/*
 * Callback receiver whose methods all do nothing; subclasses override only the events they need.
 */
package com.solvilix.fairies.common.sync;

public class DownloadCallbackStub extends DownloadCallback.Stub {

    @Override
    public void onStart() {

    }

    @Override
    public void onTaskComplete(DownloadTask task) {

    }

    @Override
    public void onError(DownloadTask task, String message) {

    }

    @Override
    public void onComplete() {

    }
}
