package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

// The game's part, as its engine would play it: loads the three plugins, configures
// them and asks each for its job. Run it with `mvn -q test -Dtest=GameExample`.
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	// The game's Activity hands each activity result to the plugins.
	public static class GameActivity extends Activity {
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
		}
	}

	// The game hears the payment plugins here: it prints what reaches it, and keeps it for the tests.
	static final List<String> payResults = new ArrayList<String>();
	static List<Hashtable<String, String>> products;
	static final IAPWrapper.IAPResultListener GAME = new IAPWrapper.IAPResultListener() {
		public void onPayResult(InterfaceIAP plugin, int ret, String msg) {
			System.out.println(plugin.getClass().getSimpleName() + " pay result: " + ret + " " + msg);
			payResults.add(ret + " " + msg);
		}

		public void onRequestProduct(InterfaceIAP plugin, int ret, List<Hashtable<String, String>> list) {
			System.out.println(plugin.getClass().getSimpleName() + " products: " + ret + " " + list);
			products = list;
		}
	};

	static Hashtable<String, String> info(String... pairs) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		for (int i = 0; i < pairs.length; i += 2) info.put(pairs[i], pairs[i + 1]);
		return info;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Starts the game's Activity, with the game listening to the payment plugins.
	static GameActivity startGame() {
		payResults.clear();
		IAPWrapper.setResultListener(GAME);
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	// Buys Item1 and returns from the store's screen as Android does, with the given result.
	static void buyItem1(GooglePlayBilling googlePlay, Activity activity, int resultCode) {
		googlePlay.payForProduct(info("productOrder", "Item1"));
		idle();
		Intent storeScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(storeScreen, resultCode, new Intent());
		idle();
	}

	@Test
	public void play() {
		Activity activity = startGame();
		GooglePlayBilling googlePlay = new GooglePlayBilling(activity);
		MOLPoints mol = new MOLPoints(activity);
		Applovin applovin = new Applovin(activity);

		googlePlay.configDeveloperInfo(info("Key", "base64-public-key", "ItemCount", "2",
				"Item1", "com.example.game.gems100", "Item2", "com.example.game.gems500"));
		mol.configDeveloperInfo(info("SecretKey", "mol-secret-key", "ApplicationCode", "mol-app-code"));
		applovin.configDeveloperInfo(info());
		idle();

		System.out.println("GooglePlayBilling payForProduct Item1");
		buyItem1(googlePlay, activity, Activity.RESULT_OK);
		System.out.println("GooglePlayBilling receipt: " + googlePlay.getPayReceipt());

		System.out.println("GooglePlayBilling requestproduct");
		googlePlay.requestproduct();
		idle();
		System.out.println("GooglePlayBilling havePreparedProducts: " + googlePlay.havePreparedProducts());
		googlePlay.getProducts();

		System.out.println("MOLPoints payForProduct wallet");
		mol.payForProduct(info("payType", "wallet", "productOrder", "order-1001", "productPrice", "4.99",
				"productName", "500 gems", "roleid", "role-42"));
		idle();
		System.out.println("MOLPoints payForProduct pin");
		mol.payForProduct(info("payType", "pin", "productOrder", "order-1002", "roleid", "role-42"));
		idle();
		System.out.println("MOLPoints receipt: " + mol.getPayReceipt());

		applovin.showAds(info(), 0);
		idle();
		System.out.println("Applovin ad shows: " + (ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()));
	}
}
