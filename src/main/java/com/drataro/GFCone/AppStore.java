/*
 * Contract for an in-app store backend, plus the event objects a backend posts to report product
 * info, purchase and restore outcomes by product id. Apart from IsProductPurchased, results arrive
 * later as these events, not as return values.
 */
package com.drataro.GFCone;

public interface AppStore {
	public void RequestProductInfo(String ProductId);
	public void PurchaseProduct(String ProductId, boolean Consumable);
	public void RestorePurchasedProduct(String ProductId);
	public boolean IsProductPurchased(String ProductId);
	public static class OnAppStoreRestoreFailed {
		public String m_ProductId;
	} 
	public static class OnAppStoreProductRestored {
		public String m_ProductId;
	} 
	public static class OnAppStorePurchaseFailed {
		public String m_ProductId;
	} 
	public static class OnAppStoreProductPurchased {
		public String m_ProductId;
	} 
	public static class OnAppStoreProductInfo {
		public String m_ProductId;
		public String m_LocalizedTitle;
		public String m_LocalizedDescription;
		public String m_Price;
	}
}
