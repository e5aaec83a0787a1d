/*
 * Data holder with a single public token string, kept intact under shrinking by @Keep.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class AccountToken {
    public String token;
}
