/*
 * Wraps a native grading engine from the "yase" library. The factory builds a native depository
 * from the app's assets, and each Grader holds a native handle made from a text and an optional
 * word list. Grader methods pass that handle to static natives to read the text, district bounds
 * and a resolved Grade, or to bind a Tape. Neither class defines a finalizer, so freeing native
 * handles relies on callers invoking dispose.
 */
package com.solvilix.yase;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class GraderFactory {

    static {
        // Runs in the static initializer so the natives below are bound before any constructor
        // runs.
        System.loadLibrary("yase");
    }

    public GraderFactory(Context context) {

        mAssetManager = context.getAssets();
        jniDepository = newDepository(mAssetManager);
    }

    public Grader getGrader(@NonNull String text, @Nullable String rubbishWords){

        Grader theGrader = new Grader(text, rubbishWords);
        return theGrader;
    }

    public native void dispose();

    public final class Grader {

        public Grader(@NonNull String t, @Nullable String rw){

            // takeGrader is an instance native called on the enclosing factory, so each Grader is
            // tied to the factory that built it.
            jniGrader = takeGrader(t, rw);
        }

        public void dispose(){
            // jniGrader keeps its value afterwards, so call no other method on this Grader once
            // disposed.
            discardGrader(jniGrader);
        }

        @NonNull
        public String text(){
            return graderText(jniGrader);
        }

        public int countOfDistricts(){
            return graderCountOfDistricts(jniGrader);
        }

        public int lowerBoundOfDistrict(int a_district){
            return graderLowerBoundOfDistrict(jniGrader, a_district);
        }

        public int upperBoundOfDistrict(int a_district){
            return graderUpperBoundOfDistrict(jniGrader, a_district);
        }

        @NonNull
        public String text(int a_district){
            // Bounds are substring indices, begin inclusive and end exclusive; bounds 4 and 9 on
            // "the quick fox" give "quick".
            return text().substring(lowerBoundOfDistrict(a_district), upperBoundOfDistrict(a_district));
        }

        public void bindTape(@Nullable Tape obj){
            graderBindTape(jniGrader, obj);
        }

        @Nullable
        public Grade resolve(){

            // A null array means no grade; a non-null one is wrapped as is.
            byte[] gd = graderResolve(jniGrader);
            if(null != gd) return new Grade( gd );
            else return null;
        }

        private final long jniGrader;
    }

    public static final class Grade {

        private Grade(byte[] gd){
            encodedData = gd;
        }

        public byte global(){
            // The last byte is the global value; an empty array throws
            // ArrayIndexOutOfBoundsException.
            return encodedData[ encodedData.length - 1 ];
        }

        public byte district(int index) {
            // No range check beyond the array's own; for data {3, 7, 5}, district(1) is 7 and
            // global() is 5.
            return encodedData[index];
        }

        private final byte[] encodedData;
    }

    private native long takeGrader(String a_text, String a_rubbishWords);

    private native void discardGrader(long a_grader);

    private static native long         newDepository(AssetManager a_am);
    private static native String       graderText(long a_grader);
    private static native int          graderCountOfDistricts(long a_grader);
    private static native int          graderLowerBoundOfDistrict(long a_grader, int a_index);
    private static native int          graderUpperBoundOfDistrict(long a_grader, int a_index);
    private static native void         graderBindTape(long a_grader, Tape a_tape);
    private static native byte[]       graderResolve(long a_grader);

    private final long jniDepository;
    private final AssetManager mAssetManager;
}
