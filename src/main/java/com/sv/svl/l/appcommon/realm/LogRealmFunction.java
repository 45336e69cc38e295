package com.sv.svl.l.appcommon.realm;

import io.realm.Realm;

public class LogRealmFunction {

  public static void saveLogRealm(String msg) {

    Realm realm = null;
    try {
      realm = Realm.getDefaultInstance();
    } catch (Exception e) {
      return;
    }
    try (Realm r = realm){
      r.beginTransaction();
      // Caps the table near 100 entries by deleting the oldest before adding. Only one entry is
      // removed per call, so a count already above 100 stays above it.
      if (r.where(LogRealm.class).count() >= 100) {
        // 가장 오래된 것을 지운다 -> 생성 시간이 key 값이라 그 순으로 가져와 첫 번째를 지운다
        LogRealm log = r.where(LogRealm.class).sort("systemTime").findAll().get(0);
        log.deleteFromRealm();
      }
      LogRealm log = new LogRealm();
      log.setMsg(msg);
      r.copyToRealmOrUpdate(log);
      r.commitTransaction();
    }
  }
}
