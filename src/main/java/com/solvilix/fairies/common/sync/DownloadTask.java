/*
 * Describes one file to download: candidate URLs, a target path and an optional Parcelable extra,
 * passed across processes as a Parcelable.
 */
package com.solvilix.fairies.common.sync;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask implements Parcelable {

    public List<String> urls;
    public String path;
    public Parcelable extra;

    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        public DownloadTask createFromParcel(Parcel source) {
            return parseFromParcel(source);
        }

        public DownloadTask[] newArray(int size) {
            return newTaskArray(size);
        }

        public DownloadTask parseFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        public DownloadTask[] newTaskArray(int size) {
            return new DownloadTask[size];
        }
    };

    public DownloadTask() {
        // A task built directly starts with an empty URL list. A task read from a parcel takes
        // whatever list was written, which can be null.
        urls = new ArrayList<>();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order of path, urls and extra must match readFromParcel exactly, or fields are
     * read into the wrong slots.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeStringList(urls);
        dest.writeParcelable(extra, flags);
    }

    protected DownloadTask(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        path = in.readString();
        urls = in.createStringArrayList();
        // The extra is loaded with this class's class loader, so its class must be visible to that
        // loader.
        extra = in.readParcelable(DownloadTask.class.getClassLoader());
    }
}
