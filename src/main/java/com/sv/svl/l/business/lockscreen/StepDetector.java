package com.sv.svl.l.business.lockscreen;

/**
 * Counts steps from raw accelerometer samples (m/s², any phone orientation, any sample rate).
 * Gravity is the samples low-passed over about a second; the acceleration along gravity, minus
 * gravity itself, is smoothed over a few tens of milliseconds. A step is a rise above
 * STEP_THRESHOLD after the signal has been below zero (the down half of the previous stride), at
 * most one per MIN_STEP_INTERVAL_NS.
 */
public class StepDetector {

    private static final float GRAVITY_TIME_CONSTANT_SEC = 1.0f;
    private static final float SMOOTH_TIME_CONSTANT_SEC = 0.05f;
    private static final float STEP_THRESHOLD = 0.6f;
    private static final long MIN_STEP_INTERVAL_NS = 250000000L;

    private float[] gravity;
    private float vertical = 0;
    private boolean armed = false;
    private long lastTimeNs;
    private long lastStepTimeNs = 0;

    private StepListener listener;

    public void registerListener(StepListener listener) {
        this.listener = listener;
    }

    public void updateAccel(long timeNs, float x, float y, float z) {
        float[] accel = { x, y, z };
        if (null == gravity) {
            gravity = accel;
            lastTimeNs = timeNs;
            return;
        }

        float dt = (timeNs - lastTimeNs) / 1e9f;
        lastTimeNs = timeNs;
        float gravityWeight = dt / (GRAVITY_TIME_CONSTANT_SEC + dt);
        for (int i = 0; i < 3; i++) {
            gravity[i] += gravityWeight * (accel[i] - gravity[i]);
        }
        float gravityNorm = SensorFilter.norm(gravity);
        if (0 == gravityNorm) {
            return;
        }

        float along = SensorFilter.dot(SensorFilter.normalize(gravity), accel) - gravityNorm;
        vertical += dt / (SMOOTH_TIME_CONSTANT_SEC + dt) * (along - vertical);

        if (vertical < 0) {
            armed = true;
        } else if (armed && vertical > STEP_THRESHOLD && timeNs - lastStepTimeNs > MIN_STEP_INTERVAL_NS) {
            armed = false;
            lastStepTimeNs = timeNs;
            if (null != listener) {
                listener.step(timeNs);
            }
        }
    }
}
