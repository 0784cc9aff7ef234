/*
 * Checks that Applovin shows its ad dialog only after configDeveloperInfo, against AppLovin
 * classes whose readiness is a static flag that stays set.
 */
package org.cocos2dx.plugin;

import static org.cocos2dx.plugin.GameExample.idle;
import static org.cocos2dx.plugin.GameExample.info;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// The SDK stays initialized once configured: the test before configDeveloperInfo runs first.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ApplovinTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a freshly started game Activity.
	 */
	Applovin applovin = new Applovin(GameExample.startGame());

	@Test
	public void a_showBeforeConfigShowsNothing() {
		applovin.showAds(info(), 0);
		// idle runs the work posted to the main looper, so any dialog is already shown before the
		// check.
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void b_showAfterConfigShowsTheAd() {
		applovin.configDeveloperInfo(info());
		idle();
		applovin.showAds(info(), 0);
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
