// Stand-in for the configuration that AppLovin SDK initialisation hands its listener.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
