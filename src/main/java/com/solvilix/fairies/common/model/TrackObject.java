/*
 * Tracking payload with a shareUrl; code and domain start with fixed defaults.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class TrackObject {
    public String code = "TRACK_CODE";
    public String shareUrl;
    public String domain = "tracker.example";
}
