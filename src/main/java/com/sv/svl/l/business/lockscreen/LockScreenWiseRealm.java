/*
 * Realm row for one lock screen saying. Lombok generates getters, and setters that return this, so
 * the service builds each row in one chained expression.
 */
package com.sv.svl.l.business.lockscreen;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter @Setter @Accessors( chain = true )
public class LockScreenWiseRealm extends RealmObject
{
  /**
   * insertOrUpdate replaces rows by this key.
   */
  @PrimaryKey
  private String key_nm;
  private String author;
  private String ment;
  private int version;
  private int version_last;
  private String locale;

  @Override
  public String toString()
  {
    return super.toString() + ", key_nm : " + key_nm + ", author : " + author + ", ment : " + ment
      + ", version : " + version + ", version_last : " + version_last + ", locale : " + locale;
  }
}
