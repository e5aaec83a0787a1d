/*
 * Immutable event carrying one book id, held in a final field set at construction.
 */
package com.solvilix.fairies.common.event;

import android.support.annotation.Keep;

@Keep
public class FreeBookEvent {
  public final String bookId;

  public FreeBookEvent(String bookId) {
    this.bookId = bookId;
  }
}
