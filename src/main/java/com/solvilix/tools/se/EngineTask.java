/*
 * Describes one recording request, made up of the text, the time limit and the output file path.
 * It writes these three fields to a Parcel as a string, a long and a string, and the Parcel
 * constructor reads them back in that same order.
 */
package com.solvilix.tools.se;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class EngineTask implements Parcelable {

    /**
     * 评测的文本
     */
    public String data;
    /**
     * 最长录音时长 毫秒
     */
    public long durationMs;
    /**
     * 录音文件路径
     */
    public String recordPath;

    /**
     * SolvilixEngineClient passes data and recordPath to the engine's start call, and it stops the
     * engine once the total recorded time passes durationMs.
     */
    public EngineTask(String data, long durationMs, String recordPath) {
        this.data = data;
        this.durationMs = durationMs;
        this.recordPath = recordPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.data);
        dest.writeLong(this.durationMs);
        dest.writeString(this.recordPath);
    }

    protected EngineTask(Parcel in) {
        this.data = in.readString();
        this.durationMs = in.readLong();
        this.recordPath = in.readString();
    }

    public static final Parcelable.Creator<EngineTask> CREATOR = new Parcelable.Creator<EngineTask>() {
        @Override
        public EngineTask createFromParcel(Parcel source) {
            return new EngineTask(source);
        }

        @Override
        public EngineTask[] newArray(int size) {
            return new EngineTask[size];
        }
    };
}
