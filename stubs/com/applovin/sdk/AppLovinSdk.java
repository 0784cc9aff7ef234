// Stand-in for the AppLovin ads SDK (the served versions lack the calls that the plugin
// makes); no ad service is rebuilt.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	private static boolean sInitialized = false;

	public static void initializeSdk(Context context) {
		sInitialized = true;
	}

	// An ad is ready once the SDK has been initialized.
	public static boolean isInitialized() {
		return sInitialized;
	}
}
