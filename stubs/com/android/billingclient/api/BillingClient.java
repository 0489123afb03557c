// Stand-in for Play Billing's BillingClient (billing 3): a store in memory; it answers on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;
    }

    // What the store sells and what it holds; tests and runs fill them.
    private static final Map<String, SkuDetails> products = new HashMap<>();
    public static final List<Purchase> purchases = new ArrayList<>();
    private static BillingClient last;
    private PurchasesUpdatedListener listener;
    private BillingClientStateListener state;
    private boolean ready;

    public static void addProduct(String sku, String title, String description, String price, String currency, long micros) {
        products.put(sku, new SkuDetails(sku, title, description, price, currency, micros));
    }

    // The service drops the last client built.
    public static void disconnect() {
        last.ready = false;
        last.state.onBillingServiceDisconnected();
    }

    // The store reports a purchase to the last client built.
    public static void update(Purchase p) {
        if (!purchases.contains(p)) purchases.add(p);
        last.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(p));
    }

    /**
     * Ignores the context and returns the client itself as its builder, unlike Play Billing, whose
     * newBuilder gives a separate BillingClient.Builder.
     */
    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    /**
     * Builds without Play Billing's checks, which throw when no listener was set or pending
     * purchases weren't enabled.
     */
    public BillingClient build() {
        return last = this;
    }

    public void startConnection(final BillingClientStateListener l) {
        state = l;
        post(new Runnable() { public void run() {
            ready = true;
            l.onBillingSetupFinished(result(BillingResponseCode.OK));
        } });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Ignores the type and returns every purchase held.
     */
    public Purchase.PurchasesResult queryPurchases(String type) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (products.containsKey(sku)) found.add(products.get(sku));
        }
        final BillingResult r = result(BillingResponseCode.OK);
        post(new Runnable() { public void run() { l.onSkuDetailsResponse(r, found); } });
    }

    // Every flow ends unpaid.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity and the product are ignored.
        if (ready) post(new Runnable() { public void run() {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } });
        return result(BillingResponseCode.OK);
    }

    // The store acts on a request when it answers.
    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        post(new Runnable() { public void run() { l.onAcknowledgePurchaseResponse(owned(params.token, false)); } });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        post(new Runnable() { public void run() { l.onConsumeResponse(owned(params.token, true), params.token); } });
    }

    private BillingResult owned(String token, boolean consume) {
        for (Purchase p : purchases) {
            if (ready && p.getPurchaseToken().equals(token)) {
                if (consume) purchases.remove(p); else p.acknowledged = true;
                return result(BillingResponseCode.OK);
            }
        }
        return result(BillingResponseCode.ITEM_NOT_OWNED);
    }

    private BillingResult result(int code) {
        return new BillingResult(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
