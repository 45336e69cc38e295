/*
 * Callback interface whose step method receives a timestamp in nanoseconds.
 */
package com.sv.svl.l.business.lockscreen;

public interface StepListener {
    void step(long timeNs);
}
