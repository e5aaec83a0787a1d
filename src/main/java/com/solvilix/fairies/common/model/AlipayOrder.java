/*
 * Holds order info and a redirectTo target, both as plain strings.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class AlipayOrder {
    public String orderInfo;
    public String redirectTo;
}
