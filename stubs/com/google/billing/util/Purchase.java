// Stand-in for the in-app billing helper's purchase, which no registry serves.
package com.google.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	final String mOrderId;
	final String mSku;
	final String mToken;
	final String mDeveloperPayload;

	Purchase(String orderId, String sku, String token, String developerPayload) {
		mOrderId = orderId;
		mSku = sku;
		mToken = token;
		mDeveloperPayload = developerPayload;
	}

	// The purchase's data that a game's server checks, as one JSON string.
	public String toReceipt() {
		try {
			return new JSONObject().put("orderId", mOrderId).put("productId", mSku)
					.put("purchaseToken", mToken).put("developerPayload", mDeveloperPayload).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
