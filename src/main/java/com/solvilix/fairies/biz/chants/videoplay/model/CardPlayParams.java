/*
 * Plain data carrier with public fields and no logic, shared by both kinds of card the player
 * handles. Every field starts out null or zero except unlockType, whose "NULL" default leaves an
 * object built without setting it playable.
 */
package com.solvilix.fairies.biz.chants.videoplay.model;

import java.util.List;

/**
 * What the card player shows and plays: a video (type 273) or a video-book (type 546). Travels as
 * JSON in the player's intent.
 */
public class CardPlayParams {
    public int type;
    public String id;
    public String title;
    public String chineseTitle;
    public String description;
    public List<String> videoUrls;
    public String videoName;
    /** Local video file (StorageUtils dir 2). */
    public String videoPath;
    public List<String> coverUrls;
    public String coverName;
    /** Local cover file (StorageUtils dir 4). */
    public String coverPath;
    /** "NULL" (playable) or the way to unlock, e.g. "SHARE_MOMENT". */
    public String unlockType = "NULL";
}
