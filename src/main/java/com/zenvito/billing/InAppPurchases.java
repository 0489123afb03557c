/*
 * Bridges Google Play Billing to native code through four native callbacks. Init must run first:
 * it keeps the public key, creates the listeners and the client, and starts the connection. Each
 * public call checks the connection first; when it is down, the call reconnects, reports error -1
 * and returns, so the caller has to try again later. QueryProductInfos caches the SkuDetails that
 * PurchaseProduct needs. Purchases from the update listener and from RestorePurchases both pass
 * through ProcessPurchase. It verifies the signature, then acknowledges one specific SKU or
 * consumes any other, and reports completion only after that asynchronous call succeeds.
 */
package com.zenvito.billing;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class InAppPurchases
{
    private static PurchaseListener purchaseListener;
    private static StateListener stateListener;
    private static BillingClient billingClient;
    private static List<SkuDetails> skuDetailsList;
    private static boolean restoreCalled;
    private static boolean initialized;
    private static volatile boolean isConnected;
    private static String base64PublicKey;

    /**
     * The body is empty, so every Log call in this class produces no output.
     */
    private static void Log(String log)
    {
    }

    public static void OnResume()
    {
        Log("onResume");
        // restoreCalled is never reset, so once a restore has been requested, every later resume
        // repeats it.
        if(restoreCalled)
            RestorePurchases();
    }

    private static void Connect()
    {
        Log("Connect");
        billingClient.startConnection(stateListener);
    }

    public static void RestorePurchases()
    {
        Log("RestorePurchases");
        restoreCalled = true;
        // While disconnected, the restore is not queued; it only reconnects and reports -1, and a
        // later call or resume does the work.
        if(!IsConnected()) {
            Connect();
            on_error("RestorePurchases", -1);
            return;
        }

        // This synchronous query returns the owned in-app purchases. Each one goes through
        // ProcessPurchase, which skips orders that are still being acknowledged or consumed.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if(result.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for(Purchase purchase : result.getPurchasesList()) {
                purchaseListener.ProcessPurchase(purchase);
            }
        }
        else {
            on_error("queryPurchases", result.getBillingResult().getResponseCode());
        }
    }

    public static void Init(String publicKey)
    {
        Log("Init");
        base64PublicKey = publicKey;
        purchaseListener = new PurchaseListener();
        stateListener = new StateListener();
        // purchaseListener receives every purchase update from the client, including the results
        // of launchBillingFlow.
        billingClient = BillingClient.newBuilder(Cocos2dxActivity.getContext())
            .setListener(purchaseListener)
            .enablePendingPurchases()
            .build();

        Connect();
    }

    private static boolean IsConnected()
    {
        // Requires both the flag set by StateListener and the client's own readiness.
        return isConnected && billingClient.isReady();
    }

    /**
     * Error code reported to on_error when a purchase fails signature verification.
     */
    private static int CUSTOM_ERROR_VERIFY = 1100;

    public static void QueryProductInfos(String ids)
    {
        Log("QueryProductInfos");
        // Ids are split on commas without trimming, so "a,b" gives ["a","b"] but "a, b" gives
        // ["a"," b"].
        List<String> skuList = Arrays.asList(ids.split(","));

        if(!IsConnected()) {
            Connect();
            on_error("QueryProductInfos", -1);
            return;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    Log("onSkuDetailsResponse " + billingResult.getResponseCode());
                    // The cache is replaced even on failure. A null list here makes
                    // PurchaseProduct report ITEM_UNAVAILABLE.
                    InAppPurchases.skuDetailsList = skuDetailsList;
                    List<ProductInfo> products = new ArrayList<>();
                    // A response that is not OK produces no callback at all, neither
                    // on_query_complete nor on_error.
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (SkuDetails details : skuDetailsList) {
                            ProductInfo product = new ProductInfo();
                            product.sku = details.getSku();
                            product.title = details.getTitle();
                            product.description = details.getDescription();
                            product.price = details.getPrice();
                            product.currency = details.getPriceCurrencyCode();
                            product.owned = false;
                            // Micros divided by 10000 gives hundredths: 1990000 micros (1.99)
                            // becomes 199, and any remainder is truncated.
                            product.rawPrice = (int)(details.getPriceAmountMicros() / 10000);
                            products.add(product);
                        }
                        ProductInfo[] results = new ProductInfo[products.size()];
                        products.toArray(results);
                        on_query_complete(results);
                    }
                }
            }
        );
    }

    public static void PurchaseProduct(String sku)
    {
        Log("PurchaseProduct");
        if(!IsConnected()) {
            Connect();
            on_error("PurchaseProduct", -1);
            return;
        }
        SkuDetails details = null;
        // Before any query has answered, there are no details to launch with, so the SKU is
        // reported as unavailable.
        if(skuDetailsList == null) {
            on_error("PurchaseProduct", BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        else {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.getSku().equals(sku)) {
                    details = skuDetails;
                    break;
                }
            }
        }
        if (details == null) {
            on_error("PurchaseProduct", BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(details)
            .build();

        // OK here only means the flow started; the outcome of the purchase arrives later in
        // onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow((Activity)Cocos2dxActivity.getContext(), flowParams);
        if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            on_error("launchBillingFlow", billingResult.getResponseCode());
        }
    }

    private static class PurchaseListener implements PurchasesUpdatedListener {
        private PurchaseListener() {}

        /**
         * Order ids whose acknowledge or consume call is still in flight, so an update and a
         * restore that overlap do not process the same order twice.
         */
        Set<String> pendingPurchases = new HashSet<>();

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            Log("onPurchasesUpdated");
            // Cancellations and errors go to on_error with their response code. An OK result with
            // a null list is reported with code OK.
            if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                on_error("onPurchasesUpdated", billingResult.getResponseCode());
                return;
            }

            for(Purchase i : list) {
                // Purchases in any other state, such as pending, are skipped until a later update
                // or restore shows them as purchased.
                if(i.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    ProcessPurchase(i);
                }
            }
        }

        private boolean VerifyData(PublicKey key, String signedData, String signature)
        {
            try {
                // The signature is Base64-decoded and checked as SHA1withRSA over the JSON bytes
                // in the platform default charset. Any exception counts as a failed check.
                byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
                Signature signature1 = Signature.getInstance("SHA1withRSA");
                signature1.initVerify(key);
                signature1.update(signedData.getBytes());
                return (signature1.verify(signatureBytes));
            }
            catch(Exception e) {
                return false;
            }
        }

        private boolean VerifyPurchase(Purchase purchase)
        {
            try {
                // The key is parsed from the Base64 X.509 string on every call; a malformed key is
                // caught below and rejects the purchase.
                byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));

                // The JSON is verified exactly as received, because that string is what was
                // signed.
                String signedData = purchase.getOriginalJson();
                String signature = purchase.getSignature();

                // Empty data or signature is rejected; tampered data must not verify.
                return (!signedData.equals("") && !signature.equals("") &&
                    VerifyData(key, signedData, signature) && !VerifyData(key, signedData + "x", signature));
            }
            catch(Exception e) {
                // if we get here something is wrong
                return false;
            }
        }

        public void ProcessPurchase(Purchase purchase)
        {
            Log("ProcessPurchase " + purchase.getOrderId() + " " + purchase.getSku() + " " + purchase.isAcknowledged());
            // A repeated order id is ignored while its earlier acknowledge or consume call is
            // still running.
            if(pendingPurchases.contains(purchase.getOrderId())) {
                Log("Skipping purchase" + purchase.getOrderId());
                return;
            }
            if (!VerifyPurchase(purchase)) {
                Log("VerifyPurchase returned false");
                on_error("ProcessPurchase", CUSTOM_ERROR_VERIFY);
                return;
            }

            // The id is marked only after verification, so a rejected purchase can be processed
            // again later.
            pendingPurchases.add(purchase.getOrderId());
            // This SKU is acknowledged rather than consumed, so it stays owned and shows up again
            // on restore. Every other SKU is consumed so that it can be bought again.
            if(purchase.getSku().equals("com.zenvito.earntodie2.cashdoubler")) {
                if(!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log("onAcknowledgePurchaseResponse " + billingResult.getResponseCode());
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Completion is reported only once the acknowledgement succeeds.
                                // Either way the id is removed afterwards, so a later restore can
                                // retry a failed order.
                                on_purchase_complete(purchase.getSku());
                            } else {
                                on_error("acknowledgePurchase", billingResult.getResponseCode());
                            }
                            pendingPurchases.remove(purchase.getOrderId());
                        }
                    });
                }
                else {
                    Log("completing alraedy acknowledged " + purchase.getSku());
                    on_purchase_complete(purchase.getSku());
                }

            }
            else {
                // INAPP - consume
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                // Completion is reported only once the consume succeeds; the id is then released
                // just as in the acknowledge path.
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        Log("onConsumeResponse " + billingResult.getResponseCode() + " " + purchase.getSku());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            on_purchase_complete(purchase.getSku());
                        } else {
                            on_error("consumeAsync", billingResult.getResponseCode());
                        }
                        pendingPurchases.remove(purchase.getOrderId());
                    }
                };

                billingClient.consumeAsync(consumeParams, listener);
            }
        }
    }

    private static class StateListener implements BillingClientStateListener {
        private StateListener() {
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            Log("onBillingSetupFinished " + billingResult.getResponseCode());
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Only a successful setup marks the client as connected; a failed setup leaves the
                // flag unchanged.
                isConnected = true;
            }
            else {
                on_error("onBillingSetupFinished", billingResult.getResponseCode());
            }
            // on_init_complete fires once, after the first setup attempt, whether or not it
            // succeeded. Later reconnections only update isConnected.
            if(!initialized) {
                Log("InitComplete");
                initialized = true;
                on_init_complete();
            }
            else {
                Log("Already initialized");
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log("onBillingServiceDisconnected");
            // No reconnection is started here; the next public call that finds the client
            // disconnected starts one.
            isConnected = false;
        }
    }

    public static native void on_init_complete();
    public static native void on_purchase_complete(String sku);
    public static native void on_error(final String location, final int error);
    public static native void on_query_complete(ProductInfo[] products);

    /**
     * One product as filled in by QueryProductInfos; rawPrice holds the price in hundredths.
     */
    public static class ProductInfo {
        String sku;
        String title;
        String currency;
        String description;

        boolean owned;
        String price;
        int rawPrice;

        public ProductInfo() {}
    }
}
