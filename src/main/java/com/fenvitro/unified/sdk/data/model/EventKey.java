/*
 * Model holding a single public, mutable string key.
 */
package com.fenvitro.unified.sdk.data.model;

public class EventKey extends BaseModel {
  public String key;

  public EventKey(String key) {
    this.key = key;
  }
}
