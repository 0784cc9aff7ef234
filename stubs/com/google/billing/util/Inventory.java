// Stand-in for the in-app billing helper's inventory, which no registry serves:
// the purchases owned and the product details asked for.
package com.google.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();
	final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

	public boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuDetails.get(sku);
	}
}
