/*
 * Checks what MOLPoints reports to the game for wallet and pin payments, setting the MOL stub's
 * answer for each payment. Each test starts a new game, which clears payResults, and configures a
 * new plugin.
 */
package org.cocos2dx.plugin;

import static org.cocos2dx.plugin.GameExample.idle;
import static org.cocos2dx.plugin.GameExample.info;
import static org.cocos2dx.plugin.GameExample.payResults;
import static org.junit.Assert.assertEquals;

import com.mol.payment.MOLPayment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MOLPointsTest {
	MOLPoints mol;

	@Before
	public void startGame() {
		mol = new MOLPoints(GameExample.startGame());
		mol.configDeveloperInfo(info("SecretKey", "secret", "ApplicationCode", "app"));
		idle();
	}

	void payWallet() {
		mol.payForProduct(info("payType", "wallet", "productOrder", "order-1", "productPrice", "12.34",
				"productName", "gems", "roleid", "role-1"));
		idle();
	}

	@Test
	public void walletPaymentGoesInCentsAndGivesItsReceipt() {
		// This answer holds for the next pay only; after it the stub falls back to unpaid.
		MOLPayment.setNextResult("A10000");
		payWallet();
		assertEquals(Arrays.asList("0 MOL answered A10000"), payResults);
		assertEquals("{\"price\":\"12.34\",\"currency\":\"USD\"}", mol.getPayReceipt());
	}

	@Test
	public void pinPaymentPaid() {
		MOLPayment.setNextResult("A10000");
		mol.payForProduct(info("payType", "pin", "productOrder", "order-2", "roleid", "role-1"));
		idle();
		assertEquals(Arrays.asList("0 MOL answered A10000"), payResults);
	}

	@Test
	public void unpaidFailsAndCancelledCancels() {
		payWallet();
		MOLPayment.setNextResult("A10002");
		payWallet();
		// The first wallet pay takes the stub's default unpaid answer, which is reported as 1 with
		// its message; A10002 is reported as 2.
		assertEquals(Arrays.asList("1 The payment was not made: no MOL service here.", "2 MOL answered A10002"), payResults);
	}
}
