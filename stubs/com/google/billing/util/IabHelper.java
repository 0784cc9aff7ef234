// Stand-in for the in-app billing helper, which no registry serves. Google Play's
// billing service is not rebuilt: a plain store kept in the static fields below
// answers unpaid, unless a test's own call says otherwise.
package com.google.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
	public static final int IABHELPER_USER_CANCELLED = -1005;
	static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// The store stand-in: its catalogue, the purchases owned, and its next answer.
	private static final Map<String, SkuDetails> sCatalogue = new HashMap<String, SkuDetails>();
	private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();
	private static boolean sPayNextPurchase = false;
	private static int sOrderCount = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mRequestCode = -1;
	private String mPurchasingSku;
	private String mPayload;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Here the context and key are ignored, whereas the real helper keeps the key to verify each
	 * purchase's signature.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Setup here always succeeds, at once and on the caller's thread; the real helper binds to
		// the billing service, reports later, and fails where that service is missing.
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	// Of the store's own calls, only a test calls these three.
	public static void addProduct(String sku, String title, String price, String description) {
		sCatalogue.put(sku, new SkuDetails(sku, title, price, description));
	}

	public static void payNextPurchase() {
		sPayNextPurchase = true;
	}

	public static Purchase addOwnedPurchase(String sku, String payload) {
		Purchase purchase = new Purchase("order." + (++sOrderCount), sku, UUID.randomUUID().toString(), payload);
		sOwned.put(sku, purchase);
		return purchase;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		mRequestCode = requestCode;
		mPurchasingSku = sku;
		mPayload = extraData;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// The outcome comes from the static flag, not from the returned intent, which the real
		// helper reads for purchase data and signature.
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (sPayNextPurchase) {
			sPayNextPurchase = false;
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), addOwnedPurchase(mPurchasingSku, mPayload));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Payment not made."), null);
		}
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		inventory.mPurchases.putAll(sOwned);
		if (querySkuDetails) {
			for (String sku : moreSkus) {
				if (sCatalogue.containsKey(sku)) inventory.mSkuDetails.put(sku, sCatalogue.get(sku));
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final boolean owned = purchase != null && sOwned.remove(purchase.mSku, purchase);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, owned ? new IabResult(0, "Successful consume.")
						: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
			}
		});
	}
}
