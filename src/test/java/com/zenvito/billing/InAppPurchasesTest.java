/*
 * Robolectric tests of InAppPurchases, the BillingClient it drives, and what it reports to the
 * game through the recorded native calls. Each test makes a fresh RSA key pair, clears owned
 * purchases, starts a game activity and inits billing with the public key. It then idles the main
 * looper so that the connection callbacks run. signed() builds purchases whose signature either
 * matches their JSON or does not, and the helper checks the signature before finishing a purchase.
 * The tests cover a single init completion, prices in hundredths, purchase errors, reconnecting,
 * restore and resume, a consume in flight, and a bad signature.
 */
package com.zenvito.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zenvito.earntodie2.AppActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

import org.cocos2dx.nativegame.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchasesTest {
    /**
     * The one product that is acknowledged instead of consumed, so it stays owned.
     */
    static final String DOUBLER = "com.zenvito.earntodie2.cashdoubler";
    /**
     * Static, so the count spans every test run in this process, not just one.
     */
    static int initCompletes;
    KeyPair keys;

    @Before
    public void setUp() throws Exception {
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        BillingClient.purchases.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
        init();
    }

    void init() {
        NativeGame.calls.clear();
        // The key goes in as Base64 of the public key's standard X.509 encoding, which is what
        // getEncoded gives for an RSA public key.
        InAppPurchases.Init(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        idle();
        // Counts completions before clearing, so later assertions see only their own calls.
        for (Object[] c : NativeGame.calls) if (c[0].equals("on_init_complete")) initCompletes++;
        NativeGame.calls.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String calls() {
        // deepToString prints nested arrays, giving for example [[on_error, PurchaseProduct, 4]].
        return Arrays.deepToString(NativeGame.calls.toArray());
    }

    Purchase signed(String order, String sku, boolean good) throws Exception {
        String json = "{\"orderId\":\"" + order + "\",\"productId\":\"" + sku + "\"}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        // A bad purchase is signed over the JSON plus a trailing space, so its signature does not
        // match the JSON the purchase carries.
        s.update((good ? json : json + " ").getBytes());
        String sig = Base64.getEncoder().encodeToString(s.sign());
        return new Purchase(json, sig, order, sku, "t" + order, Purchase.PurchaseState.PURCHASED, false);
    }

    @Test
    public void initConnectsAndCompletesOnlyOnce() {
        init();
        // Every Init in this process, in this test and before it, gave one on_init_complete.
        assertEquals(1, initCompletes);
        // A second Init makes no calls at all.
        assertEquals("[]", calls());
    }

    @Test
    public void queryReportsKnownProductsInHundredths() {
        // The last argument divided by 10000 gives rawPrice, so 1990000 becomes 199 and 990000
        // becomes 99.
        BillingClient.addProduct("a", "A", "Ad", "$1.99", "USD", 1990000);
        BillingClient.addProduct("b", "B", "Bd", "0,99 €", "EUR", 990000);
        // Comma-separated SKUs in one query give a single call that holds an array in the order
        // asked.
        InAppPurchases.QueryProductInfos("a,b");
        idle();
        InAppPurchases.ProductInfo[] p = (InAppPurchases.ProductInfo[]) NativeGame.calls.get(0)[1];
        assertEquals(1, NativeGame.calls.size());
        assertEquals("a A Ad $1.99 USD 199", p[0].sku + " " + p[0].title + " " + p[0].description + " "
                + p[0].price + " " + p[0].currency + " " + p[0].rawPrice);
        assertEquals("b 99", p[1].sku + " " + p[1].rawPrice);
    }

    @Test
    public void purchaseNeedsQueriedSkuAndEndsUnpaid() {
        BillingClient.addProduct("a", "A", "Ad", "$1.99", "USD", 1990000);
        InAppPurchases.QueryProductInfos("a");
        idle();
        NativeGame.calls.clear();
        // A SKU that no query has returned is refused at once with error 4, before any idling.
        InAppPurchases.PurchaseProduct("never");
        assertEquals("[[on_error, PurchaseProduct, 4]]", calls());
        NativeGame.calls.clear();
        InAppPurchases.PurchaseProduct("a");
        idle();
        // A queried SKU starts a purchase flow that here ends with error 1 from
        // onPurchasesUpdated, so nothing is bought.
        assertEquals("[[on_error, onPurchasesUpdated, 1]]", calls());
    }

    @Test
    public void notConnectedReportsAndReconnects() {
        BillingClient.disconnect();
        InAppPurchases.QueryProductInfos("a");
        // While disconnected, the call fails at once with -1 and starts a reconnect. Idling
        // completes the reconnect, so the next query succeeds with one on_query_complete.
        assertEquals("[[on_error, QueryProductInfos, -1]]", calls());
        idle();
        NativeGame.calls.clear();
        InAppPurchases.QueryProductInfos("a");
        idle();
        assertEquals("on_query_complete", NativeGame.calls.get(0)[0]);
        assertEquals(1, NativeGame.calls.size());
    }

    @Test
    public void restoreAndResumeAcknowledgeDoublerAndConsumeOthers() throws Exception {
        BillingClient.purchases.add(signed("1", DOUBLER, true));
        BillingClient.purchases.add(signed("2", "gems", true));
        InAppPurchases.RestorePurchases();
        idle();
        // Both owned purchases are reported in order. The doubler stays owned but becomes
        // acknowledged, while the gems purchase is consumed and removed.
        assertEquals("[[on_purchase_complete, " + DOUBLER + "], [on_purchase_complete, gems]]", calls());
        assertEquals(1, BillingClient.purchases.size());
        assertTrue(BillingClient.purchases.get(0).isAcknowledged());
        NativeGame.calls.clear();
        BillingClient.purchases.clear();
        BillingClient.purchases.add(signed("3", "coins", true));
        // OnResume checks owned purchases again and consumes the new one.
        InAppPurchases.OnResume();
        idle();
        assertEquals("[[on_purchase_complete, coins]]", calls());
        assertEquals(0, BillingClient.purchases.size());
    }

    @Test
    public void updateIsConsumedOnceWhileInFlight() throws Exception {
        BillingClient.update(signed("4", "gems", true));
        // A restore while the consume is in flight finds the purchase still owned.
        InAppPurchases.RestorePurchases();
        idle();
        // The purchase is seen by both the update and the restore, yet it is reported once and
        // ends consumed.
        assertEquals("[[on_purchase_complete, gems]]", calls());
        assertEquals(0, BillingClient.purchases.size());
    }

    @Test
    public void badSignatureIsRejected() throws Exception {
        BillingClient.update(signed("6", "gems", false));
        idle();
        // The purchase is reported as error 1100 from ProcessPurchase and stays owned.
        assertEquals("[[on_error, ProcessPurchase, 1100]]", calls());
        assertEquals(1, BillingClient.purchases.size());
    }
}
