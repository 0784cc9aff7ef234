/*
 * Forwards the payment plugins' pay results and product lists, through static methods that any
 * plugin may call, to the one listener the game has set. When no listener is set, each result is
 * only written to the debug log and goes no further.
 */
package org.cocos2dx.plugin;

import android.util.Log;

import java.util.Hashtable;
import java.util.List;

// Hands the payment plugins' results on to the game that loaded them.
public class IAPWrapper {
	private static final String TAG = "IAPWrapper";
	/**
	 * One listener serves every plugin in the process; a second setResultListener call replaces
	 * the first, and passing null brings back log-only handling.
	 */
	private static IAPResultListener sListener = null;

	public interface IAPResultListener {
		public void onPayResult(InterfaceIAP plugin, int ret, String msg);
		public void onRequestProduct(InterfaceIAP plugin, int ret, List<Hashtable<String, String>> products);
	}

	public static void setResultListener(IAPResultListener listener) {
		sListener = listener;
	}

	public static void onPayResult(InterfaceIAP plugin, int ret, String msg) {
		if (sListener == null) {
			Log.d(TAG, "onPayResult " + plugin + " : " + ret + " " + msg);
		} else {
			sListener.onPayResult(plugin, ret, msg);
		}
	}

	public static void onRequestProduct(InterfaceIAP plugin, int ret, List<Hashtable<String, String>> products) {
		if (sListener == null) {
			Log.d(TAG, "onRequestProduct " + plugin + " : " + ret + " " + products);
		} else {
			sListener.onRequestProduct(plugin, ret, products);
		}
	}
}
