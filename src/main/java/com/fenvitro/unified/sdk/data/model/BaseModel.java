/*
 * Empty common superclass for the data model classes EventKey and EventRule.
 */
package com.fenvitro.unified.sdk.data.model;

public class BaseModel {

  public BaseModel() {
  }
}
