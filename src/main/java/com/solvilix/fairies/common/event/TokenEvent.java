/*
 * Event wrapping one token string, readable only through getValue; unlike its neighbours it has no
 * @Keep.
 */
package com.solvilix.fairies.common.event;

public class TokenEvent {
  private String value;
  public TokenEvent(String token) {
    this.value = token;
  }
  public String getValue() {
    return value;
  }
}
