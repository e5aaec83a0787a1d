/*
 * Data holder for a level's id and name.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class Level {
    public String id;
    public String name;
}
