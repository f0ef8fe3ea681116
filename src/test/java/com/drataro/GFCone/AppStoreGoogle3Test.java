/*
 * Each test clears the engine's event record, registers a BillingServiceStandIn under the Play
 * Store's bind intent when it needs a service, starts the game activity, calls its AppStore and
 * idles the main looper, then checks which AppStore events were posted and whether the product
 * counts as purchased. The last test skips the game and drives IabHelper directly to check how
 * product detail queries are split.
 */
package com.drataro.GFCone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.BillingServiceStandIn;
import com.drataro.GFCone.BradeRo.GFConeActivityGH;
import com.drataro.GFCone.GooglePlay.Billing3.util.IabHelper;
import com.drataro.GFCone.GooglePlay.Billing3.util.Inventory;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubs.host.GFConeEngine;

// AppStoreGoogle3 with its real IabHelper, with no billing service and with the unpaid stand-in one
@RunWith(RobolectricTestRunner.class)
public class AppStoreGoogle3Test {
    private static final String SKU = "coins";
    private ActivityController<GFConeActivityGH> m_Activity;

    @Before
    public void setUp() {
        // Engine events from an earlier test would otherwise be counted by Single and the isEmpty
        // checks.
        GFConeEngine.Clear();
    }

    @After
    public void tearDown() {
        // Null when a test, like the batching one, never starts the game.
        if (m_Activity != null)
            m_Activity.pause().stop().destroy();
    }

    @Test
    public void withoutBillingServiceNothingIsBoughtOrRestored() {
        // No service is registered, so the helper finds nothing to bind and both calls must end in
        // a failed event for the product.
        AppStore Store = StartGame();

        Store.PurchaseProduct(SKU, false);
        Store.RestorePurchasedProduct(SKU);
        // Posted work and the events it raises run only when the main looper idles.
        Idle();

        assertEquals(SKU, Single(GFConeEngine.Posted(AppStore.OnAppStorePurchaseFailed.class)).m_ProductId);
        assertEquals(SKU, Single(GFConeEngine.Posted(AppStore.OnAppStoreRestoreFailed.class)).m_ProductId);
        assertTrue(GFConeEngine.Posted(AppStore.OnAppStoreProductPurchased.class).isEmpty());
        assertFalse(Store.IsProductPurchased(SKU));
    }

    @Test
    public void billingServiceDescribesProductButPurchaseFails() throws Exception {
        // Title, description and price given here must come back unchanged in the product info
        // event.
        InstallBillingService().AddProduct(SKU, "Coins", "A bag of 100 coins", "$0.99");
        AppStore Store = StartGame();

        Store.RequestProductInfo(SKU);
        Idle();
        AppStore.OnAppStoreProductInfo Info = Single(GFConeEngine.Posted(AppStore.OnAppStoreProductInfo.class));
        assertEquals(SKU, Info.m_ProductId);
        assertEquals("Coins", Info.m_LocalizedTitle);
        assertEquals("A bag of 100 coins", Info.m_LocalizedDescription);
        assertEquals("$0.99", Info.m_Price);

        Store.PurchaseProduct(SKU, true);
        Idle();
        assertEquals(SKU, Single(GFConeEngine.Posted(AppStore.OnAppStorePurchaseFailed.class)).m_ProductId);
        assertTrue(GFConeEngine.Posted(AppStore.OnAppStoreProductPurchased.class).isEmpty());
        assertFalse(Store.IsProductPurchased(SKU));
    }

    @Test
    public void ownedPurchaseFailingSignatureCheckIsNotRestored() throws Exception {
        // Carries productId and purchaseToken, the fields Purchase reads.
        String Json = "{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}";
        // A fresh key's signature is well-formed but cannot match the app's key, so IabHelper
        // drops the purchase while reading owned items.
        InstallBillingService().AddOwnedPurchase(Json, SignWithNewKey(Json));
        AppStore Store = StartGame();

        Store.RestorePurchasedProduct(SKU);
        Idle();

        assertTrue(GFConeEngine.Posted(AppStore.OnAppStoreProductRestored.class).isEmpty());
        assertEquals(SKU, Single(GFConeEngine.Posted(AppStore.OnAppStoreRestoreFailed.class)).m_ProductId);
        assertTrue(GFConeEngine.Posted(AppStore.OnAppStorePurchaseFailed.class).isEmpty());
        assertFalse(Store.IsProductPurchased(SKU));
        // The IabHelper log shows the purchase was refused at the signature check, not lost
        // earlier, for example to incomplete lists.
        boolean Refused = false;
        for (ShadowLog.LogItem Item : ShadowLog.getLogsForTag("IabHelper"))
            Refused |= Item.msg.contains(SKU) && Item.msg.contains("signature check");
        assertTrue("the purchase reached the signature check", Refused);
    }

