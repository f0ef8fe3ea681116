/*
 * Turns each billing service call into an IabResult, a code with a message. startSetup binds the
 * service and keeps it only if it supports in-app items, and each later service call reports
 * billing unavailable without it. An inventory query pages through owned purchases with the
 * continuation token, then asks details for their product ids in batches. Buying takes two steps:
 * launchPurchaseFlow opens the store's buy screen and remembers the request code and listener, and
 * handleActivityResult, fed the activity's result, turns it into a verified Purchase. consumeAsync
 * hands a purchase's token to the service's consume call.
 */
package com.drataro.GFCone.GooglePlay.Billing3.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

// Client of Google Play's in-app billing service, version 3, for managed ("inapp") products.
// The service calls run on the main looper, posted from the async methods; listeners are called there too.
// Every purchase the service reports is checked against the app's public key: one that fails the check is dropped.
public class IabHelper {
	private static final String LOG_TAG = "IabHelper";
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String VENDING_PACKAGE = "com.android.vending";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final int SKU_DETAILS_BATCH = 20; // the most product ids the service takes in one request

	/**
	 * Codes from the billing service are non-negative and index SERVICE_DESCS directly, so 3 reads
	 * as "Billing unavailable".
	 */
	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Codes the helper makes up itself run down from -1001 in the same order as HELPER_DESCS, and
	 * getResponseDesc maps them by that offset, so a new one needs the next lower number and a
	 * description appended at the end.
	 */
	private static final int HELPER_REMOTE_EXCEPTION = -1001;
	private static final int HELPER_BAD_RESPONSE = -1002;
	private static final int HELPER_VERIFICATION_FAILED = -1003;
	private static final int HELPER_SEND_INTENT_FAILED = -1004;
	private static final int HELPER_USER_CANCELLED = -1005;
	private static final int HELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	private static final int HELPER_MISSING_TOKEN = -1007;
	private static final String[] SERVICE_DESCS = { "OK", "User canceled", "Unknown", "Billing unavailable",
		"Item unavailable", "Developer error", "Error", "Item already owned", "Item not owned" };
	private static final String[] HELPER_DESCS = { "Remote exception", "Bad response received",
		"Purchase signature verification failed", "Send intent failed", "User cancelled",
		"Unknown purchase response", "Missing token" };

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String ITEM_ID_LIST = "ITEM_ID_LIST";
	private static final String DETAILS_LIST = "DETAILS_LIST";
	private static final String BUY_INTENT = "BUY_INTENT";
	private static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}
	public interface QueryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private Context m_Context;
	private String m_PublicKey;
	private boolean m_DebugLogging = false;
	/**
	 * Main-looper handler: the async methods post their work here, so it runs on the main thread
	 * in the order posted.
	 */
	private Handler m_Handler = new Handler(Looper.getMainLooper());
	private ServiceConnection m_Connection;
	/**
	 * Non-null only after isBillingSupported answered OK, and cleared again on disconnect or
	 * dispose; each service call checks it first and otherwise reports the service as not
	 * connected.
	 */
	private IInAppBillingService m_Service;
	/**
	 * Request code and listener of the single purchase flow being tracked: a new launch overwrites
	 * them, and handleActivityResult clears the listener when it reports.
	 */
	private int m_PurchaseRequestCode;
	private OnIabPurchaseFinishedListener m_PurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		m_Context = context.getApplicationContext();
		m_PublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		m_DebugLogging = enable;
	}

	/**
	 * The listener is called right away when no service answers the bind intent or binding fails,
	 * and otherwise later from onServiceConnected.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
		List<ResolveInfo> services = m_Context.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			listener.onIabSetupFinished(new IabResult(RESULT_BILLING_UNAVAILABLE, "Billing service not found."));
			return;
		}
		m_Connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				int response = RESULT_BILLING_UNAVAILABLE;
				try {
					if (service != null) {
						response = service.isBillingSupported(API_VERSION, m_Context.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = HELPER_REMOTE_EXCEPTION;
				}
				// Keeping the service only on OK makes every later call report not set up when
				// version 3 in-app billing is unsupported or the binder gave no interface.
				if (response == RESULT_OK) {
					m_Service = service;
				}
				logDebug("Billing service connected, response " + response);
				listener.onIabSetupFinished(new IabResult(response, response == RESULT_OK ? "Setup successful." : "Billing v3 not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				m_Service = null;
			}
		};
		boolean bound;
		try {
			bound = m_Context.bindService(intent, m_Connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		if (!bound) {
			// Unbinds and clears the connection so a failed bind leaves no half-set state;
			// unbinding a connection that was never bound throws IllegalArgumentException, which
			// dispose catches and logs.
			dispose();
			listener.onIabSetupFinished(new IabResult(RESULT_BILLING_UNAVAILABLE, "Billing service could not be bound."));
		}
	}

	/**
	 * A second call skips the unbind because the connection is already null; dropping the purchase
	 * listener makes handleActivityResult ignore any later result.
	 */
	public void dispose() {
		if (m_Connection != null) {
			try {
				m_Context.unbindService(m_Connection);
			} catch (IllegalArgumentException e) {
				Log.w(LOG_TAG, "Billing service was not bound: " + e);
			}
		}
		m_Connection = null;
		m_Service = null;
		m_PurchaseListener = null;
	}

	public void querySkuDetailsAsync(final List<String> skus, final QueryFinishedListener listener) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				IabResult result = querySkuDetails(inv, skus);
				listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
			}
		});
	}

	public void queryInventoryAsync(final QueryFinishedListener listener) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				IabResult result = queryPurchases(inv);
				// Details are asked only for products the user owns, and not at all when nothing
				// is owned; a failed details call fails the whole result, so the purchases already
				// read are not passed on.
				if (result.isSuccess() && !inv.m_Purchases.isEmpty()) {
					result = querySkuDetails(inv, new ArrayList<String>(inv.m_Purchases.keySet()));
				}
				listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
			}
		});
	}

	/**
	 * Runs on the caller's thread, not through the handler; the outcome arrives here at once on
	 * failure, or later through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		if (m_Service == null) {
			listener.onIabPurchaseFinished(notSetUp(), null);
			return;
		}
		try {
			Bundle buy = m_Service.getBuyIntent(API_VERSION, m_Context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buy);
			PendingIntent pending = (response == RESULT_OK) ? (PendingIntent) buy.getParcelable(BUY_INTENT) : null;
			if (response != RESULT_OK || pending == null) {
				logDebug("No buy intent for " + sku + ", response " + response);
				// An OK answer without a PendingIntent is reported as a bad response; any other
				// code is passed on as it came.
				listener.onIabPurchaseFinished(new IabResult(response == RESULT_OK ? HELPER_BAD_RESPONSE : response, "Unable to buy item."), null);
				return;
			}
			// Recorded before the buy screen starts, because its result comes back only through
			// the activity's result callback.
			m_PurchaseRequestCode = requestCode;
			m_PurchaseListener = listener;
			act.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			m_PurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(HELPER_SEND_INTENT_FAILED, "Failed to send buy intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(HELPER_REMOTE_EXCEPTION, "Failed to get buy intent."), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// False tells the caller the result is not a purchase this helper started, including after
		// dispose or after it was already reported.
		if (m_PurchaseListener == null || requestCode != m_PurchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = m_PurchaseListener;
		// Cleared before the listener runs, so a listener that starts another purchase keeps its
		// new listener.
		m_PurchaseListener = null;
		int response = (data == null) ? HELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		IabResult result;
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && response == RESULT_OK) {
			String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
			if (!verifyPurchase(purchaseData, signature)) {
				result = new IabResult(HELPER_VERIFICATION_FAILED, "Purchase signature not verified.");
			} else {
				try {
					purchase = new Purchase(purchaseData, signature);
					result = new IabResult(RESULT_OK, "Purchase successful.");
				} catch (JSONException e) {
					result = new IabResult(HELPER_BAD_RESPONSE, "Unreadable purchase data.");
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED && (data == null || response == RESULT_OK)) {
			result = new IabResult(HELPER_USER_CANCELLED, "Purchase canceled.");
		} else if (response != RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item.");
		} else {
			result = new IabResult(HELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase result " + resultCode + ".");
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * The service and token are checked when the posted work runs, not at call time, so a dispose
	 * in between reports not set up; an empty token never reaches the service.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				if (m_Service == null) {
					result = notSetUp();
				} else if (TextUtils.isEmpty(purchase.m_Token)) {
					result = new IabResult(HELPER_MISSING_TOKEN, "No token to consume " + purchase.getSku() + ".");
				} else {
					try {
						int response = m_Service.consumePurchase(API_VERSION, m_Context.getPackageName(), purchase.m_Token);
						result = new IabResult(response, response == RESULT_OK ? "Consumed." : "Error consuming " + purchase.getSku() + ".");
					} catch (RemoteException e) {
						result = new IabResult(HELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
					}
				}
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	public static String getResponseDesc(int code) {
		if (code >= 0 && code < SERVICE_DESCS.length) {
			return code + ":" + SERVICE_DESCS[code];
		}
		// Helper codes map by distance from -1001: -1003 gives index 2, "Purchase signature
		// verification failed"; the range check admits -1001 down to -1007.
		if (code <= HELPER_REMOTE_EXCEPTION && code > HELPER_REMOTE_EXCEPTION - HELPER_DESCS.length) {
			return code + ":" + HELPER_DESCS[HELPER_REMOTE_EXCEPTION - code];
		}
		return code + ":Unknown response";
	}

	private IabResult notSetUp() {
		return new IabResult(RESULT_BILLING_UNAVAILABLE, "Billing service not connected.");
	}

	private IabResult querySkuDetails(Inventory inv, List<String> skus) {
		if (m_Service == null) {
			return notSetUp();
		}
		try {
			// Ids go in slices of SKU_DETAILS_BATCH: 21 ids make one call with ids 0 to 19, then
			// one with id 20. An empty list makes no call and returns OK.
			for (int first = 0; first < skus.size(); first += SKU_DETAILS_BATCH) {
				Bundle query = new Bundle();
				// subList is only a view of the caller's list, and putStringArrayList takes an
				// ArrayList, hence the copy.
				query.putStringArrayList(ITEM_ID_LIST, new ArrayList<String>(skus.subList(first, Math.min(first + SKU_DETAILS_BATCH, skus.size()))));
				Bundle details = m_Service.getSkuDetails(API_VERSION, m_Context.getPackageName(), ITEM_TYPE_INAPP, query);
				int response = getResponseCode(details);
				if (response != RESULT_OK) {
					return new IabResult(response, "Error querying product details.");
				}
				// Any failing batch stops the loop and fails the result, even though details from
				// earlier batches are already in inv.
				ArrayList<String> list = details.getStringArrayList(DETAILS_LIST);
				if (list == null) {
					return new IabResult(HELPER_BAD_RESPONSE, "No product details list.");
				}
				for (String json : list) {
					inv.addSkuDetails(new SkuDetails(json));
				}
			}
			return new IabResult(RESULT_OK, "Product details received.");
		} catch (RemoteException e) {
			return new IabResult(HELPER_REMOTE_EXCEPTION, "Remote exception while querying product details.");
		} catch (JSONException e) {
			return new IabResult(HELPER_BAD_RESPONSE, "Unreadable product details.");
		}
	}

	private IabResult queryPurchases(Inventory inv) {
		if (m_Service == null) {
			return notSetUp();
		}
		String token = null;
		try {
			// Owned items come in pages: the first call passes a null token, each answer may carry
			// a continuation token, and the loop ends when that is null or empty.
			do {
				Bundle owned = m_Service.getPurchases(API_VERSION, m_Context.getPackageName(), ITEM_TYPE_INAPP, token);
				int response = getResponseCode(owned);
				if (response != RESULT_OK) {
					return new IabResult(response, "Error querying owned items.");
				}
				ArrayList<String> skus = owned.getStringArrayList(INAPP_PURCHASE_ITEM_LIST);
				ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
				// The three lists are read by the same index below, so they must be present and of
				// equal length.
				if (skus == null || data == null || signatures == null || data.size() != skus.size() || signatures.size() != skus.size()) {
					return new IabResult(HELPER_BAD_RESPONSE, "Incomplete owned items lists.");
				}
				for (int i = 0; i < data.size(); i++) {
					if (verifyPurchase(data.get(i), signatures.get(i))) {
						// Data that verifies but lacks a productId makes the Purchase constructor
						// throw JSONException, which fails the whole query at the catch below.
						inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
					} else {
						Log.w(LOG_TAG, "Purchase of " + skus.get(i) + " failed the signature check, not owned.");
					}
				}
				token = owned.getString(INAPP_CONTINUATION_TOKEN);
			} while (!TextUtils.isEmpty(token));
			return new IabResult(RESULT_OK, "Inventory refreshed.");
		} catch (RemoteException e) {
			return new IabResult(HELPER_REMOTE_EXCEPTION, "Remote exception while querying owned items.");
		} catch (JSONException e) {
			return new IabResult(HELPER_BAD_RESPONSE, "Unreadable purchase data.");
		}
	}

	// Whether the store signed this purchase data: SHA1withRSA against the app's key (base64 X.509);
	// a missing signature or a key that can't be decoded means no
	private boolean verifyPurchase(String purchaseData, String signature) {
		if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// The key is decoded again on every check; malformed base64 throws
			// IllegalArgumentException and a malformed key spec a GeneralSecurityException, both
			// caught below.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(m_PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the data string, so only the unchanged
			// text the service sent can verify, which is why Purchase keeps that original JSON.
			verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.w(LOG_TAG, "Signature check failed: " + e);
			return false;
		}
	}

	// The service leaves RESPONSE_CODE out when all went well, and some versions send it as a long
	private int getResponseCode(Bundle bundle) {
		if (bundle == null) {
			return HELPER_BAD_RESPONSE;
		}
		Object code = bundle.get(RESPONSE_CODE);
		if (code == null) {
			return RESULT_OK;
		}
		// Any Number is accepted, so Integer 0 and Long 0L both read as OK; a value of another
		// type, such as a String, is a bad response.
		return (code instanceof Number) ? ((Number) code).intValue() : HELPER_BAD_RESPONSE;
	}

	private void logDebug(String message) {
		if (m_DebugLogging) {
			Log.d(LOG_TAG, message);
		}
	}
}
