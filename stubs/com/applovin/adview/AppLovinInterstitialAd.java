// Stand-in for AppLovin's interstitial, whose static calls the served SDK lacks:
// a plain dialog in the ad's place.
package com.applovin.adview;

import android.app.AlertDialog;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
	public static boolean isAdReadyToDisplay(Context context) {
		return AppLovinSdk.isInitialized();
	}

	public static void show(Context context) {
		new AlertDialog.Builder(context)
				.setMessage("This dialog stands in for an AppLovin ad.")
				.setPositiveButton("Close", null)
				.show();
	}
}
