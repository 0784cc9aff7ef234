/*
 * Drives GooglePlayBilling through the game's Activity against the stubbed IabHelper, and checks
 * the pay results, receipt and product details the game gets. Each test starts a new Activity and
 * plugin. The stub's catalogue, owned purchases and pay flag are static, though, so they outlive
 * each test.
 */
package org.cocos2dx.plugin;

import static org.cocos2dx.plugin.GameExample.idle;
import static org.cocos2dx.plugin.GameExample.info;
import static org.cocos2dx.plugin.GameExample.payResults;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.billing.util.IabHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

// GooglePlayBilling keeps its setup in a static field that is never set back, and
// Robolectric keeps one class loader: the test before setup runs first.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GooglePlayBillingTest {
	/**
	 * The SKU configured as Item1; buyItem1 buys it, and the stub files purchases under it.
	 */
	static final String GEMS = "com.example.game.gems100";
	GameExample.GameActivity activity;
	GooglePlayBilling billing;

	@Before
	public void startGame() throws Exception {
		// a new game process: no plugin listener is left from an earlier test
		Field listeners = ActivityEventListener.class.getDeclaredField("mListeners");
		// mListeners is private and has no remove method, so it is cleared through reflection;
		// left in place, one result would also reach every earlier test's plugin.
		listeners.setAccessible(true);
		((List<?>) listeners.get(PluginWrapper.getActivityEventListener())).clear();
		activity = GameExample.startGame();
		billing = new GooglePlayBilling(activity);
	}

	void configure() {
		billing.configDeveloperInfo(info("Key", "key", "ItemCount", "2", "Item1", GEMS, "Item2", "com.example.game.gems500"));
		idle();
	}

	void buy(int resultCode) {
		GameExample.buyItem1(billing, activity, resultCode);
	}

	@Test
	public void a_payBeforeSetupAlertsAndCancels() {
		billing.payForProduct(info("productOrder", "Item1"));
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Error: Google Service not set up!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Each entry is "ret msg", as GameExample's listener records it; ret 2 is the cancel code.
		assertEquals(Arrays.asList("2 user canceled"), payResults);
	}

	@Test
	public void b_paidPurchaseIsConsumedAndGivesItsReceipt() throws Exception {
		configure();
		// The stub answers paid for one purchase and then clears the flag, so a later buy without
		// this call answers unpaid.
		IabHelper.payNextPurchase();
		buy(Activity.RESULT_OK);
		assertEquals(Arrays.asList("0 pay success!", "0 Comsumed succeed"), payResults);
		JSONObject receipt = new JSONObject(billing.getPayReceipt());
		assertEquals(GEMS, receipt.getString("productId"));
		// Only a non-empty orderId is checked, because the stub numbers orders with a static
		// counter that earlier tests may have advanced.
		assertTrue(receipt.getString("orderId").length() > 0);
	}

	@Test
	public void c_productDetailsReachTheGame() {
		// These go into the stub's static catalogue, which answers only for the SKUs it is asked
		// about.
		IabHelper.addProduct(GEMS, "100 gems", "$0.99", "A bag of gems");
		IabHelper.addProduct("com.example.game.gems500", "500 gems", "$3.99", "A chest of gems");
		configure();
		billing.requestproduct();
		idle();
		assertTrue(billing.havePreparedProducts());
		billing.getProducts();
		assertEquals(2, GameExample.products.size());
		Hashtable<String, String> first = GameExample.products.get(0);
		assertEquals(GEMS, first.get("productId"));
		assertEquals("100 gems", first.get("productName"));
		assertEquals("$0.99", first.get("productPrice"));
		assertEquals("A bag of gems", first.get("productDesc"));
		assertEquals("500 gems", GameExample.products.get(1).get("productName"));
	}

	@Test
	public void d_unpaidPurchaseIsRetriedAndRecoversAnOwnedOne() {
		configure();
		buy(Activity.RESULT_OK);
		// Without payNextPurchase the stub answers error 6, which the game hears as "1 pay
		// failed".
		assertEquals(Arrays.asList("1 pay failed"), payResults);
		payResults.clear();
		// With an unconsumed GEMS purchase owned, the second unpaid buy is expected to report only
		// its consumption, with no pay failure.
		IabHelper.addOwnedPurchase(GEMS, "");
		buy(Activity.RESULT_OK);
		assertEquals(Arrays.asList("0 Comsumed succeed"), payResults);
	}

	@Test
	public void e_cancelledStoreScreenGivesCancel() {
		configure();
		buy(Activity.RESULT_CANCELED);
		assertEquals(Arrays.asList("2 user canceled"), payResults);
	}

	@Test
	public void f_strayResultOnThePurchaseRequestGivesCancel() {
		configure();
		// The result goes in directly, with no store screen opened, and is still expected to reach
		// the game as a user cancel.
		activity.onActivityResult(GooglePlayBilling.RC_REQUEST, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList("2 user canceled"), payResults);
	}
}
