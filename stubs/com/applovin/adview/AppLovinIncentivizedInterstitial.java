// Stand-in for AppLovin's rewarded video, in the form that the plugin calls.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {
	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public boolean isAdReadyToDisplay() {
		return AppLovinSdk.isInitialized();
	}
}
