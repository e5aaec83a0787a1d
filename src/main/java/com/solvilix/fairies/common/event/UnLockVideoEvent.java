/*
 * Event carrying a video id; the constructor sets only that, so the unlock type starts null.
 */
package com.solvilix.fairies.common.event;

import android.support.annotation.Keep;

@Keep
public class UnLockVideoEvent {

  public String videoId;

  String unLockType;

  public UnLockVideoEvent(String videoId) {
    this.videoId = videoId;
  }
}
