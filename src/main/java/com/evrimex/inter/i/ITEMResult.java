package com.evrimex.inter.i;

/**
 * 道具解锁结果回调
 */
public interface ITEMResult {

    /**
     * 未解锁：取消、失败或进度加一
     */
    void resultSucceed();

    /**
     * 道具已解锁
     */
    void resultSuccess();
}
