/*
 * Keeps one process-wide list of open activities so they can be closed together. Screens are added
 * once and can be removed and finished one at a time. They can also all be finished at once, which
 * empties the list. exitApp does that and then kills the process.
 */
package com.melrenia.wearheart.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens. Each screen adds itself in onCreate and closes through
 * finishActivity; logout, login and password changes close every screen at once.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public void addActivity(Activity activity) {
		// A repeated add is ignored, so each activity appears at most once and one remove takes it
		// out completely.
		if (!activityStack.contains(activity))
			activityStack.add(activity);
	}

	/** Removes the activity from the stack and finishes it. */
	public void finishActivity(Activity activity) {
		if (activity == null)
			return;
		activityStack.remove(activity);
		// Skipping finish() on an activity that is already finishing avoids finishing it twice
		// when it closed itself first.
		if (!activity.isFinishing())
			activity.finish();
	}

	public void finishAllActivities() {
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing())
				activity.finish();
		}
		// The list is cleared only after the loop, since removing entries while iterating over
		// them would break the iteration.
		activityStack.clear();
	}

	/** Closes every screen and then ends the app's process. */
	public void exitApp() {
		finishAllActivities();
		// The process is killed only after every activity in the list was asked to finish.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
