package com.sv.svl.l.business.lockscreen;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertEquals;

/**
 * Feeds StepDetector a 100 Hz accelerometer series from a tilted phone: 2 s held still, then 10 s
 * of walking at 1.9 steps/s (bounce with a harmonic, sway and sensor noise); and a series of
 * standing still only.
 */
public class StepDetectorTest {

	private static final float G = 9.81f;
	private static final float[] UP = { 0.3f, 0.9f, 0.3f };

	@Test
	public void walkingCountsEachStepAndStandingStillNone() {
		assertEquals(19, countSteps(1.9));
		assertEquals(0, countSteps(0));
	}

	/** stepHz 0 means standing still. */
	private int countSteps(double stepHz) {
		final int[] steps = { 0 };
		StepDetector detector = new StepDetector();
		detector.registerListener(new StepListener() {
			@Override
			public void step(long timeNs) {
				steps[0]++;
			}
		});

		float[] up = SensorFilter.normalize(UP);
		float[] side = SensorFilter.normalize(SensorFilter.cross(up, new float[] { 1, 0, 0 }));
		Random noise = new Random(7);
		long startNs = 5000000000L;
		for (int i = 0; i < 1200; i++) {
			double t = Math.max(0, i / 100.0 - 2);
			double phase = 2 * Math.PI * stepHz * t;
			double bounce = 2.5 * Math.sin(phase) + 0.8 * Math.sin(2 * phase + 0.5);
			double sway = 0.7 * Math.sin(phase / 2);
			float[] a = new float[3];
			for (int k = 0; k < 3; k++) {
				a[k] = (float) ((G + bounce) * up[k] + sway * side[k] + 0.15 * noise.nextGaussian());
			}
			detector.updateAccel(startNs + i * 10000000L, a[0], a[1], a[2]);
		}
		return steps[0];
	}
}
