/*
 * The base for receivers of billing answers. ResponseHandler calls post, so every callback below
 * runs on the handler passed in, usually the UI thread's. A subclass implements the four
 * callbacks.
 */
package com.meldator.market.billing;

import android.app.Activity;
import android.os.Handler;

import com.meldator.market.billing.Consts.PurchaseState;
import com.meldator.market.billing.Consts.ResponseCode;

/**
 * Receives the store's answers from ResponseHandler; every callback runs on the given handler.
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	/**
	 * Package-private so that ResponseHandler can queue callbacks.
	 */
	void post(Runnable r) {
		mHandler.post(r);
	}

	public abstract void onBillingSupported(boolean supported);

	/**
	 * quantity is 1 for PURCHASED and 0 for any other state.
	 */
	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			ResponseCode responseCode);
}
