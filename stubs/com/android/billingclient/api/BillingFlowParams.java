// Stand-in for Play Billing's BillingFlowParams (billing 3): the product to buy; it is its own builder.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails details;

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setSkuDetails(SkuDetails details) {
        this.details = details;
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }
}
