/*
 * Google Play in-app billing backend built on IabHelper, reporting results to the game as posted
 * event objects. The constructor registers for activity results and starts helper setup. Only
 * after onIabSetupFinished succeeds are stored purchases loaded, the inventory queried and
 * requests served; before that, calls fail or do nothing. Helper calls are posted to the main
 * looper and finish in listener callbacks, which update m_Purchases, persist it to shared
 * preferences and resolve pending restores.
 */
package com.drataro.GFCone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drataro.GFCone.GooglePlay.Billing3.util.IabHelper;
import com.drataro.GFCone.GooglePlay.Billing3.util.IabResult;
import com.drataro.GFCone.GooglePlay.Billing3.util.Inventory;
import com.drataro.GFCone.GooglePlay.Billing3.util.Purchase;
import com.drataro.GFCone.GooglePlay.Billing3.util.SkuDetails;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AppStoreGoogle3 implements AppStore,IabHelper.OnIabSetupFinishedListener,IabHelper.QueryFinishedListener,GFConeActivity.OnActivityResultListener {
	/**
	 * Stays false until setup succeeds; each public entry point checks it together with m_Helper.
	 */
	private Boolean m_InAppBillingSupported = false;
	private IabHelper m_Helper;
	private Inventory m_Inventory;
	/**
	 * Caches SKU details already reported, so a repeated RequestProductInfo is answered without a
	 * query.
	 */
	private Inventory m_SkuDetailsInventory;
	private static final String LOG_TAG = "AppStoreGoogle3";	
	/**
	 * Maps SKU to original purchase JSON. Filled from preferences at setup, rebuilt by each
	 * inventory query, and saved after purchases and consumes.
	 */
	private Map<String/*ProductSku*/, String/*PurchaseDataJSON*/> m_Purchases = new HashMap<String, String>();
    /**
     * SKUs awaiting a restore answer; the values are empty placeholders, and the next successful
     * inventory result empties the map.
     */
    private Map<String/*ProductSku*/, String /*PurchaseDataJSON*/> m_PendingRestoreProducts = new HashMap<String, String>();
	
    public AppStoreGoogle3() {
    	m_Purchases = new HashMap<String, String>();
        m_PendingRestoreProducts = new HashMap<String, String>();
        GFConeActivity.getLastInstance().RegisterActivityResultListener(this);
        m_SkuDetailsInventory = new Inventory();
        m_Helper = new IabHelper(GFConeApplication.getLastInstance(), "YOUR_LICENSE_PUBLIC_KEY");
        m_Helper.enableDebugLogging(false);
        m_Helper.startSetup(this);
   	}
    
    /**
     * After this, m_Helper is null, so every public entry point takes its not-supported branch.
     */
    public void dispose(){
    	GFConeActivity.getLastInstance().UnregisterActivityResultListener(this);    		
		m_Helper.dispose();
		m_Helper = null;
    }
  	
	public void RequestProductInfo(final String ProductId) {
		if (m_InAppBillingSupported == false || m_Helper == null) {
			return;			
		}

		// Checks the details cache first, then the last full inventory; a hit posts the info event
		// at once and skips the query.
		boolean PostedFromDetails = PostAndCacheDetailsIfAny(ProductId, m_SkuDetailsInventory);
		if (!PostedFromDetails) {
			PostedFromDetails = PostAndCacheDetailsIfAny(ProductId, m_Inventory);		
		}
		if (PostedFromDetails) {
			return;
		}
		
		// On a cache miss the query runs on the main thread; a failed query only logs, so the
		// caller gets no product-info event.
		Handler HandlerInMainThread = new Handler(Looper.getMainLooper());
		HandlerInMainThread.post(new Runnable() {
			@Override
			public void run() {
				IabHelper.QueryFinishedListener QueryListener = new IabHelper.QueryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result.isSuccess()) {
							PostAndCacheDetailsIfAny(ProductId, inv);
						} else {
							Log.i(LOG_TAG, "Problem query sku details: " + result);
						}
					}
				};
				m_Helper.querySkuDetailsAsync(Arrays.asList(ProductId), QueryListener);
			}
		});
	}
	
	/**
	 * Returns false for a null inventory or an unknown SKU; a hit is also cached in
	 * m_SkuDetailsInventory.
	 */
	private boolean PostAndCacheDetailsIfAny(String ProductId, Inventory SourceInventory) {
		boolean PostedInfo = false;

		if (SourceInventory != null) {
			SkuDetails Details = SourceInventory.getSkuDetails(ProductId);
			if (Details != null) {
				m_SkuDetailsInventory.addSkuDetails(Details);
			 	AppStore.OnAppStoreProductInfo AppStoreProductInfo = new AppStore.OnAppStoreProductInfo();
			 	AppStoreProductInfo.m_ProductId = Details.getSku();
			 	AppStoreProductInfo.m_LocalizedTitle = Details.getTitle();
			 	AppStoreProductInfo.m_LocalizedDescription = Details.getDescription();
			 	AppStoreProductInfo.m_Price = Details.getPrice();
		  		GFConeApplication.PostObjectEventToGFC(AppStoreProductInfo);
		 		PostedInfo = true;
			}
		}	
		return PostedInfo;
	}

	/**
	 * Failure posts OnAppStorePurchaseFailed; success posts OnAppStoreProductPurchased, for
	 * consumables only after the consume succeeds.
	 */
	public void PurchaseProduct(final String ProductId, final boolean Consumable) {
		if (m_InAppBillingSupported == false || m_Helper == null) {
			ReturnProductPurchaseFailed(ProductId);
			return;			
		}
		Handler HandlerInMainThread = new Handler(Looper.getMainLooper());
		HandlerInMainThread.post(new Runnable() {
			@Override
			public void run() {
				IabHelper.OnIabPurchaseFinishedListener PurchaseFinishListener = new IabHelper.OnIabPurchaseFinishedListener () {
					public void onIabPurchaseFinished(IabResult result, Purchase info) {
						boolean ShouldConsume = false;
						if (result.isSuccess()) {
							m_Purchases.put(info.getSku(), info.getOriginalJson());
                            SavePurchases();
                            if (!Consumable) {
                            	ReturnProductPurchaseSuccess(ProductId);
                            } else {
                                ShouldConsume = true;
                            }							
						} else  if (Consumable && result.getResponse() == 7 /* item already owned */ && (m_Purchases.get(ProductId) != null)) {								
				   			try {																												
								info = new Purchase(m_Purchases.get(ProductId), null);
								ShouldConsume = true;								
							}
							catch (JSONException e) {
								// Stored JSON that cannot be parsed ends the purchase as failed.
								ReturnProductPurchaseFailed(ProductId);
							}
						 } else {
							ReturnProductPurchaseFailed(ProductId);
							Log.i(LOG_TAG, "Problem purchasing product: " + result);		 
						}	
						
						if (ShouldConsume) {
							IabHelper.OnConsumeFinishedListener ConsumeFinishListener = new IabHelper.OnConsumeFinishedListener() {
								@Override
								public void onConsumeFinished(Purchase purchase, IabResult result) {
									if (result.isSuccess()) {
										// Consumed items leave m_Purchases and preferences, so
										// IsProductPurchased reports false for them.
										m_Purchases.remove(purchase.getSku());
										SavePurchases();
										ReturnProductPurchaseSuccess(ProductId);
									} else {
										ReturnProductPurchaseFailed(ProductId);
										Log.i(LOG_TAG, "Problem consuming product: " + result);
									}
								}
							};
							m_Helper.consumeAsync(info, ConsumeFinishListener);
						}
					}
				};			
				// Request code 0 is used; the result returns through onActivityResult, which
				// forwards it to the helper so this listener can fire.
				m_Helper.launchPurchaseFlow(GFConeActivity.getLastInstance(), ProductId, 0, PurchaseFinishListener, null);
			}
		});			
	}

	private void ReturnProductPurchaseFailed(String ProductId) {
		AppStore.OnAppStorePurchaseFailed AppStorePurchaseFailed = new AppStore.OnAppStorePurchaseFailed(); 
		AppStorePurchaseFailed.m_ProductId = ProductId;
		GFConeApplication.PostObjectEventToGFC(AppStorePurchaseFailed);		
	}

	private void ReturnProductPurchaseSuccess(String ProductId) {
		AppStore.OnAppStoreProductPurchased AppStoreProductPurchased = new AppStore.OnAppStoreProductPurchased(); 
		AppStoreProductPurchased.m_ProductId = ProductId;		
		GFConeApplication.PostObjectEventToGFC(AppStoreProductPurchased);		
	}

	public void RestorePurchasedProduct(String ProductId) {
		if (m_InAppBillingSupported == false || m_Helper == null) {
			AppStore.OnAppStoreRestoreFailed AppStoreRestoreFailed = new AppStore.OnAppStoreRestoreFailed(); 
			AppStoreRestoreFailed.m_ProductId = ProductId;		
			GFConeApplication.PostObjectEventToGFC(AppStoreRestoreFailed);
			return;			
		}

        // Answered by the next inventory query: OnAppStoreProductRestored if the SKU is owned,
        // otherwise OnAppStoreRestoreFailed.
        m_PendingRestoreProducts.put(ProductId,"");
        QueryMainInventory();
	}

    
	/**
	 * Answers from the local map only, so it is false before setup succeeds even for stored
	 * purchases.
	 */
	public boolean IsProductPurchased(String ProductId) {
		if (m_InAppBillingSupported == false || m_Helper == null) {
			return false;
		}
		return m_Purchases.containsKey(ProductId);
	}
    
	/**
	 * Market-scheme URLs open the store listing for this package, or a search by the
	 * developer_name string resource.
	 */
	public String GetReviewUrl() {
		return "market://details?id="+AndroidUtils.GetPackageName();		
	}

	public String GetMoreGamesUrl() {
		return "market://search?q=pub:"+GFConeApplication.getLastInstance().getString(R.string.developer_name);
	}
	
	/**
	 * A private (mode 0) preference file holding only purchase entries and the stored marker.
	 */
	SharedPreferences GetSharedPreferences() {
		return GFConeApplication.getLastInstance().getSharedPreferences("AppStoreGoogle", 0);
	}

	void LoadPurchases() {
		SharedPreferences Prefs = GetSharedPreferences();		
		// getAll also returns the SavePurchasesStored marker, so it is copied in as the string
		// "true" next to the purchase entries.
		if (Prefs.getBoolean("SavePurchasesStored", false)) {
			 Map<String, ?> AllPrefs = Prefs.getAll();
			 for (Map.Entry<String, ?> Entry: AllPrefs.entrySet()) {
				 m_Purchases.put(Entry.getKey(), Entry.getValue().toString());
			 }
		}		
	}

	void SavePurchases() {
		SharedPreferences.Editor PrefsEditor = GetSharedPreferences().edit(); 
		// Clearing first removes entries that have left m_Purchases; commit writes synchronously.
		PrefsEditor.clear();
		for (Map.Entry<String, String> Entry : m_Purchases.entrySet()) {		
			PrefsEditor.putString(Entry.getKey(), Entry.getValue());
		}
		PrefsEditor.putBoolean("SavePurchasesStored", true);		
		PrefsEditor.commit();
	}
	
	
	@Override
	public void onIabSetupFinished(IabResult result) {
		if (!result.isSuccess()) {
			Log.i(LOG_TAG, "Problem setting up in-app billing: " + result);
			m_InAppBillingSupported = false;
			return;
		}
		// Stored purchases are loaded first so they can be used until the inventory result
		// replaces them.
		LoadPurchases();
		QueryMainInventory();
		m_InAppBillingSupported = true;		
	}

	/**
	 * Runs a full inventory query on the main thread with this object as listener, so the result
	 * lands in onQueryInventoryFinished.
	 */
	private void QueryMainInventory() {
		final IabHelper.QueryFinishedListener Listener = this;
		Handler HandlerInMainThread = new Handler(Looper.getMainLooper());
		HandlerInMainThread.post(new Runnable() {
			@Override
			public void run() {
				m_Helper.queryInventoryAsync(Listener);					
			}
		});	
	}
		
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		// On failure the map, cached inventory and pending restores are left as they are, so
		// pending restores wait for a later successful query.
		if (result.isFailure() || inventory == null) {
			Log.i(LOG_TAG, "Failed to query inventory: " + result);
			return;
		}
		m_Inventory = inventory;
		// The map is rebuilt from the returned purchases rather than merged, and this rebuild is
		// not written to preferences.
		m_Purchases.clear();
		for (Purchase i : m_Inventory.getAllPurchases()) {
			m_Purchases.put(i.getSku(), i.getOriginalJson());
			if (m_PendingRestoreProducts.containsKey(i.getSku())) {
                m_PendingRestoreProducts.remove(i.getSku());
                AppStore.OnAppStoreProductRestored AppStoreProductRestored = new AppStore.OnAppStoreProductRestored();
                AppStoreProductRestored.m_ProductId=i.getSku(); 
				GFConeApplication.PostObjectEventToGFC(AppStoreProductRestored);					                
			}
		}
		// SKUs still pending after all purchases are matched were not owned, so each gets a
		// restore-failed event before the set is cleared.
		for (String pendingRestoreSku : m_PendingRestoreProducts.keySet()){
			AppStore.OnAppStoreRestoreFailed AppStoreRestoreFailed = new AppStore.OnAppStoreRestoreFailed();
			AppStoreRestoreFailed.m_ProductId = pendingRestoreSku;
	  		GFConeApplication.PostObjectEventToGFC(AppStoreRestoreFailed);		
		}
		m_PendingRestoreProducts.clear();		
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {			
	    Log.d(LOG_TAG, "onActivityResult (" + requestCode + "," + resultCode + "," + data + " )");
	    if (m_InAppBillingSupported == false || m_Helper == null) {
		    return false;			
		}
	    // Returns true only when the helper took the result; otherwise false, including before
	    // setup succeeds.
	    if (m_Helper.handleActivityResult(requestCode, resultCode, data)) {
	        Log.d(LOG_TAG, "onActivityResult handled by IABUtil.");
	        return true;
	    }
		return false;
	}
	
}
