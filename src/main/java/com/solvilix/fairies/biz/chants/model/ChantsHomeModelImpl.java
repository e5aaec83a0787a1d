/*
 * Supplies the chants home presenter with data: topic lists from the topic API, local file paths
 * for caching media by URL, and placeholder images.
 */
package com.solvilix.fairies.biz.chants.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.api.service.TopicApi;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.util.FileNameHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ChantsHomeModelImpl extends SBMvpModel implements ChantsHomeModel {

    public ChantsHomeModelImpl(Context context) {
        super(context);
    }

    @Override
    public Observable<Objects<Topic>> loadTopics(int boardId) {
        // Passes the board id on to the shared TopicApi instance, together with the fixed
        // arguments 10 and 100.
        return TopicApi.getInstance(context).fetchTopics(boardId, 10, 100);
    }

    @Override
    public String getCachePath(String url) {
        // FileNameHelper turns the URL into a file name inside storage directory 4. Only a path is
        // built here; this method creates no file itself.
        File file = new File(StorageUtils.getDir(4), FileNameHelper.getFileName(url));
        return file.getAbsolutePath();
    }

    @Override
    public List<Drawable> getPlaceholders() {
        // Each call builds a new list holding the two drawables in a fixed order.
        List<Drawable> placeholders = new ArrayList<>();
        placeholders.add(ContextCompat.getDrawable(context, R.drawable.eo));
        placeholders.add(ContextCompat.getDrawable(context, R.drawable.en));
        return placeholders;
    }
}
