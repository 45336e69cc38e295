/*
 * A Realm entity with one row per package name, which is its primary key, plus a string held in
 * sts.
 */
package com.sv.svl.l.appcommon.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmAppList extends RealmObject {

  @PrimaryKey private String appPackge;
  private String sts;

  public RealmAppList() {
  }

  public String getAppPackge() {
    return appPackge;
  }

  /**
   * Realm does not allow the primary key of a managed object to change, so set this only before
   * the object is stored.
   */
  public void setAppPackge(String appPackge) {
    this.appPackge = appPackge;
  }

  public String getSts() {
    return sts;
  }

  public void setSts(String sts) {
    this.sts = sts;
  }
}
