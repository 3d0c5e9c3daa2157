/*
 * Wraps in-app billing for one activity. Construction binds a BillingService, opens the purchase
 * database, registers an observer and asks whether billing is supported. A supported answer
 * triggers a one-time restore of transactions, guarded by a preference flag that a successful
 * restore sets. onStart loads recorded product ids on a background thread and merges them into
 * mOwnedItems on the handler's thread, purchase callbacks add new ids, and isPurchased answers
 * from that set.
 */
package com.meldator.market.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;

import com.meldator.market.billing.Consts.PurchaseState;
import com.meldator.market.billing.Consts.ResponseCode;
import com.dravomex.R;

import java.util.HashSet;
import java.util.Set;

public class MarketPurchaseManager implements IInAppPurchase {
    private static final String TAG_LOG = "MarketPurchaseManager";

   
    public static final String INAPP_ZERO = "hudyprevlite_inapps_zero";
    public static final String INAPP_PROVERSION = "hudyprevlite_inapps_proupgrade";
    public static final String INAPP_ECO = "hudyprevlite_inapps_eco";
    public static final String INAPP_FULLPACKAGE = "hudyprevlite_inapps_fullpackage";
    private static final String DB_INITIALIZED = "db_initialized";
    
    /**
     * Set once the database query finishes, which can be before the posted merge into mOwnedItems
     * has run, and also set when the query yields no cursor.
     */
    public static boolean ack = false;			// set once the owned items have been loaded

    private MarketPurchaseObserver mMarketPurchaseObserver;
    private BillingService mBillingService;
    private PurchaseDatabase mPurchaseDatabase;
    public String mPurchaseString = null;
    private Set<String> mOwnedItems = new HashSet<String>();
    private Activity myActivity;
    
    /**
     * Must be assigned through setSettingBtn before a successful zero or eco purchase response
     * arrives, because that response changes these buttons directly.
     */
    static Button mZerobackBtn;
    static Button mProversionBtn;
    static Button mEcoBtn;
    static Button mFullpackageBtn;
    private Handler mHandler;
    
    public static boolean getAck() {
    	return ack;
    }

    public void mSetVisibility(Button mButton){
    	
    	
    }
    /**
     * getPreferences is per activity, so switching activity changes which store restoreDatabase
     * reads DB_INITIALIZED from.
     */
    public void ChangeActivity(Activity activity){
    	myActivity = activity;
    }
    
    public static void setSettingBtn(Button buy_fullpackage, Button buy_proversion, Button buy_zeroback, Button buy_eco){
    	mFullpackageBtn = buy_fullpackage;
    	mProversionBtn = buy_proversion;
    	mZerobackBtn = buy_zeroback;
    	mEcoBtn = buy_eco;
    }
    
    private static MarketPurchaseManager singleton;
    
    /**
     * Each call builds a new manager with its own service binding and database and replaces the
     * shared reference; getInstance returns null before the first make or after purge.
     */
    public static MarketPurchaseManager make(Activity activity){
    	singleton = new MarketPurchaseManager(activity);
    	return singleton;
    }
    
    public static MarketPurchaseManager getInstance() {
    	return singleton;
    }
    
    public static void purge() {
    	singleton = null;
    }

