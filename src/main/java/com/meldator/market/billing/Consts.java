package com.meldator.market.billing;

public class Consts {
	// Answers the store gives to a request.
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_ITEM_UNAVAILABLE
	}

	// States the store reports for an item.
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}
}
