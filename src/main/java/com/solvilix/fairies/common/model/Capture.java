/*
 * Data holder for a url and a name, both plain strings.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class Capture {
    public String url;
    public String name;
}
