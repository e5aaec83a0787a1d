/*
 * Bundles three paged Objects results, for Topic, UserCampaign and LockedSeries, into one value
 * filled through the constructor, which stores the given references as they are, nulls included.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class ChantsHomeWrapper {
    public Objects<Topic> chantsVideo;
    public Objects<UserCampaign> userCampaigns;
    public Objects<LockedSeries> lockedSeries;

    public ChantsHomeWrapper(Objects<Topic> chantsVideo,
    		Objects<UserCampaign> userCampaigns,
    		Objects<LockedSeries> lockedSeries) {
    	this.chantsVideo = chantsVideo;
    	this.userCampaigns = userCampaigns;
    	this.lockedSeries = lockedSeries;
    }
}
