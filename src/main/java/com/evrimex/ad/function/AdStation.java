/*
 * Gives one shared instance through get(), whose public field holds the rewarded video placement
 * name "reward".
 */
package com.evrimex.ad.function;

/**
 * 广告位配置
 */
final public class AdStation {

    private static final AdStation instance = new AdStation();

    /**
     * 激励视频广告位
     */
    public String PosReward = "reward";

    public static AdStation get() {
        return instance;
    }
}
