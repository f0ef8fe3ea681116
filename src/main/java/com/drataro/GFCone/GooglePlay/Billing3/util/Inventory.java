/*
 * Entries are keyed by getSku, so a later entry for the same sku replaces the earlier one.
 * getSkuDetails returns null for an unknown sku. getAllPurchases returns a new list, and only code
 * in this package can add purchases.
 */
package com.drataro.GFCone.GooglePlay.Billing3.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Product details and owned purchases gathered from the billing service, by sku
public class Inventory {
	Map<String, SkuDetails> m_SkuDetails = new HashMap<String, SkuDetails>();
	Map<String, Purchase> m_Purchases = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) { return m_SkuDetails.get(sku); }
	public void addSkuDetails(SkuDetails details) { m_SkuDetails.put(details.getSku(), details); }
	public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(m_Purchases.values()); }

	void addPurchase(Purchase purchase) { m_Purchases.put(purchase.getSku(), purchase); }
}
