// Stand-in for Play Billing's Purchase (billing 3): a purchase as the store holds it; only tests make one.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String json, signature, orderId, sku, token;
    private final int state;
    boolean acknowledged;

    /**
     * Takes each field on its own, where Play Billing's Purchase parses them from the JSON, so
     * getOriginalJson need not agree with the getters.
     */
    public Purchase(String json, String signature, String orderId, String sku, String token, int state, boolean acknowledged) {
        this.json = json;
        this.signature = signature;
        this.orderId = orderId;
        this.sku = sku;
        this.token = token;
        this.state = state;
        this.acknowledged = acknowledged;
    }

    public String getOriginalJson() {
        return json;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return token;
    }

    public int getPurchaseState() {
        return state;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> list;

        PurchasesResult(BillingResult result, List<Purchase> list) {
            this.result = result;
            this.list = list;
        }

        public BillingResult getBillingResult() {
            return result;
        }

        public List<Purchase> getPurchasesList() {
            return list;
        }
    }
}