    /**
     * new Handler() binds to the constructing thread's Looper, so this must run on a thread that
     * has one; results posted from the loader thread run there.
     */
    private MarketPurchaseManager(Activity activity){
    	myActivity = activity;
        mHandler = new Handler();
        mMarketPurchaseObserver = new MarketPurchaseObserver(activity, mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(activity);
        mPurchaseDatabase = new PurchaseDatabase(activity);
        ResponseHandler.register(mMarketPurchaseObserver);
        mBillingService.checkBillingSupported();
    }
    
    /**
     * Re-registers the observer that onStop removed, then reloads owned ids; the reload only adds,
     * so ids already in the set stay.
     */
    public void onStart() {
    	Log.d(TAG_LOG, "onStart()");
        ResponseHandler.register(mMarketPurchaseObserver);
        initializeOwnedItems();
    }
    
    public void onStop() {
    	Log.d(TAG_LOG, "onStop()");
        ResponseHandler.unregister(mMarketPurchaseObserver);
    }
    
    public void onDestroy() {
    	Log.d(TAG_LOG, "onDestroy()");
        mPurchaseDatabase.close();
        mBillingService.unbind();
    }
    
    /**
     * The flag is written only when a restore succeeds, so a failed restore is tried again the
     * next time billing is reported as supported.
     */
    private void restoreDatabase() {
        SharedPreferences prefs = myActivity.getPreferences(Context.MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        if (!initialized) {
            mBillingService.restoreTransactions();
        }
    }
    
    private class MarketPurchaseObserver extends PurchaseObserver {
        public MarketPurchaseObserver(Activity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            if (supported) {
                restoreDatabase();
            }
        }

        @Override
        public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            Log.i(TAG_LOG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            // Only PURCHASED adds an id; other states leave the set unchanged, and nothing here
            // removes one.
            if (purchaseState == PurchaseState.PURCHASED) {
                mOwnedItems.add(itemId);
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                ResponseCode responseCode) {
            Log.d(TAG_LOG, request.mProductId + ": " + responseCode);
            if (responseCode == ResponseCode.RESULT_OK) {
                Log.d(TAG_LOG, "purchase was successfully sent to server");

                // compareTo returning 0 means the strings are equal.
                if(request.mProductId.compareTo(INAPP_ZERO) == 0){ //Zero back
                	 mZerobackBtn.setBackgroundResource(R.drawable.settings_purchase_buy_no);
                }
                if(request.mProductId.compareTo(INAPP_ECO) == 0){ //Eco package
                	mEcoBtn.setBackgroundResource(R.drawable.settings_purchase_buy_no);
                }
            } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
            	Log.d(TAG_LOG, "user canceled purchase");
            } else {
            	Log.d(TAG_LOG, "purchase failed");
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                ResponseCode responseCode) {
            if (responseCode == ResponseCode.RESULT_OK) {
                Log.d(TAG_LOG, "completed RestoreTransactions request");
                // Update the shared preferences so that we don't perform
                // a RestoreTransactions again.
                SharedPreferences prefs = myActivity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            } else {
                Log.d(TAG_LOG, "RestoreTransactions error: " + responseCode);
            }
        }
    }

    private void initializeOwnedItems() {
        // The query runs on a new thread, off the caller's thread; ack is set after the results
        // have been posted, not after they are merged.
        new Thread(new Runnable() {
            public void run() {
            	Log.d(TAG_LOG, "initializeOwnedItems()");
                doInitializeOwnedItems();
                ack = true;
                Log.d(TAG_LOG, Boolean.toString(ack));
            }
        }).start();
    }
    
    private void doInitializeOwnedItems() {
        Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
        if (cursor == null) {
            return;
        }

        // Collected locally first so that mOwnedItems is changed only on the handler's thread.
        final Set<String> ownedItems = new HashSet<String>();
        try {
            // The product id is read from the _id column; getColumnIndexOrThrow throws if it is
            // missing, and the finally still closes the cursor.
            int productIdCol = cursor.getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
                String productId = cursor.getString(productIdCol);
                ownedItems.add(productId);
            }
        } finally {
            cursor.close();
        }

        mHandler.post(new Runnable() {
            public void run() {
                mOwnedItems.addAll(ownedItems);
            }
        });
    }
    
    @Override
    public void requestPurchase(String productId, String developerPayload) {
        mBillingService.requestPurchase(productId, developerPayload);
    }

    @Override
    public boolean isPurchased(String productId) {
    	// A call made before the background load's merge has run can return false for an item the
    	// database already records.
    	Log.d(TAG_LOG, "isPurchased() : productId = " + productId + ", purchased = " + mOwnedItems.contains(productId));
        return (mOwnedItems.contains(productId));
    }
    
    public void popupMessage(final int messageId) {
        mHandler.post(new Runnable() {
            public void run() {
                int unusedMessageId = messageId;
            }
        });
    }
}
