/*
 * Declares a payment plugin's calls: configure, pay for a product, debug mode, versions,
 * product-request support and the pay receipt.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceIAP {
	public void configDeveloperInfo(Hashtable<String, String> cpInfo);
	public void payForProduct(Hashtable<String, String> cpInfo);
	public void setDebugMode(boolean debug);
	public String getSDKVersion();
	public String getPluginVersion();
	public boolean canRequestProducts();
	public String getPayReceipt();
}
