/*
 * Data holder for a campaign link URL and its image name, URL and cache string.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class UserCampaign {
    public String url;
    public String imageName;
    public String imageUrl;
    public String imageCache;
}
