/*
 * Dispatches billing answers to one static observer by posting a Runnable on that observer's
 * handler. When no observer is registered, the answer is dropped. Purchase state changes are first
 * written to PurchaseDatabase, so the owned-items table is updated even when nobody is listening.
 */
package com.meldator.market.billing;

import android.content.Context;

import com.meldator.market.billing.Consts.PurchaseState;
import com.meldator.market.billing.Consts.ResponseCode;

/**
 * Hands the store's answers to the registered observer, on the observer's handler.
 */
public class ResponseHandler {
	/**
	 * Holds at most one observer, and registering a new one replaces the old.
	 */
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		// Clears only when the same observer is passed, so a late unregister from an older
		// observer keeps a newer one registered.
		if (sPurchaseObserver == observer) sPurchaseObserver = null;
	}

	public static void checkBillingSupportedResponse(final boolean supported) {
		// Reads the field once into a final local, so the null check and the Runnable refer to the
		// same observer even if it is unregistered in between.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onBillingSupported(supported);
				}
			});
		}
	}

	public static void responseCodeReceived(final BillingService.RequestPurchase request,
			final ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRequestPurchaseResponse(request, responseCode);
				}
			});
		}
	}

	public static void responseCodeReceived(final BillingService.RestoreTransactions request,
			final ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRestoreTransactionsResponse(request, responseCode);
				}
			});
		}
	}

	/**
	 * A purchase state change from the store: stored in the purchase database first, then told to
	 * the observer.
	 */
	public static void purchaseResponse(Context context, final PurchaseState purchaseState,
			final String productId, final long purchaseTime, final String developerPayload) {
		// Opens, writes and closes a database on the caller's thread before posting, so the row
		// has changed by the time the observer runs.
		PurchaseDatabase db = new PurchaseDatabase(context);
		db.updatePurchase(productId, purchaseState);
		db.close();
		// For example, PURCHASED gives 1, while CANCELED or REFUNDED give 0.
		final int quantity = purchaseState == PurchaseState.PURCHASED ? 1 : 0;
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime,
							developerPayload);
				}
			});
		}
	}
}
