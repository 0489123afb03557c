// Stand-in for Play Billing's SkuDetails (billing 3): a product as the store sells it.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, title, description, price, currency;
    private final long micros;

    /**
     * Takes separate fields, not the JSON string Play Billing's SkuDetails constructor parses.
     */
    SkuDetails(String sku, String title, String description, String price, String currency, long micros) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.currency = currency;
        this.micros = micros;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }

    public long getPriceAmountMicros() {
        return micros;
    }
}
