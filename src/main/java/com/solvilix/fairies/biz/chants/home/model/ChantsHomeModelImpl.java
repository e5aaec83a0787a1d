/*
 * Implements the chants home data operations. Network calls go to the API that FairyClient builds
 * from the context held by the base model, and their Observables are returned unchanged. Local
 * file paths are resolved through StorageUtils and MediaFileNames. The file and login methods run
 * synchronously on the calling thread.
 */
package com.solvilix.fairies.biz.chants.home.model;

import android.content.Context;

import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.LockedSeries;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.model.UserCampaign;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ChantsHomeModelImpl extends SBMvpModel implements ChantsHomeModel {

    public ChantsHomeModelImpl(Context c) {
        super(c);
    }

    @Override
    public Observable<Objects<Topic>> loadTopics(int offset) {
        // Passes the caller's offset through unchanged; the other two arguments are the same fixed
        // values on every call.
        return FairyClient.createApi(this.context).fetchTopic2(offset, 10, 100);
    }

    @Override
    public String getCachedFilePath(String audioUrl) {
        // Turns the URL into a file name with MediaFileNames and puts it in one storage directory;
        // getFallbackFilePath uses the same name in a different directory, so one URL maps to two
        // candidate paths.
        return new File(StorageUtils.getDirPath(4), MediaFileNames.toFileName(audioUrl)).getAbsolutePath();
    }

    @Override
    public String getFallbackFilePath(String audioUrl) {
        return new File(StorageUtils.getDirPath(2), MediaFileNames.toFileName(audioUrl)).getAbsolutePath();
    }

    @Override
    public Observable<Objects<UserCampaign>> getUserCampaigns() {
        return FairyClient.createApi(this.context).getUserCampaigns2();
    }

    @Override
    public Observable<Objects<LockedSeries>> getLockedSeries() {
        return FairyClient.createApi(this.context).getLockedSeries();
    }

    @Override
    public Observable<FreeUserBook> getFreeUserBook(String seriesId) {
        return FairyClient.createApi(this.context).createFreeUserBooks2(seriesId);
    }

    /**
     * Reads the serialized list of unlocked videos; an empty list if it can't be read.
     */
    @Override
    public List<String> getUnlockedVideos() {
        // Starts as an empty list so that an exception below still leaves an empty result to
        // return.
        List<String> list = new ArrayList<>();
        File unlockedVideoFile = new File(StorageUtils.getDirPath(8, "UNLOCKED_VIDEOS"), "UNLOCKED_VIDEOS");
        try {
            ObjectInputStream fileInputStream = new ObjectInputStream(new FileInputStream(unlockedVideoFile));
            // The stored object is cast to a list of strings without checking its contents; a
            // missing file, an unreadable stream or a stored object that is not a list all end in
            // the catch block.
            list = (List<String>) fileInputStream.readObject();
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public boolean isLoggedIn() {
        return UserCache.isUserLogin(this.context);
    }
}
