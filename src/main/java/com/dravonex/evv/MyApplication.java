/*
 * Tracks whether the app has left the foreground, using a static visibility flag set by
 * activityResumed and activityPaused together with a timer. startActivityTransitionTimer arms a
 * task that sets wasInBackground after 2000 ms. Calling stopActivityTransitionTimer within that
 * window cancels the task, so a quick switch between activities leaves wasInBackground false.
 */
package com.dravonex.evv;

import android.app.Application;

import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {
    public static boolean activityVisible;
    public boolean wasInBackground;
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;
	
	private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
	
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
	
	public void startActivityTransitionTimer() {
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            // Runs on the Timer's own background thread, not on the main thread.
            public void run() {
                MyApplication.this.wasInBackground = true;
            }
        };

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }
	
	public void stopActivityTransitionTimer() {
		if (this.mActivityTransitionTimerTask != null) {
			this.mActivityTransitionTimerTask.cancel();
		}

		if (this.mActivityTransitionTimer != null) {
			this.mActivityTransitionTimer.cancel();
		}
	 
		this.wasInBackground = false;
    }
}
