package com.drataro.GFCone.GooglePlay.Billing3.util;

import org.json.JSONException;
import org.json.JSONObject;

// One purchase as the billing service reports it: its JSON data and the store's signature of that data
public class Purchase {
	String m_OriginalJson;
	String m_Signature;
	String m_Sku;
	String m_Token;

	public Purchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		m_OriginalJson = json;
		m_Signature = signature;
		m_Sku = o.getString("productId");
		m_Token = o.optString("purchaseToken");
	}

	public String getSku() { return m_Sku; }
	public String getOriginalJson() { return m_OriginalJson; }
}
