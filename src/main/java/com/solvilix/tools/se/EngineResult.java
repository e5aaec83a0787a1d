/*
 * Holds one graded attempt: the overall timings, the recognized text, an integer score and a list
 * of per-phrase results, each of which is a nested Parcelable. Both types write their fields in
 * declaration order, and each Parcel constructor reads them back in that same order, so the two
 * methods of a type must change together. The phrase list is written with writeList and rebuilt
 * with readList using the class loader of PhraseResult, which lets the receiving side find the
 * nested type.
 */
package com.solvilix.tools.se;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Grading outcome. Durations are milliseconds, and score is 0 to 100 for a gop in [0, 1].
 * SolvilixEngineClient.buildResult fills it.
 */
@Keep
public class EngineResult implements Parcelable {

    public long totalDurationMs;
    public long silenceDurationMs;
    public String sentence;
    public int score;

    /**
     * Starts empty, and the client's buildResult appends one entry for each phrase of the engine
     * model.
     */
    public List<PhraseResult> phraseResults = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.totalDurationMs);
        dest.writeLong(this.silenceDurationMs);
        dest.writeString(this.sentence);
        dest.writeInt(this.score);
        dest.writeList(this.phraseResults);
    }

    public EngineResult() { }

    protected EngineResult(Parcel in) {
        this.totalDurationMs = in.readLong();
        this.silenceDurationMs = in.readLong();
        this.sentence = in.readString();
        this.score = in.readInt();
        this.phraseResults = new ArrayList<>();
        // readList appends to the list it is given, so it fills the fresh list made just above.
        in.readList(this.phraseResults, PhraseResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<EngineResult> CREATOR = new Parcelable.Creator<EngineResult>() {
        @Override
        public EngineResult createFromParcel(Parcel source) {
            return new EngineResult(source);
        }

        @Override
        public EngineResult[] newArray(int size) {
            return new EngineResult[size];
        }
    };

    @Keep
    public static class PhraseResult implements Parcelable {

        public boolean isCorrect;

        public String phrase;

        /**
         * startIndex and endIndex are passed to String.substring on sentence, so endIndex is
         * exclusive: start 0 and end 5 on the sentence "hello world" give "hello".
         */
        public int startIndex;

        public int endIndex;

        public double gopOfPhrase;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Stored as a single byte, 1 for true and 0 for false, and the Parcel constructor
            // treats any non-zero byte as true.
            dest.writeByte(this.isCorrect ? (byte) 0x1 : (byte) 0x0);
            dest.writeString(this.phrase);
            dest.writeInt(this.startIndex);
            dest.writeInt(this.endIndex);
            dest.writeDouble(this.gopOfPhrase);
        }

        public PhraseResult() { }

        protected PhraseResult(Parcel in) {
            this.isCorrect = in.readByte() != 0x0;
            this.phrase = in.readString();
            this.startIndex = in.readInt();
            this.endIndex = in.readInt();
            this.gopOfPhrase = in.readDouble();
        }

        public static final Parcelable.Creator<PhraseResult> CREATOR = new Parcelable.Creator<PhraseResult>() {
            @Override
            public PhraseResult createFromParcel(Parcel source) {
                return new PhraseResult(source);
            }

            @Override
            public PhraseResult[] newArray(int size) {
                return new PhraseResult[size];
            }
        };
    }
}
