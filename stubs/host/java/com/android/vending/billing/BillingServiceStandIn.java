// Stand-in for the Google Play Store's in-app billing service (the service behind
// com.android.vending.billing.InAppBillingService.BIND), which the host doesn't have. It answers unpaid:
// it sells and owns nothing until a test gives it a product or an owned purchase, and it never
// completes a purchase (a buy request gets "user canceled", or "item unavailable" for an unknown product).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Map<String, String> m_Products = new LinkedHashMap<String, String>(); // sku -> details JSON
    private final Map<String, String[]> m_Owned = new LinkedHashMap<String, String[]>(); // token -> sku, JSON, signature

    /** Offers a product for sale. */
    public void AddProduct(String sku, String title, String description, String price) throws JSONException {
        JSONObject o = new JSONObject().put("productId", sku).put("type", "inapp")
                .put("title", title).put("description", description).put("price", price);
        m_Products.put(sku, o.toString());
    }

    /** Reports a purchase as owned: its JSON data (productId, purchaseToken) and the signature given with it. */
    public void AddOwnedPurchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        m_Owned.put(o.optString("purchaseToken"), new String[] { o.getString("productId"), json, signature });
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return (apiVersion >= 3 && "inapp".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (asked != null) {
            for (String sku : asked) {
                if (m_Products.containsKey(sku))
                    details.add(m_Products.get(sku));
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", m_Products.containsKey(sku) ? RESULT_USER_CANCELED : RESULT_ITEM_UNAVAILABLE);
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] owned : m_Owned.values()) {
            skus.add(owned[0]);
            data.add(owned[1]);
            signatures.add(owned[2]);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return (m_Owned.remove(purchaseToken) != null) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
