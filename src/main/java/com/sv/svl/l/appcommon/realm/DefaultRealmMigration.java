/*
 * Upgrades a Realm database from schema version 0. It adds eleven columns to the existing
 * SettingRealm class and fills them in for every row already stored. Three of those columns copy
 * values from SharePref, one depends on whether LockScreenBGUtil finds a lock-screen background,
 * and the rest are fixed constants. It then creates three new classes, each with a primary key.
 * The Context given to the constructor is read only inside the per-row transform, so it must still
 * be usable when Realm runs the migration.
 */
package com.sv.svl.l.appcommon.realm;

import android.content.Context;

import com.sv.svl.l.appcommon.common.SharePref;
import com.sv.svl.l.business.lockscreen.LockScreenBGUtil;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class DefaultRealmMigration implements RealmMigration {
  /**
   * Passed to SharePref and LockScreenBGUtil while existing SettingRealm rows are converted.
   */
  private Context mContext;

  public DefaultRealmMigration(Context context) {
    mContext = context;
  }

  /**
   * Realm calls this when the stored version differs from the configured one. Only oldVersion 0
   * has a branch, so a file at any other older version keeps its schema as it is, and newVersion
   * is never read.
   */
  @Override
  public void migrate(DynamicRealm realm,
      long oldVersion,
      long newVersion) {

    RealmSchema schema = realm.getSchema();

    //<<----------------------------------------------------------------------------
    // 최초 버전
    if (oldVersion == 0) {

      // All addField calls have to come before transform; otherwise the setters in apply would
      // name columns that do not exist yet. transform then runs apply once for each SettingRealm
      // row.
      schema.get("SettingRealm")
          .addField("connectWalkSensorActivityName", String.class)
          .addField("countDownTimeMain", long.class)
          .addField("countDownInterval", long.class)
          .addField("popupAdOn", boolean.class)
          .addField("isServiceCheck", boolean.class)
          .addField("isOnlyCachingAd", boolean.class)
          .addField("userAgent", String.class)
          .addField("backGroundImgName", String.class)
          .addField("isLampRefresh", boolean.class)
          .addField("isLockscreenBackgroundRefresh", boolean.class)
          .addField("isLockscreenStatusBar", boolean.class)
          .transform(new RealmObjectSchema.Function() {
            @Override
            public void apply(DynamicRealmObject obj) {

              obj.setLong("countDownTimeMain", SharePref.getInstance(mContext).getCountDownTimeMain());
              obj.setLong("countDownInterval", SharePref.getInstance(mContext).getCountDownInterval());
              obj.setBoolean("popupAdOn", SharePref.getInstance(mContext).getPopupAdOn(false));
              // These flags are fixed values for every migrated row, whatever the preferences
              // hold.
              obj.setBoolean("isServiceCheck", false);
              obj.setBoolean("isOnlyCachingAd", true);
              obj.setString("userAgent", SharePref.getInstance(mContext).getUserAgent());

              // backGroundImgName gets the fixed file name when isExist returns true, and the
              // literal "N" otherwise.
              if (LockScreenBGUtil.isExist(mContext)) {
                obj.setString("backGroundImgName", "supervank_back_user_main.jpg");
              } else {
                obj.setString("backGroundImgName", "N");
              }
              obj.setBoolean("isLampRefresh", false);

              // An empty string is written rather than leaving the new column unset.
              obj.setString("connectWalkSensorActivityName", "");
              obj.setBoolean("isLockscreenBackgroundRefresh", false);
              obj.setBoolean("isLockscreenStatusBar", false);
            }
          });

      // 즐겨찾기 리스트
      schema.create("RealmBookmarkAppList")
          .addField("appPackge", String.class, FieldAttribute.PRIMARY_KEY)
          .addField("vorder", int.class)
          .addField("viewType", int.class)
          .addField("incrementKey", long.class);

      //Iconlist
      schema.create("RealmIconList")
          .addField("pageNumber", int.class, FieldAttribute.PRIMARY_KEY)
          .addField("viewType", int.class)
          .addField("vorder", int.class);

      //Mainpage
      schema.create("RealmMainPage")
          .addField("vorder", int.class, FieldAttribute.PRIMARY_KEY)
          .addField("pageNumber", int.class);
    }
    //>>----------------------------------------------------------------------------

  }
}
