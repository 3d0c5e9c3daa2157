/*
 * An SQLite table holding the ids of the items the user owns, one row per product. Purchase
 * updates add or remove rows, and a query reads them all back.
 */
package com.meldator.market.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldator.market.billing.Consts.PurchaseState;

/**
 * Owned items, one row each, keyed by product id in "_id".
 */
public class PurchaseDatabase extends SQLiteOpenHelper {
	/**
	 * One column only, _id, holding the product id as the primary key.
	 */
	private static final String TABLE = "purchased";

	public PurchaseDatabase(Context context) {
		// Schema version 1.
		super(context, "purchase.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns every row with all its columns. The caller owns the cursor and has to close it.
	 */
	public Cursor queryAllPurchasedItems() {
		return getReadableDatabase().query(TABLE, null, null, null, null, null, null);
	}

	// PURCHASED stores the item; any other state removes it.
	public void updatePurchase(String productId, PurchaseState purchaseState) {
		SQLiteDatabase db = getWritableDatabase();
		if (purchaseState == PurchaseState.PURCHASED) {
			ContentValues values = new ContentValues();
			values.put("_id", productId);
			// CONFLICT_IGNORE leaves a single row when the same product is reported as purchased
			// again.
			db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		} else {
			// Deleting an id that is not stored does nothing.
			db.delete(TABLE, "_id=?", new String[] { productId });
		}
	}
}
