package com.sv.svl.l.business.lockscreen;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Each method opens its own Realm and returns a sentinel (-1, "" or nothing) when context is null;
 * context is otherwise unused.
 */
public class StepProfitableUtil {

    // sts 0 인 profitable의 개수 반환, context가 null이면 -1
    public static int getProfitableCount_whereSts0(Context context) {
        if (context == null) return -1;


        int count = 0;
        try (final Realm realm = getDefaultRealm()) {
            RealmResults<StepProfitableRealm> results = realm.where(StepProfitableRealm.class)
                    .equalTo("sts", 0)
                    .findAll();

            if (results != null) {
                if (results.size() > 0) count = results.size();
            }
            realm.close();
        }

        return count;
    }

    // sts 0 인 profitable 중 가장 먼저 넣은 것의 포인트 return, 없으면 ""
    public static String getPoint_where_sts0(Context context) {
        // Returned as text so "" can mean no row; a point of 150 comes back as "150".
        if (context == null) return "";


        String point = "";
        try (final Realm realm = getDefaultRealm()) {
            RealmResults<StepProfitableRealm> results = realm.where(StepProfitableRealm.class)
                    .equalTo("sts", 0)
                    .findAll()
                    .sort("insert_timestamp", Sort.ASCENDING);

            if (results != null) {
                if (results.size() > 0) point = String.valueOf(results.get(0).getPoint());
            }
        }

        return point;
    }


    // sts 0 인 profitable 중 가장 먼저 넣은 것의 sts를 1로 update
    public static void stsUpdate_0to1(Context context) {
        if (context == null) return;

        try (final Realm realm = getDefaultRealm()) {
            RealmResults<StepProfitableRealm> results = realm.where(StepProfitableRealm.class)
                    .equalTo("sts", 0)
                    .findAll()
                    .sort("insert_timestamp", Sort.ASCENDING);

            if (results != null) {
                if (results.size() > 0) {
                    // setSts on a managed object must run inside this transaction, or Realm
                    // throws.
                    realm.beginTransaction();

                    // Only the oldest row moves to 1; later ones wait for further calls.
                    StepProfitableRealm newStepProfitable1 = results.get(0).setSts(1);

                    realm.insertOrUpdate(newStepProfitable1);

                    realm.commitTransaction();
                    realm.close();
                }
            }
        }
    }

    // sts 1 인 profitable 을 db에 데이터 넣었을때 시간으로 sort 해서 가장 최신 시간 반환, 없으면 -1
    public static long getInsertTimestamp_whereSts1(Context context) {
        if (context == null) return -1;

        long timestamp = -1;
        try (final Realm realm = getDefaultRealm()) {
            RealmResults<StepProfitableRealm> results = realm.where(StepProfitableRealm.class)
                    .equalTo("sts", 1)
                    .findAll()
                    .sort("insert_timestamp", Sort.DESCENDING);

            if (results != null) {
                if (results.size() > 0) timestamp = results.get(0).getInsert_timestamp();
            }
            realm.close();
        }

        return timestamp;
    }

    /**
     * Callers must close the result; the fallback can delete stored rows when the schema needs
     * migration.
     */
    public static Realm getDefaultRealm() {
        Realm realm;
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            // if the default instance can't be opened, fall back to a config that deletes the realm when migration is needed
            RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
            realm = Realm.getInstance(config);
        }
        return realm;
    }
}
