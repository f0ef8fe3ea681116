/*
 * Store backend that ignores every request and posts no events; no product ever counts as
 * purchased, and only the constructor logs.
 */
package com.drataro.GFCone;

import android.util.Log;

public class AppStoreNull implements AppStore {
	private static final String LOG_TAG = "AppStoreNull";
	public AppStoreNull() {		
		Log.v(LOG_TAG, "ctor");
	}
	public void RequestProductInfo(String ProductId) {
	}
	public void PurchaseProduct(String ProductId, boolean Consumable) {
	}
	public void RestorePurchasedProduct(String ProductId) {
		
	}
    public boolean IsProductPurchased(String ProductId) {
		return false;    	
    }
}
