/*
 * Schedules are written and read in schedule.realm, which is opened with the byte key the app
 * keeps as the scheduleEncryptBytes setting in the default Realm. The helper gives tests a
 * Calendar from day(), fills a row from it with at(), and writes or reads rows with store() and
 * all(). store() and all() each open the realm for a single call and close it again.
 */
package com.sv.svl.l.business.schedule;

import com.sv.svl.l.appcommon.realm.SettingRealm;

import java.util.Calendar;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/** Schedules as the create screen stores them, in the app's encrypted schedule.realm. */
final class Schedules {

    static byte[] key() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // findFirst gives null when the setting row is missing, so this throws until the app
            // has created the key.
            return realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").findFirst().getByteValue();
        }
    }

    /**
     * The caller must close the returned Realm; each caller here does so with try-with-resources.
     */
    private static Realm open() {
        return Realm.getInstance(new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(key()).build());
    }

    /** A timed schedule from this day and time on, repeating on the given days ("mon", ...) if any. */
    static ScheduleRealm at(String desc, Calendar when, String... days) {
        ScheduleRealm row = new ScheduleRealm();
        // The description is also the primary key, so storing two rows with the same text keeps
        // one row, holding the last one written.
        row.setPk(desc);
        row.setDesc(desc);
        row.setIsTime(true);
        row.setHour(when.get(Calendar.HOUR_OF_DAY));
        row.setMinute(when.get(Calendar.MINUTE));
        // Calendar months start at 0, so 1 is added before the app's encoding.
        row.setYmdhm(ScheduleUtil.combineYmdhm(when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1,
                when.get(Calendar.DAY_OF_MONTH), row.getHour(), row.getMinute()));
        // Each named day sets repeat and adds its flag to those already set; with no days the row
        // stays a one-off.
        for (String day : days) {
            row.setRepeat(true);
            row.setSun(row.isSun() || "sun".equals(day));
            row.setMon(row.isMon() || "mon".equals(day));
            row.setTue(row.isTue() || "tue".equals(day));
            row.setWed(row.isWed() || "wed".equals(day));
            row.setThu(row.isThu() || "thu".equals(day));
            row.setFri(row.isFri() || "fri".equals(day));
            row.setSat(row.isSat() || "sat".equals(day));
        }
        return row;
    }

    static void store(ScheduleRealm... rows) {
        try (Realm realm = open()) {
            realm.executeTransaction(r -> {
                for (ScheduleRealm row : rows) {
                    r.copyToRealmOrUpdate(row);
                }
            });
        }
    }

    static List<ScheduleRealm> all() {
        try (Realm realm = open()) {
            // The rows are copied out so they stay readable after the Realm closes.
            return realm.copyFromRealm(realm.where(ScheduleRealm.class).findAll());
        }
    }

    /** A day and time relative to now: days from today, at hour:minute. */
    static Calendar day(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // add rolls over month ends, so day(-1, 12, 0) on the 1st gives noon on the previous
        // month's last day.
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the millisecond time equals an alarm's trigger
        // time exactly.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
