// Stand-in for the MOL payment SDK, which no registry serves. MOL's payment
// service is not rebuilt: every payment answers unpaid, unless a test's own
// call sets the next answer.
package com.mol.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class MOLPayment {
	public static final String RESULT_NOT_PAID = "A19999";
	private static String sNextResult = RESULT_NOT_PAID;

	public MOLPayment(Context context, String secretKey, String applicationCode) {
	}

	public static void setTestMode(boolean testMode) {
	}

	// Only a test calls this: "A10000" (paid) or "A10002" (cancelled) for the next payment.
	public static void setNextResult(String result) {
		sNextResult = result;
	}

	public void pay(Context context, Bundle input, final PaymentListener listener) {
		final Bundle output = new Bundle();
		output.putLong("amount", input.getLong("amount", 0));
		output.putString("currencyCode", input.getString("currencyCode"));
		output.putString("result", sNextResult);
		output.putString("resultInfo", RESULT_NOT_PAID.equals(sNextResult)
				? "The payment was not made: no MOL service here." : "MOL answered " + sNextResult);
		sNextResult = RESULT_NOT_PAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onBack(0, output);
			}
		});
	}
}
