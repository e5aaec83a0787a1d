/*
 * Decides whether compatible playback is needed by searching the device's codec list for a
 * non-software video/avc decoder.
 */
package com.solvilix.tools.media.compat;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Compatible playback is offered on devices without a hardware H.264 decoder.
 */
public class MediaCompat {

    public static boolean isCompatRequired(Context context) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            // Encoders and names starting with OMX.google. or c2.android. are skipped; the first
            // other decoder listing video/avc gives false, and finding none gives true.
            if (!info.isEncoder() && !info.getName().startsWith("OMX.google.") && !info.getName().startsWith("c2.android.")) {
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase("video/avc")) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
