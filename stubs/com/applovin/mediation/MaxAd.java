// Stand-in for a MAX ad as its listener hears of it.
package com.applovin.mediation;

public class MaxAd {
}
