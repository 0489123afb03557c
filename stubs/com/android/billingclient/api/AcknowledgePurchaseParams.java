// Stand-in for Play Billing's AcknowledgePurchaseParams (billing 3): the token of the purchase; it is its own builder.
package com.android.billingclient.api;

/**
 * Build makes no token check here; Play Billing's build throws without one.
 */
public class AcknowledgePurchaseParams {
    String token;

    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }

    public AcknowledgePurchaseParams setPurchaseToken(String token) {
        this.token = token;
        return this;
    }

    public AcknowledgePurchaseParams build() {
        return this;
    }
}
