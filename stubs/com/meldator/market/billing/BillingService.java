// Stand-in for the app store's billing service, which can't be had here.
package com.meldator.market.billing;

import android.content.Context;
import android.util.Log;

import com.meldator.market.billing.Consts.ResponseCode;

/**
 * Answers through ResponseHandler as a store would: billing supported, a restore that restores
 * nothing, and a purchase request that does not go through. It never makes an item owned.
 */
public class BillingService {
	public static class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public static class RestoreTransactions {
	}

	public void setContext(Context context) {
	}

	public void checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(true);
	}

	public void restoreTransactions() {
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), ResponseCode.RESULT_OK);
	}

	public void requestPurchase(String productId, String developerPayload) {
		Log.d("BillingService", "requestPurchase " + productId);
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId),
				ResponseCode.RESULT_ITEM_UNAVAILABLE);
	}

	public void unbind() {
	}
}
