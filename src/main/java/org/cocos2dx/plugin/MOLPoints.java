/*
 * Payment plugin wrapping MOLPayment. configDeveloperInfo keeps the application code and, on the
 * main thread, builds the payment object with test mode off. payForProduct sends "wallet" requests
 * to pay, which charges a fixed USD amount, and "pin" requests to paybyrate, which uses a virtual
 * currency rate. Any other payType starts nothing. Both callbacks store the returned amount and
 * currency in static fields and turn the SDK result code into 0, 1 or 2 for IAPWrapper.
 * getPayReceipt builds its JSON from whatever the last callback stored.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;

import java.util.Hashtable;

public class MOLPoints implements InterfaceIAP{
	static final  String Result_Success  = "A10000"; 
	static final  String Result_TimeOut  = "A10001";
	static final  String Result_User_CancelPayment  = "A10002";//取消支付
	protected static String TAG = "MOLPoints";
	private static MOLPoints mAdapter = null;
	private static String lx_appcode;
	MOLPayment molPayment;
	/**
	 * PRICE and CURRENCY are static, overwritten by every payment callback, and empty until the
	 * first one arrives.
	 */
	private static String PRICE = "";
	private static String CURRENCY = "";
	private static boolean isDebug = false;
	private Context mContext = null;
	public MOLPoints(Context context) {
		this.mContext = context;
		mAdapter = this;
	}
	
    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		final String Secret_Key = cpInfo.get("SecretKey");
		final String Application_Code = cpInfo.get("ApplicationCode");
		lx_appcode = Application_Code;
		Log.i("lx_secret_key","Application_Code" + Application_Code);
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				initSDK(Secret_Key,Application_Code);
			}
		});
		
	}
	public void initSDK(String secretkey,String applicationcode) {
		// Must run before payForProduct, because pay and paybyrate both use molPayment.
		molPayment=new MOLPayment(mContext, secretkey,applicationcode);
		MOLPayment.setTestMode(false);        
	}
	
	@Override
	public void payForProduct(Hashtable<String, String> cpInfo) {	
		Log.i("MOLPoints--------", "INFO:"+cpInfo.toString());
		final String PayType = cpInfo.get("payType");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Only "wallet" and "pin" start a payment; any other value produces no SDK call
				// and no pay result.
				if (PayType.equals("wallet")) {
					pay(cpInfo);
				}else if (PayType.equals("pin")) {
					paybyrate(cpInfo);
				}
			}
		}); 
		
	}
	
	private void pay(Hashtable<String, String> curInfo){
		Log.i("lx_pay_wallet","info:" + curInfo.toString());
		
		final String order = curInfo.get("productOrder");
		final String price = curInfo.get("productPrice");
		final String name  = curInfo.get("productName");
		final String roleid = curInfo.get("roleid");
		Bundle inputBundle = new Bundle();
		inputBundle.putString("referenceId", order);
		// The price string becomes cents, and the +0.5 rounds away float error. For example,
		// "4.99" gives about 498.99997, plus 0.5 is 499.49997, which casts to 499.
		inputBundle.putLong("amount", (int)(Float.parseFloat(price)*100+0.5));
		inputBundle.putString("currencyCode", "USD");
        inputBundle.putString("description", name);
        inputBundle.putString("customerId", roleid);
        Log.i("lx_canshu", "order:" + order
        		+ "price:" + price
        		+ "name:" + name
        		+ "roleid:" + roleid
        		+ "app_code:   " + lx_appcode);
        molPayment.pay(mContext, inputBundle, new PaymentListener() {
            public void onBack(int action, Bundle outputBundle) {  
                Log.i("lx_canshu", "order:" + order
                		+ "price:" + price
                		+ "name:" + name
                		+ "roleid:" + roleid
                		+ "price: " + outputBundle.getLong("amount")/100
                		+ "currency: " + outputBundle.getString("currencyCode"));
                // The SDK returns the amount in cents; dividing by 100.0 turns 499 into "4.99".
                PRICE=""+(outputBundle.getLong("amount")/100.0);
                CURRENCY=outputBundle.getString("currencyCode");
                Log.i("MOLPoints--------", "PRICE:" + PRICE+" CURRENCY:" + CURRENCY);
                SendPayResult(outputBundle.getString("result"),outputBundle.getString("resultInfo"));
            }
        });
	}
	
	private void paybyrate(Hashtable<String, String> curInfo){
		final String order = curInfo.get("productOrder");
		final String roleid = curInfo.get("roleid");

		Bundle inputBundle = new Bundle();
		inputBundle.putString("referenceId", order);
		inputBundle.putString("virtualCurrencyName", "เพชร");
		// No amount is sent here; the order is described by a fixed rate of 60, and the amount
		// comes back in the callback.
		inputBundle.putFloat("virtualCurrencyRate", 60f);
        inputBundle.putString("description", "เติมเงินเกมส์");
        inputBundle.putString("customerId", roleid);
        molPayment.pay(mContext, inputBundle, new PaymentListener() {
            public void onBack(int action, Bundle outputBundle) {           
                PRICE=""+(outputBundle.getLong("amount")/100.0);
                CURRENCY=outputBundle.getString("currencyCode");
                Log.i("MOLPoints--------", "PRICE:" + PRICE+" CURRENCY:" + CURRENCY);
                SendPayResult(outputBundle.getString("result"),outputBundle.getString("resultInfo"));
            }
        });	
	}
	
	private void SendPayResult(String result,String resultinfo){
		Log.i("MOLPoints--------", "PayResult:" + result);
		// Any code other than success or user cancel, timeout included, falls to the default and
		// reports failure (1).
		switch (result) {
		case Result_Success:
			payResult(0, resultinfo);
			break;
		case Result_User_CancelPayment:
			payResult(2, resultinfo);
			break;
		default:
			payResult(1, resultinfo);
			break;
		}	
	}

	@Override
	public void setDebugMode(boolean isDebugMode) {
		isDebug = isDebugMode;
	}

	@Override
	public String getSDKVersion() {
		return "2.2.1";
	}

	@Override
	public String getPluginVersion() {
		return "0.2.0";
	}
	
	private static void payResult(int ret, String msg) {
		 IAPWrapper.onPayResult(mAdapter, ret, msg);		
	}	
	@Override
	public boolean canRequestProducts() {
		return false; //是否请求商品
	}
	
	/**
	 * Returns JSON such as {"price":"4.99","currency":"USD"}, built from the last callback's
	 * values.
	 */
	@Override
	public String getPayReceipt() {
		//获取支付返回信息
		return "{\"price\":\""+PRICE+"\",\"currency\":\""+CURRENCY+"\"}";
	}
}
