/*
 * Java handle to a native audio tape from the "yase" library, built empty with duration limits,
 * from a file path, or from a slice of 16-bit PCM samples. Callers append samples with burn, close
 * the tape with burnSealingWax, query its state and length, and export it as WAV or AAC,
 * optionally normalized toward a loudness level in decibels. The public writers only turn a File
 * into an absolute path and pick the normalization flag and level before calling the private
 * native writers. Audio is fixed to 16-bit mono PCM at a sample rate reported by native code,
 * which TapeRecorder uses to set up capture.
 */
package com.solvilix.yase;

import android.support.annotation.NonNull;

import java.io.File;

public class Tape {

    static {
        // Same library as GraderFactory; System.loadLibrary ignores a library already loaded by
        // the same class loader.
        System.loadLibrary("yase");
    }

    public Tape(float a_synchDuration, float a_pauseDuration) {

        // Delegates to the full native constructor with fixed values for the four extra parameters
        // and the mode.
        jniTape = newTape(a_synchDuration, a_pauseDuration, 0, 1, 0, 1, 0x06);
    }

    public Tape(File a_file) {

        jniTape = newTape( a_file.getAbsolutePath() );
    }

    public Tape(@NonNull final short[] a_audio, int a_offset, int a_length) {

        // a_offset and a_length pick the slice of a_audio handed to native code; nothing checks
        // the range on the Java side.
        jniTape = newTape(a_audio, a_offset, a_length);
    }

    public Tape(float a_synchDuration,
                float a_pauseDuration,
                float a_other,
                float a_other1,
                float a_other2,
                float a_other3,
                int a_mode) {

        jniTape = newTape(a_synchDuration, a_pauseDuration, a_other, a_other1, a_other2, a_other3, a_mode);
    }

    /**
     * TapeRecorder passes the count returned by AudioRecord.read as steps and treats false as the
     * end of recording.
     */
    public native boolean burn(@NonNull final short[] samples, int offset, int steps);

    public double loudnessGain(){
        return loudnessGain(STANDARD_LOUDNESS_LEVEL);
    }

    public boolean writeToWavFile(File a_file){
        // Passes false for normalization along with the standard level.
        return writeToWavFile(a_file.getAbsolutePath(), false, STANDARD_LOUDNESS_LEVEL);
    }

    public boolean writeNormalizedLoudnessDataToWavFile(File a_file, double dbValue){
        // dbValue is the target level in decibels, for example -18.0 for the standard level.
        return writeToWavFile(a_file.getAbsolutePath(), true, dbValue);
    }

    public boolean writeNormalizedLoudnessDataToWavFile(File a_file){
        return writeNormalizedLoudnessDataToWavFile(
                a_file, STANDARD_LOUDNESS_LEVEL);
    }

    public boolean writeToAACFile(File file){
        return writeToAACFile(file.getAbsolutePath(), false, STANDARD_LOUDNESS_LEVEL);
    }

    public boolean writeNormalizedLoudnessDataToAACFile(File file, double dbValue){
        return writeToAACFile(file.getAbsolutePath(), true, dbValue);
    }

    public boolean writeNormalizedLoudnessDataToAACFile(File file){
        return writeNormalizedLoudnessDataToAACFile(
                file, STANDARD_LOUDNESS_LEVEL);
    }

    /**
     * TapeRecorder calls this on its worker thread before notifying onSealing.
     */
    public native void burnSealingWax();
    public native void synchronize();
    public native boolean isLive();
    public native boolean isDataDrained();
    public native boolean isPauseDurationOverflowed();
    public native boolean isSynchDurationOverflowed();
    public native boolean isTotalDurationOverflowed();
    public native float seconds();

    public native @NonNull short[] audioData();
    public native double loudnessGain(double dbValue);

    /**
     * No finalizer is defined, so the native tape is freed only if callers call dispose.
     */
    public native void dispose();

    public static final int SampleFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;
    public static final int ChannelConfig = android.media.AudioFormat.CHANNEL_IN_MONO;
    /**
     * A float literal widened to double; -18.0 is exactly representable, so the value is exactly
     * -18.0.
     */
    public static final double STANDARD_LOUDNESS_LEVEL = -18.0f;

    private static native long newTape(float a_synchDuration, float a_pauseDuration, float a_other,
                                           float a_other1, float a_other2, float a_other3, int a_mode);

    private static native long newTape(@NonNull final short[] a_audio, int a_offset, int a_length);
    private static native long newTape(@NonNull String filePath);
    private native boolean writeToWavFile(@NonNull String filePath, boolean normalized, double dbValue);
    private native boolean writeToAACFile(@NonNull String filePath, boolean normalized, double dbValue);

    private final long jniTape;

    /**
     * Queried by TapeRecorder each time it sizes and opens an AudioRecord.
     */
    public static native int SampleRate();
}
