/*
 * productId is required: getString throws JSONException when it is missing, so such an entry
 * cannot be built. title, description and price fall back to an empty string when absent.
 */
package com.drataro.GFCone.GooglePlay.Billing3.util;

import org.json.JSONException;
import org.json.JSONObject;

// A product's store listing, read from one entry of the billing service's DETAILS_LIST
public class SkuDetails {
	String m_Sku;
	String m_Title;
	String m_Description;
	String m_Price;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		m_Sku = o.getString("productId");
		m_Title = o.optString("title");
		m_Description = o.optString("description");
		m_Price = o.optString("price");
	}

	public String getSku() { return m_Sku; }
	public String getTitle() { return m_Title; }
	public String getDescription() { return m_Description; }
	public String getPrice() { return m_Price; }
}
