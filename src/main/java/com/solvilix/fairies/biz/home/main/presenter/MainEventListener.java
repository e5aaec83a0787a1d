/*
 * Declares the callbacks that the home screen's list rows report to the presenter: book and video
 * taps by position, series "more" links, and the course entry.
 */
package com.solvilix.fairies.biz.home.main.presenter;

import com.solvilix.fairies.biz.home.main.adapter.item.BookItem;
import com.solvilix.fairies.biz.home.main.adapter.item.VideoItem;
import com.solvilix.tools.mvp.MvpPresenter;

public interface MainEventListener extends MvpPresenter {

  void startCardPlay(BookItem item);

  void onBookClick(BookItem from, int pos);

  void onVideoMoreClick(VideoItem item);

  void onVideoClick(VideoItem from, int pos);

  void onCourseMoreClick();
}
