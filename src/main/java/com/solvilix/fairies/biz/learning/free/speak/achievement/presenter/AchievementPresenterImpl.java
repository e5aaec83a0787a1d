/*
 * Drives the achievement panel. onCreate caches the view, subscribes to its panel events and
 * registers an IntegerCallback through registerEventHandler, whose values become the shown
 * progress. A share needs the book from setBook and builds a ShareContent from it and the model.
 * The view field is the shared state: onDestroy releases audio and clears it, and every handler
 * returns early once it is null.
 */
package com.solvilix.fairies.biz.learning.free.speak.achievement.presenter;

import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.speak.achievement.model.FreeSpeakAchievementModelImpl;
import com.solvilix.fairies.biz.learning.free.speak.achievement.view.FreeSpeakAchievementView;
import com.solvilix.fairies.common.mvp.SBMvpPresenter;
import com.solvilix.fairies.common.share.wechat.ShareContent;

/**
 * Shows the stars the review hands over through IntegerCallback: a guest gets the login prompt, a
 * user the share buttons. The prompt closes the panel and opens the login; once logged in, the
 * review finishes again and shows the panel anew.
 */
public class AchievementPresenterImpl extends SBMvpPresenter<FreeSpeakAchievementModelImpl, FreeSpeakAchievementView>
        implements AchievementPresenter {

    private FreeSpeakAchievementView view;
    /**
     * Null until setBook is called; share returns without effect while it is.
     */
    private ReviewFreeBook book;

    @Override
    protected void onCreate() {
        view = getView(FreeSpeakAchievementView.class);
        view.setEventListener(new ShareEventListener() {
            @Override
            public void onClose() {
                close();
            }

            @Override
            public void onShareFriends() {
                share(true);
            }

            @Override
            public void onShareMoments() {
                share(false);
            }
        });
        registerEventHandler(new IntegerCallback() {
            @Override
            public void onResult(Integer stars) {
                showStars(stars);
            }
        });
    }

    private void showStars(int stars) {
        if (view == null) return;
        // Login state is read on every call, so a user who has logged in since the last one gets
        // share buttons; the prompt and the buttons are never shown together.
        boolean loggedIn = getModel().isLoggedIn();
        FreeSpeakAchievementView.AchievementState state = new FreeSpeakAchievementView.AchievementState();
        state.progress = stars;
        state.showLoginPrompt = !loggedIn;
        state.showShare = loggedIn;
        // The panel is made visible before the state is applied.
        view.setAchievementVisible(true);
        view.showAchievement(state);
    }

    private void close() {
        if (view == null) return;
        // The panel is hidden first; a guest is then sent to login, while a logged-in user only
        // sees the panel close.
        view.setAchievementVisible(false);
        if (!getModel().isLoggedIn()) {
            view.openLogin();
        }
    }

    /**
     * timeline true goes to a WeChat chat, false to Moments (WechatShare's reading of the flag).
     */
    private void share(boolean timeline) {
        if (view == null || book == null) return;
        ShareContent content = new ShareContent();
        // The title embeds book.title; the description is a fixed line.
        content.title = "我读完了英文绘本《" + book.title + "》，快来听听吧～";
        content.description = "读绘本，学英语";
        content.url = getModel().getShareUrl(book.bookId);
        // book.coverUrl is passed as the cover name, and the thumbnail is null when no cached
        // cover decodes.
        content.thumbnail = getModel().loadCover(book.coverUrl);
        content.timeline = timeline;
        // The finished content goes to the view through startCardPlay.
        view.startCardPlay(content);
    }

    @Override
    public void setBook(ReviewFreeBook book) {
        this.book = book;
    }

    @Override
    protected void onDestroy() {
        // Clearing view makes every later callback return early.
        if (view != null) {
            view.releaseAudio();
            view = null;
        }
    }
}
