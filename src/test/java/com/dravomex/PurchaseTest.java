/*
 * Checks the in-app billing flow. Store answers are fed straight into
 * ResponseHandler.purchaseResponse, and the result is judged by which screen a tap opens and by
 * messages logged under the MarketPurchaseManager tag. restart starts a fresh MainActivity and
 * waits a second, so owned items are read back before the next tap.
 */
package com.dravomex;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.meldator.market.billing.Consts.PurchaseState;
import com.meldator.market.billing.ResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static final String FULL = "hudyprevlite_inapps_fullpackage";
	private final AppHost h = new AppHost();

	/**
	 * Gathers, in logged order, the messages of the billing tag captured by Robolectric's
	 * ShadowLog.
	 */
	private List<String> billingLog() {
		List<String> l = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("MarketPurchaseManager")) l.add(i.msg);
		return l;
	}

	private void own(PurchaseState state) {
		// settle runs the work this answer queued, so the owned state is stored before the test
		// goes on.
		ResponseHandler.purchaseResponse(h.app, state, FULL, 0, null);
		h.settle();
	}

	/** A new MainActivity, as when the app starts again, once its owned items are read back. */
	private Activity restart() throws Exception {
		h.start("MainActivity");
		return h.waitSeconds(1);
	}

	private void zerobackAsksToBuy() {
		assertTrue(h.tap("zeroback") instanceof MainActivity);
		assertEquals(View.VISIBLE, h.view("popup_buy").getVisibility());
	}

	@Test
	public void billingIsCheckedAndRestoredOnlyOnce() throws Exception {
		Activity main = h.start("MainActivity");
		assertTrue(main.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));
		restart();
		// Across two starts the restore request completes exactly once; the first start also sets
		// the db_initialized preference.
		assertEquals(1, billingLog().stream().filter(m -> m.equals("completed RestoreTransactions request")).count());
	}

	@Test
	public void buyButtonRequestsAndTheStoreRefuses() throws Exception {
		h.start("MainActivity");
		zerobackAsksToBuy();
		h.tap("buy_ok");
		h.tap("purchase_button_zeroback");
		h.tap("purchase_button_fullpackage");
		// Only item and purchase lines are kept: the store refuses the item as unavailable, and
		// the purchase then fails.
		assertEquals(List.of(FULL + ": RESULT_ITEM_UNAVAILABLE", "purchase failed"),
				billingLog().stream().filter(m -> m.startsWith("hudy") || m.startsWith("purchase")).toList());
		// After a refused purchase, a restart still shows zeroback as locked.
		restart();
		zerobackAsksToBuy();
	}

	@Test
	public void ownedItemUnlocksItsScreensUntilRefunded() throws Exception {
		h.start("MainActivity");
		// Before any purchase the dashboard opens as the lite version.
		assertTrue(h.tap("dashboard") instanceof DashboardLiteActivity);
		restart();
		own(PurchaseState.PURCHASED);
		assertTrue(h.tap("dashboard") instanceof DashboardActivity);
		restart();
		assertTrue(h.tap("zeroback") instanceof ZerobackActivity);
		// A refund locks the item again once the app restarts.
		own(PurchaseState.REFUNDED);
		restart();
		zerobackAsksToBuy();
	}
}
