/*
 * Model pairing a name with a value, plus an optional extra string that stays null when the
 * two-argument constructor is used.
 */
package com.fenvitro.unified.sdk.data.model;

public class EventRule extends BaseModel {
  public String name;
  public String value;
  public String extra;

  public EventRule(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public EventRule(String name, String value, String extra) {
    this.name = name;
    this.value = value;
    this.extra = extra;
  }
}
