package org.cocos2dx.plugin;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

// The game's Activity hands each onActivityResult to PluginWrapper's listener,
// which hands it on to every listener that a plugin registered with it.
public class ActivityEventListener {
	private final List<ActivityEventListener> mListeners = new ArrayList<ActivityEventListener>();

	public void addListener(ActivityEventListener listener) {
		mListeners.add(listener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
