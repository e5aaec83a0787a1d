/*
 * Supplies the achievement presenter with the cached login state and the pieces of a share: the
 * page address for a book and its cover decoded from local storage. It keeps no state of its own
 * and reads everything from UserCache and the file system through the inherited context.
 */
package com.solvilix.fairies.biz.learning.free.speak.achievement.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;

/**
 * Login state and what a share of the finished book carries.
 */
public class FreeSpeakAchievementModelImpl extends SBMvpModel {

    public FreeSpeakAchievementModelImpl(Context context) {
        super(context);
    }

    public boolean isLoggedIn() {
        return UserCache.isUserLogin(context);
    }

    /**
     * The page of this child's reading of the book.
     */
    public String getShareUrl(String bookId) {
        // child_id is appended only when a child is cached. bookId b1 with child id 7 ends the
        // query in book_id=b1&child_id=7; without a child it ends in book_id=b1. bookId is
        // appended as given, without encoding.
        Child child = UserCache.child(context);
        return "https://www.app.example/fennec/free-book/share?book_id=" + bookId
                + (child == null ? "" : "&child_id=" + child.id);
    }

    /**
     * The cached cover picture, or null when it was never fetched.
     */
    public Bitmap loadCover(String coverName) {
        // An empty or null name returns null without touching the disk. Otherwise the file is
        // looked up in dir 4 under MediaFileNames.toFileName(coverName), and decodeFile returns
        // null when that file is missing or cannot be decoded. Decoding runs on the calling
        // thread.
        if (TextUtils.isEmpty(coverName)) return null;
        return BitmapFactory.decodeFile(new File(StorageUtils.getDirPath(4), MediaFileNames.toFileName(coverName)).getPath());
    }
}
