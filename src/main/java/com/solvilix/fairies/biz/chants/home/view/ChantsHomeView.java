/*
 * Lists what the chants home presenter can ask of its screen: filling and appending the row list,
 * unlocking a video, launching card play, URLs and work pages, managing a download service
 * binding, and refreshing or handling login state.
 */
package com.solvilix.fairies.biz.chants.home.view;

import com.solvilix.fairies.biz.chants.home.adapter.MainAdapter;
import com.solvilix.fairies.biz.chants.home.callback.ChantsListener;
import com.solvilix.fairies.biz.chants.videoplay.model.CardPlayParams;
import com.solvilix.fairies.common.cview.rv.LoadingListener;
import com.solvilix.fairies.common.model.ChantsHomeWrapper;
import com.solvilix.fairies.common.mvp.MvpView;
import com.solvilix.fairies.common.sync.DownloadTask;

import java.util.List;

public interface ChantsHomeView extends MvpView<ChantsListener> {

    void setListener(LoadingListener<ChantsHomeWrapper> listener);

    void removeVideo(String videoKey);

    void setItems(List<MainAdapter.ItemModel> topics);

    void hideLoading();

    void startCardPlay(CardPlayParams params);

    void appendItems(List<MainAdapter.ItemModel> topics);

    void openUrl(String msg);

    /**
     * The shown implementation binds the download service on the first call and reuses that
     * binding until unbindDownloadService is called.
     */
    void startDownload(List<DownloadTask> task);

    void unbindDownloadService();

    void refreshUserInfo();

    void startWorkShow(String workId);

    void showLoginError(String msg);
}
