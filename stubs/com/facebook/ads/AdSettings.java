// Stand-in for Facebook Audience Network's ad settings: the data processing options, kept.
package com.facebook.ads;

public final class AdSettings {
    public static String[] dataProcessingOptions;
    public static int country, state;

    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        AdSettings.country = country;
        AdSettings.state = state;
    }
}
