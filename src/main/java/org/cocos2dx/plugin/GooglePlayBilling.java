/*
 * In-app billing plugin built on IabHelper. configDeveloperInfo records the item SKUs and then, on
 * the main thread, initSDK creates the helper and sets isSetupSuccess once setup succeeds.
 * payForProduct maps an item key to its SKU and launches the purchase flow. The activity result
 * comes back through the registered listener into the helper, and the helper calls
 * mPurchaseFinishedListener, which stores the purchase and receipt, starts a consume and reports
 * the outcome. Outcomes reach IAPWrapper as 0 for success, 1 for failure and 2 for cancel. The
 * helper, adapter, receipt and purchase are static, so results are reported under the last
 * constructed instance.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.billing.util.IabHelper;
import com.google.billing.util.IabResult;
import com.google.billing.util.Inventory;
import com.google.billing.util.Purchase;
import com.google.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GooglePlayBilling implements InterfaceIAP{
	/**
	 * The same code is passed to launchPurchaseFlow and checked in onActivityResult, so the two
	 * must stay equal for results to reach the helper.
	 */
	final static int RC_REQUEST = 10001; // arbitrary request code for the purchase dialog
	protected static String     TAG              = "GooglePlayBilling";
	/**
	 * This is static so the static nested activity listener can reach it; it stays null until
	 * initSDK runs.
	 */
	protected static IabHelper mHelper = null;
	/**
	 * This holds the last constructed instance; payResult reports every outcome under it.
	 */
	private static GooglePlayBilling mAdapter = null;
	/**
	 * Starts empty, so getPayReceipt returns "" until a purchase succeeds or a consume succeeds.
	 */
	private static String receipt = "";
	/**
	 * Set to true only in the setup callback; payForProduct refuses to start a purchase while it
	 * is false.
	 */
	private static boolean isSetupSuccess = false;
	/**
	 * Reset by each payForProduct call, so a purchase failure other than a cancel triggers rePay
	 * at most once per payment.
	 */
	private static boolean isRePayOnce = false;
	
	private static boolean isDebug = false;
	private Context mContext = null;
	/**
	 * Each productRequested run appends the details it finds, and getProducts hands this list
	 * over.
	 */
	List<Hashtable<String, String>> TProductList=new ArrayList<Hashtable<String, String>>();
	/**
	 * Maps "Item1".."ItemN" to SKUs, so a caller's productOrder must be a key such as "Item2", not
	 * a SKU.
	 */
	Hashtable<String, String> ProductOrderList=new Hashtable<String, String>();
	List<String> additionalSkuList=new ArrayList<String>();
	
	private static Purchase PurchaseInfo;
	
	public GooglePlayBilling(Context context) {
		this.mContext = context;
		mAdapter = this;
		// Without this registration, purchase dialog results would never reach
		// mHelper.handleActivityResult.
		PluginWrapper.getActivityEventListener().addListener(new GooglePlayActivityEventListener());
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
	
    @SuppressLint("NewApi")
	final static private class GooglePlayActivityEventListener extends org.cocos2dx.plugin.ActivityEventListener {

		@Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Pass on the activity result to the helper for handling
            if (requestCode == RC_REQUEST)
            {
            	Log.d(TAG, "Purchase finished.");
            	Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
            	if (mHelper == null) return;
            	// The helper returns false when it does not recognise the result, and that case is
            	// reported as a cancel (code 2).
            	if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            		// not handled by the helper, report it as canceled
            		Log.d(TAG,"!mHelper.handleActivityResult(requestCode, resultCode, data).");
            		payResult(2, "user canceled");
            	}
            	else {
            		Log.d(TAG, "onActivityResult handled by IABUtil.");
            	}	
            }
        }
	}
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo invoked!");
		// The "Key" entry is the public key later given to IabHelper.
		final String licenseKey = cpInfo.get("Key");
		
		String item_count=cpInfo.get("ItemCount");
		// ItemCount must be present and numeric, or parseInt throws NumberFormatException. For
		// example, "3" reads Item1..Item3 into both the map and the SKU list.
		int ItemCount=Integer.parseInt(item_count);
		for (int i = 1; i <= ItemCount; i++) {
			String item_key=cpInfo.get("Item"+i);
			ProductOrderList.put("Item"+i, item_key);
			additionalSkuList.add(item_key);
		}
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				initSDK(licenseKey);
			}
		});
	}
	
    public void initSDK(String publickey) {
    	Log.d(TAG, "Creating IAB helper.");
    	mHelper = new IabHelper(mContext, publickey);
        // Helper debug logging is always on, whatever isDebug says.
        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            @Override
            public void onIabSetupFinished(IabResult result)
            {
                Log.d(TAG, "Setup finished.");

                // On failure isSetupSuccess stays false, so later payments report code 2 with an
                // alert.
                if (!result.isSuccess() || mHelper == null) {
                    return;
                }
                isSetupSuccess = true;
                Log.d(TAG, "Setup successful.");
            }
        });
	}	
    
    public void requestpuchasedproduct () {
		Log.d(TAG, "---------------------------------requestpuchasedproduct-------------------.");
    	if (mHelper == null){
    		Log.d(TAG, "---------------------------------mHelper == null-------------------.");
        }
    	// Queries owned purchases only; the result goes to mGotInventoryListener.
    	mHelper.queryInventoryAsync(mGotInventoryListener);
    }
    
    public void requestproduct () {
    	 // Passing true asks for SKU details of additionalSkuList; on success productRequested
    	 // fills TProductList.
    	 mHelper.queryInventoryAsync(true, additionalSkuList,
                mQueryFinishedListener);
    }
        
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    	@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    		boolean hasUnconsumedPurchase=false;
			Log.d(TAG, "---------------------------------onQueryInventoryFinished-------------------.");
    		if (result.isFailure()) {
    			Log.d(TAG, "---------------------------------onQueryInventory failed-------------------.");
                return;
            }
    		else
    		{
    			Log.d(TAG, "---------------------------------onQueryInventory success-------------------.");
    			Log.d(TAG, inventory.toString());
        		// Only Item1..Item10 are checked, so items past ten are never found here.
        		for (int i = 1; i <= 10; i++) {
        			Log.d(TAG, "SKU_"+i);
    				String order=ProductOrderList.get("Item"+i);
    				boolean purchased = inventory.hasPurchase(order);
    				if(purchased){
    					Log.d(TAG, "inventory hasPurchase");
    					PurchaseInfo=inventory.getPurchase(order);
    					// The first owned item is consumed, and mConsumeFinishedListener reports
    					// the final result rather than this listener.
    					mHelper.consumeAsync(PurchaseInfo, mConsumeFinishedListener);
    					hasUnconsumedPurchase=true;
    					break;
    				}
				}
        		if (!hasUnconsumedPurchase) {
        			// Nothing owned was found among the checked items, so the payment is reported
        			// as failed (code 1).
        			payResult(1, "pay failed");
				}
    		}
		}
    };

    // Callback for when the product details query is finished
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            productRequested(inventory);
        }
    };
    
    private void productRequested (Inventory inventory) {
    	// Items past Item10 and SKUs without returned details are skipped.
    	for (int i = 1; i <= 10; i++) {
    		String order=ProductOrderList.get("Item"+i);
    		SkuDetails detail=inventory.getSkuDetails(order);
    		
    		if (detail != null) {
    			
    			String id = detail.getSku();
    			String name = detail.getTitle();
    			String price = detail.getPrice();
    			String desc = detail.getDescription();
    			// Filled from getPrice as well, so productLocalPrice always equals productPrice.
    			String pricelocal = detail.getPrice();
    			Hashtable<String, String> info = new Hashtable<String, String>();
           		info.put("productId", id);
           		info.put("productName", name);
           		info.put("productPrice", price);
           		info.put("productDesc", desc);
           		info.put("productLocalPrice", pricelocal);
           		TProductList.add(info);
    		}
		}
	}
    
    public void ConsumeProduct () {
    	Log.d(TAG, "---------------------------ConsumeProduct.--------------------------------------");
    	PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Consumes whatever PurchaseInfo was last stored by the purchase or inventory
				// listener.
				mHelper.consumeAsync(PurchaseInfo, mConsumeFinishedListener);
			}
		});
    }
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consume successful.");
            if(result.isSuccess())
            {
            	// On success the receipt is replaced with the consumed purchase's receipt before
            	// reporting 0.
            	receipt=purchase.toReceipt();
            	payResult(0, "Comsumed succeed");
            }
            else
            {
            	payResult(1, "Comsumed failed");
            }

        }
    };
    
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            
            if (mHelper == null){
            	payResult(1, "error");
                return;
            } 
            if (result.isFailure()) {
            	if(result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED)
            		payResult(2, "user canceled");
            	else
            	{ 
            		// On the first such failure rePay looks for an owned, unconsumed item and
            		// consumes it. A second failure reports 1.
            		if (isRePayOnce) {
            			payResult(1, "pay failed");
    				}else {
    					isRePayOnce = true;
    					rePay();
    				}
            	}
            	return;
            }
            Log.d(TAG, "Purchase successful.");
            PurchaseInfo=purchase;
            receipt=purchase.toReceipt();
            // The consume runs later on the main thread and reports its own result. A successful
            // purchase therefore reaches IAPWrapper twice: 0 here, then 0 or 1 from the consume.
            ConsumeProduct();
            payResult(0, "pay success!");
        }
    };
    
    @Override
    public void payForProduct (Hashtable<String, String> cpInfo) {
    	LogD("payForProduct invoked!");
    	String order_title = cpInfo.get("productOrder");
    	// For example, productOrder "Item2" resolves to the SKU configured for Item2.
    	final String order=ProductOrderList.get(order_title);
    	
    	isRePayOnce = false;
    	
       if (isSetupSuccess) {
    	   PluginWrapper.runOnMainThread(new Runnable() {
    			@Override
    			public void run() {
    				// The empty string is the developer payload.
    				mHelper.launchPurchaseFlow((Activity) mContext,
    						order, RC_REQUEST,
    						mPurchaseFinishedListener, "");
    			}
    		});
	} else {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				complain("Google Service not set up!");
				payResult(2, "user canceled");
			}
		});
	}
    }		

	private static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(mAdapter,ret,msg);
		LogD("GooglePlayBilling result : " + ret + " msg : " + msg);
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
    
    private void complain(String message) {
        Log.e(TAG, "**** GooglePalyBilling Error: " + message);
        alert("Error: " + message);
    }

    private void alert(String message) {
        // Showing a dialog requires mContext to be an Activity context.
        AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

	@Override
	public boolean canRequestProducts() {
		return false;
	}
	
	public boolean havePreparedProducts(){
		return !(TProductList.size()==0);
		
	}
	
	public void getProducts() {
		// Sends whatever has been collected so far; the list is empty if requestproduct has not
		// completed.
		IAPWrapper.onRequestProduct(mAdapter, 4,TProductList);
	}
	
	@Override
	public String getPayReceipt() {
		return receipt;
	}
	
	public void rePay(){
		Log.d(TAG, "---------------------------------rePay-------------------.");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				requestpuchasedproduct();
			}
		});   
	}
}
