/*
 * A field-less event whose type alone carries the message; @Keep stops shrinkers from removing it.
 */
package com.solvilix.fairies.common.event;

import android.support.annotation.Keep;

@Keep
public class SBNightModeEvent {
    public SBNightModeEvent() {
    }
}
