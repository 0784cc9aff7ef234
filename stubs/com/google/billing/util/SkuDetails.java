// Stand-in for the in-app billing helper's product details, which no registry serves.
package com.google.billing.util;

public class SkuDetails {
	private final String mSku;
	private final String mTitle;
	private final String mPrice;
	private final String mDescription;

	public SkuDetails(String sku, String title, String price, String description) {
		mSku = sku;
		mTitle = title;
		mPrice = price;
		mDescription = description;
	}

	public String getSku() {
		return mSku;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getDescription() {
		return mDescription;
	}
}
