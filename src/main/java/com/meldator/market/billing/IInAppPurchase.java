/*
 * Starts a purchase with a payload and checks whether a product is owned.
 */
package com.meldator.market.billing;

public interface IInAppPurchase {
	void requestPurchase(String productId, String developerPayload);
	boolean isPurchased(String productId);
}
