/*
 * Event carrying one book id in a public, non-final field set by the constructor.
 */
package com.solvilix.fairies.common.event;

import android.support.annotation.Keep;

@Keep
public class FreeSpeakEvent {
  public String bookId;

  public FreeSpeakEvent(String bookId) {
    this.bookId = bookId;
  }
}
