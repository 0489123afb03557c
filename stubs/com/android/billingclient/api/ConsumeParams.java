// Stand-in for Play Billing's ConsumeParams (billing 3): the token of the purchase; it is its own builder.
package com.android.billingclient.api;

/**
 * Build makes no token check here; Play Billing's build throws without one.
 */
public class ConsumeParams {
    String token;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String token) {
        this.token = token;
        return this;
    }

    public ConsumeParams build() {
        return this;
    }
}
