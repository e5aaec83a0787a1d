/*
 * Exposes one native string-to-string function; its library loads when the class initializes.
 */
package com.solvilix.bays4;

public class Bays4Handler {
    public static native String handle(String str);

    static {
        System.loadLibrary("bays5");
    }
}