    @Test
    public void productDetailsAreAskedTwentyAtATime() throws Exception {
        // Answering developer error for any list over 20 ids makes the query succeed only when
        // IabHelper splits it: with 21 ids the last, index 20, comes back only from a second call
        // holding one id.
        BillingServiceStandIn Service = InstallBillingService(new BillingServiceStandIn() {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle Answer = super.getSkuDetails(apiVersion, packageName, type, skusBundle);
                if (skusBundle.getStringArrayList("ITEM_ID_LIST").size() > 20)
                    Answer.putInt("RESPONSE_CODE", 5); // developer error, as Play answers a longer list
                return Answer;
            }
        });
        List<String> Skus = new ArrayList<String>();
        for (int i = 0; i < 21; ++i) {
            Skus.add(SKU + i);
            Service.AddProduct(SKU + i, "Coins", "A bag of coins", "$0.99");
        }
        // The key string plays no part here: only purchases are signature-checked, never product
        // details.
        IabHelper Helper = new IabHelper(RuntimeEnvironment.getApplication(), "YOUR_LICENSE_PUBLIC_KEY");
        // The connection callback runs from the main looper, so the Idle below lets setup finish
        // before the query.
        Helper.startSetup(Result -> assertTrue(Result.isSuccess()));
        Idle();
        // A one-element array lets the lambda hand the inventory back.
        final Inventory[] Details = new Inventory[1];
        Helper.querySkuDetailsAsync(Skus, (Result, Inv) -> Details[0] = Inv);
        Idle();
        assertEquals("$0.99", Details[0].getSkuDetails(SKU + 20).getPrice());
        Helper.dispose();
    }

    private AppStore StartGame() {
        m_Activity = Robolectric.buildActivity(GFConeActivityGH.class).setup();
        // Lets the game's setup work run before its AppStore is used.
        Idle();
        return GFConeApplication.getLastInstance().GetAppStore();
    }

    private static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Makes the Play Store's billing service resolvable and bindable, answered by the stand-in
    private static BillingServiceStandIn InstallBillingService() {
        return InstallBillingService(new BillingServiceStandIn());
    }

    private static BillingServiceStandIn InstallBillingService(BillingServiceStandIn Service) {
        Application App = RuntimeEnvironment.getApplication();
        // Same action and package as IabHelper's bind intent, so both its service lookup and its
        // bind match these entries.
        Intent Bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName Component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        ResolveInfo Resolved = new ResolveInfo();
        Resolved.serviceInfo = new ServiceInfo();
        Resolved.serviceInfo.packageName = Component.getPackageName();
        Resolved.serviceInfo.name = Component.getClassName();
        // Makes queryIntentServices find the service, so startSetup goes on to bind.
        shadowOf(App.getPackageManager()).addResolveInfoForIntent(Bind, Resolved);
        // bindService on this intent then connects to the given service object.
        shadowOf(App).setComponentNameAndServiceForBindServiceForIntent(Bind, Component, Service);
        return Service;
    }

    // A well-formed signature, but by a key that isn't the app's
    private static String SignWithNewKey(String Data) throws Exception {
        // A 2048-bit RSA pair made on each call, whose private key never leaves this method.
        KeyPairGenerator Generator = KeyPairGenerator.getInstance("RSA");
        Generator.initialize(2048);
        Signature Signer = Signature.getInstance("SHA1withRSA");
        Signer.initSign(Generator.generateKeyPair().getPrivate());
        Signer.update(Data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP gives one base64 line, which IabHelper's DEFAULT decode reads.
        return Base64.encodeToString(Signer.sign(), Base64.NO_WRAP);
    }

    private static <T> T Single(List<T> Events) {
        // Fails unless exactly one event of the type was posted.
        assertEquals(1, Events.size());
        return Events.get(0);
    }
}
