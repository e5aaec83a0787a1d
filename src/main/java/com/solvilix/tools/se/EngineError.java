/*
 * Carries an integer code and a message as an immutable value that can cross processes as a
 * Parcelable: writeToParcel stores the code and then the message, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.solvilix.tools.se;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * Error passed across processes and to EngineListener.onError. When SolvilixEngineClient raises it,
 * code is one of the CODE_ constants below.
 */
@Keep
public class EngineError implements Parcelable {

    /**
     * SolvilixEngineClient raises this when the engine halts with an interruption.
     */
    public static final int CODE_EXCEPTION         = 1313; // 录音被中断
    public static final int CODE_INVALID_INPUT     = 1314; // 评测结果为空
    public static final int CODE_INVALID_RECORD    = 1317; // 录音时长过短

    public final int code;
    public final String message;

    public EngineError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
    }

    /**
     * The reads must mirror writeToParcel, so a new field has to be added to both methods at the
     * same position.
     */
    protected EngineError(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<EngineError> CREATOR = new Parcelable.Creator<EngineError>() {
        @Override
        public EngineError createFromParcel(Parcel source) {
            return new EngineError(source);
        }

        @Override
        public EngineError[] newArray(int size) {
            return new EngineError[size];
        }
    };
}
