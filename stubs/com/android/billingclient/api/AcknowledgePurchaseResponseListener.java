// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (billing 3).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
