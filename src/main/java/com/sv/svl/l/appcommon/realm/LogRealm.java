/*
 * A Realm entity holding one log entry. The constructor stamps it with the creation time in
 * milliseconds, a readable date and time string, the OS API level and the app version name and
 * code, so the caller usually sets only the message. Each setter except setSystemTime returns
 * this, so calls can be chained.
 */
package com.sv.svl.l.appcommon.realm;

import com.sv.svl.l.appbase.application.App;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.GregorianCalendar;

public class LogRealm extends RealmObject {

  /**
   * The primary key is the creation time in milliseconds, so two entries made in the same
   * millisecond share a key.
   */
  @PrimaryKey private long systemTime;
  private String ymdhm;
  private String msg; // 어떤함수에서 발생 메시지
  private int osBuildVersion;
  private String appVersion;
  private int appVersionCode;

  public LogRealm() {

    this.systemTime = System.currentTimeMillis();
    // Month is zero-based in Calendar, hence the +1. No part is zero-padded, so March at 9:05
    // shows month 3 and time 9:5. Each part comes from a fresh calendar instance.
    this.ymdhm = GregorianCalendar.getInstance().get(GregorianCalendar.YEAR)
        + "-"
        + (GregorianCalendar.getInstance().get(GregorianCalendar.MONTH) + 1)
        + "-"
        + GregorianCalendar.getInstance().get(GregorianCalendar.DAY_OF_MONTH)
        + "_"
        + GregorianCalendar.getInstance().get(GregorianCalendar.HOUR_OF_DAY)
        + ":"
        + GregorianCalendar.getInstance().get(GregorianCalendar.MINUTE);
    this.osBuildVersion = android.os.Build.VERSION.SDK_INT;
    // The App singleton must already exist before any LogRealm is constructed.
    this.appVersion = App.getInstance().getAppVersion();
    this.appVersionCode = App.getInstance().getAppVersionCode();
  }

  public long getSystemTime() {
    return systemTime;
  }

  public void setSystemTime(long systemTime) {
    this.systemTime = systemTime;
  }

  public String getYmdhm() {
    return ymdhm;
  }

  public LogRealm setYmdhm(String ymdhm) {
    this.ymdhm = ymdhm;
    return this;
  }

  public String getMsg() {
    return msg;
  }

  public LogRealm setMsg(String msg) {
    this.msg = msg;
    return this;
  }

  public int getOsBuildVersion() {
    return osBuildVersion;
  }

  public LogRealm setOsBuildVersion(int osBuildVersion) {
    this.osBuildVersion = osBuildVersion;
    return this;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public LogRealm setAppVersion(String appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  public int getAppVersionCode() {
    return appVersionCode;
  }

  public LogRealm setAppVersionCode(int appVersionCode) {
    this.appVersionCode = appVersionCode;
    return this;
  }

  /**
   * A CRLF goes before the message, so the message always starts a new line.
   */
  @Override public String toString() {
    return super.toString()
        + " systemTime : "
        + systemTime
        + " ymdhm : "
        + ymdhm
        + ", osBuildVersion : "
        + osBuildVersion
        + ", appVersion : "
        + appVersion
        + ", appVersionCode : "
        + appVersionCode
        + "\r\n"
        +"msg : " + msg;
  }
}
