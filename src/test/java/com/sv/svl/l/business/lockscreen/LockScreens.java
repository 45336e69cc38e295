package com.sv.svl.l.business.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.sv.svl.l.Host;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/** The system's part the lock-screen tests share: screen and sensor events. */
public final class LockScreens {

    private LockScreens() {
    }

    /** The screen goes off. */
    public static Activity screenOff(Host host) {
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        return host.follow();
    }

    /** The device has this sensor (the step counter also as a system feature); call before the service starts. */
    public static void sensor(Host host, int type) {
        if (type == Sensor.TYPE_STEP_COUNTER) {
            shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        }
        shadowOf(sensors(host)).addSensor(ShadowSensor.newInstance(type));
    }

    /** The sensor reports these values at this time (nanoseconds since boot). */
    public static void event(Host host, int type, long timeNs, float... values) {
        SensorManager sensors = sensors(host);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setTimestamp(timeNs).setValues(values).build());
    }

    private static SensorManager sensors(Host host) {
        return (SensorManager) host.app.getSystemService(android.content.Context.SENSOR_SERVICE);
    }
}
