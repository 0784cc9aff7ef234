/*
 * Owns the static activity-result hub that plugins register with, and runs work on the main thread
 * by posting it to the main Looper.
 */
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	private static final ActivityEventListener sActivityEventListener = new ActivityEventListener();

	public static ActivityEventListener getActivityEventListener() {
		return sActivityEventListener;
	}

	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
