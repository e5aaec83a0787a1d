/*
 * Empty marker event: receivers react to its type alone, and @Keep stops shrinking from removing
 * it.
 */
package com.solvilix.fairies.common.event;

import android.support.annotation.Keep;

@Keep
public class LogoutEvent {
}
