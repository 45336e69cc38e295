/*
 * Holds stateless helpers for the app's Android plumbing: starting and checking LockScreenService
 * and ScheduleRegistService, listing launchable apps, and storing PNG images in the private files
 * directory. Each helper gets what it needs from the given Context or from App.getAppContext().
 * saveBitmapToInternalStorage appends ".png" to the name, while loadImageFromStorage and
 * getLockScreenImage use the name as given, so readers must pass the full file name.
 */
package com.sv.svl.l.appcommon.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import androidbase.log.LOG;

import com.sv.svl.l.appbase.application.App;
import com.sv.svl.l.appcommon.dt.AppListDT;
import com.sv.svl.l.business.lockscreen.LockScreenService;
import com.sv.svl.l.business.schedule.ScheduleRegistService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Utiles {

    /**
     * Both services call startForeground, so from Oreo on they are started as foreground services.
     */
    public static void startLockScreenService(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, LockScreenService.class));
    }

    public static void startScheduleRegistService(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, ScheduleRegistService.class));
    }

    public static boolean isLockScreenServiceRunningCheck(Context context) {
        return isServiceRunning(context, LockScreenService.class);
    }

    public static boolean isScheduleRegistServiceRunningCheck(Context context) {
        return isServiceRunning(context, ScheduleRegistService.class);
    }

    /**
     * Compares fully qualified class names against each service that ActivityManager reports, and
     * Integer.MAX_VALUE asks for an uncapped list. From Android 8 on, getRunningServices returns
     * only the caller's own services, and both services checked here belong to this app.
     */
    private static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every launcher activity, sorted by its label.
     */
    public static ArrayList<AppListDT> getAppList(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppListDT> list = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Adds one entry per launcher activity, so a package with two launcher activities appears
        // twice.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            list.add(new AppListDT(info.activityInfo.packageName, info.loadLabel(pm).toString(), info.loadIcon(pm)));
        }
        Collections.sort(list, new Comparator<AppListDT>() {
            @Override
            public int compare(AppListDT a, AppListDT b) {
                // Sorts by label, ignoring case, so "camera" comes before "Maps".
                return a.getAppName().compareToIgnoreCase(b.getAppName());
            }
        });
        return list;
    }

    /**
     * Writes name + ".png" into the app's files directory; loadImageFromStorage and deleteFile
     * find it there.
     */
    public static void saveBitmapToInternalStorage(Bitmap bitmap, String name) {
        // MODE_PRIVATE replaces any existing file of the same name. Quality 100 has no effect for
        // lossless PNG. Exceptions are logged, not thrown, so a failed write returns normally.
        try (FileOutputStream out = App.getAppContext().openFileOutput(name + ".png", Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static File loadImageFromStorage(String fileName) {
        // Only builds the path inside the files directory and does not check that the file exists.
        return App.getAppContext().getFileStreamPath(fileName);
    }

    /**
     * Path of the lock-screen picture saved under that name in the files directory.
     */
    public static String getLockScreenImage(String fileName) {
        return App.getAppContext().getFileStreamPath(fileName).getAbsolutePath();
    }
}
