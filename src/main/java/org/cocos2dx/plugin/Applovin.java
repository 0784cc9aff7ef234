/*
 * Ad plugin that starts the AppLovin SDK on the main thread when developer info arrives, and on a
 * show request displays an interstitial if either a rewarded video or an interstitial reports it
 * is ready. Hiding, point queries and spending do nothing beyond debug logging. A static debug
 * flag, set through setDebugMode, controls whether LogD writes anything, and it is shared by every
 * instance.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.Hashtable;

public class Applovin implements InterfaceAds {

	private static final String LOG_TAG = "Applovin";
	private static boolean isDebug = false;
	private Activity activity = null;

	public Applovin(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException; both SDK
		// initialization and showing ads use this activity.
		activity = (Activity) context;
	}
	
	protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(LOG_TAG, msg);
        }
    }
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The devInfo entries are ignored; only the activity is needed, and the call is
				// posted to the main thread.
				AppLovinSdk.initializeSdk(activity);
			}
		});
	}

	@Override
	public void showAds(Hashtable<String, String> adsInfo, int pos) {
        // A new incentivized object is created on each call only to ask whether a rewarded video
        // is ready; adsInfo and pos are not used.
        AppLovinIncentivizedInterstitial myIncent = AppLovinIncentivizedInterstitial.create( activity );
        boolean isReadyToShow = myIncent.isAdReadyToDisplay();

        // A ready rewarded video also leads to showing the interstitial
        if ( !isReadyToShow && !AppLovinInterstitialAd.isAdReadyToDisplay( activity ) )
        {
        	LogD("No ads is available to display.");
        }else
        {
        	// Reached when either check passes, so a ready rewarded video alone still leads to the
        	// interstitial show call.
        	AppLovinInterstitialAd.show( activity );
        }
	}

	@Override
	public void hideAds(Hashtable<String, String> adsInfo) {
		// none
	}

	@Override
	public void queryPoints() {
		LogD("Admob not support query points!");
	}

	@Override
	public void spendPoints(int points) {
		LogD("Admob not support spend points!");
	}

	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "5.4.0";
	}

	@Override
	public String getPluginVersion() {
		return "0.2.0";
	}
}
