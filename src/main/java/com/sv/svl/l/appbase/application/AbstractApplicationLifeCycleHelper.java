/*
 * Turns two separate signals into paired callbacks. A UI_HIDDEN trim reported through
 * handleOnTrimMemory marks the app as in the background, and the next onActivityResumed clears
 * that mark. The shared inBackground flag makes each callback fire once per transition.
 */
package com.sv.svl.l.appbase.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;

/**
 * Tells when the app goes to the background (onTrimMemory with TRIM_MEMORY_UI_HIDDEN, handed in
 * by App) and when it comes back (the next activity resumed after that).
 */
public abstract class AbstractApplicationLifeCycleHelper implements Application.ActivityLifecycleCallbacks {

	/**
	 * Starts false, so a resume before any hidden trim fires nothing. Repeated UI_HIDDEN trims are
	 * ignored until a resume clears the flag.
	 */
	private boolean inBackground = false;

	/**
	 * Registers itself in the constructor, so a subclass is active as soon as it is built.
	 */
	public AbstractApplicationLifeCycleHelper(App app) {
		app.registerActivityLifecycleCallbacks(this);
	}

	protected abstract void applicationEnteredForeground();

	protected abstract void applicationEnteredBackground();

	public void handleOnTrimMemory(int level) {
		if (ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN == level && !inBackground) {
			inBackground = true;
			applicationEnteredBackground();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (inBackground) {
			inBackground = false;
			applicationEnteredForeground();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
