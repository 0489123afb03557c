/*
 * Runs an unlock-by-ads flow for items. saveInfo supplies how many rewarded ads each item needs,
 * and showDialog starts the flow for one item. The required count comes from the map and the
 * progress so far from SPUtil. A dialog shows that progress and either cancels or plays a rewarded
 * ad, and a watched ad advances the stored progress or unlocks the item. Every outcome ends in
 * cancel, fail, add or send, which report to the ITEMResult callback and then toast through
 * showHint, so setResult must be called before showDialog.
 */
package com.evrimex.ad.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrimex.ad.AdSdk;
import com.evrimex.base.R;
import com.evrimex.inter.i.ITEMResult;
import com.evrimex.util.SPUtil;
import com.evrimex.util.Worker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 道具管理类
 */

final public class Itemer {

    /**
     * Created on the first getInstance call, with no synchronization around the null check.
     */
    private static Itemer instance = null;

    /**
     * Maps an item name to the number of watched ads that unlock it; saveInfo replaces the whole
     * map rather than merging into it.
     */
    private Map<String, Integer> mChoices = new HashMap<>();
    @SuppressWarnings("unused")
    private int trustPoint = 0;
    /**
     * Set by showDialog and read by every later step of the flow, so a second showDialog before
     * the first flow ends redirects the pending steps to the new item.
     */
    private String mCurrentItem = null;

    private ITEMResult mResult = null;

    private Itemer() {

    }

    public static Itemer getInstance() {

        if (instance == null) {
            instance = new Itemer();
        }
        return instance;
    }

    public void saveInfo(Map<String, Integer> map) {//保存信息
        mChoices = map;
    }

    public void setResult(ITEMResult adResult) {//保存结果回调
        mResult = adResult;
    }

    /**
     * An item missing from the map, or mapped to zero or less, goes straight to cancel and no
     * dialog appears.
     */
    public void showDialog(String item) {//显示提示

        mCurrentItem = item;
        int count = getSlot(item);
        if (count <= 0) {
            cancel();
        } else {
            createContent(count);
        }
    }

    /**
     * total is the required count. If the stored progress already reaches it, e.g. 3 of 3, the
     * item unlocks at once; otherwise the dialog shows e.g. 解锁进度 1 / 3.
     */
    private void createContent(int total) {

        int count = SPUtil.findItem(mCurrentItem);
        if (count >= total) {
            send();
        } else {
            String format = "解锁进度  %d / %d";
            String content = String.format(Locale.getDefault(), format, count, total);
            new OwnDialog(Worker.gameActivity(), content).show();
        }
    }

    /**
     * Reached only after a watched ad. It looks the required count up again and tests stored
     * progress plus one: with 2 stored and 3 required it unlocks and resets, while with 0 stored
     * it only stores 1.
     */
    private void balanceFlow() {

        int count = getSlot(mCurrentItem);
        if (count <= 0) {//如果没有找到缓存实例，应该是出错的
            fail();
        } else {
            int now = SPUtil.findItem(mCurrentItem) + 1; //给他加1看看
            if (now >= count) {
                send();
            } else {
                add();
            }
        }
    }

    private void cancel() {
        mResult.resultSucceed();
        showHint("暂时不想解锁？欢迎下次观看。");
    }

    private void fail() {
        mResult.resultSucceed();
        showHint("广告失败啊，进度保持不变啦。");
    }

    private void add() {
        SPUtil.addItem(mCurrentItem);
        mResult.resultSucceed();
        showHint("解锁进度加一，再接再厉！");
    }

    /**
     * Resets the stored progress, so the item needs the full count again next time. This is the
     * only outcome that calls resultSuccess instead of resultSucceed.
     */
    private void send() {
        SPUtil.resetItem(mCurrentItem);
        mResult.resultSuccess();
        showHint("恭喜！道具已解锁，快去试试！！");
    }

    /**
     * Every outcome passes through here, so the ad-showing flag raised in showAd is always cleared
     * before the toast.
     */
    private void showHint(final String msg) {
        setAdOpen(false);
        Toast.makeText(Worker.gameContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns -1 for an unknown item, so callers treat it like a non-positive count.
     */
    private int getSlot(String item) {

        Integer value = mChoices.get(item);
        return value == null ? -1 : value;
    }

    private void setAdOpen(boolean show) {
        AdSdk.getInstance().setSomeShowing(show);
    }

    /**
     * Goes to fail when no rewarded ad is ready or no reward position is configured. The null test
     * comes second, but "".equals(null) is false, so a null position still reaches it without an
     * exception.
     */
    private void showAd() {
        if (!AdSdk.getInstance().checkRVAdOk()) {
            fail();
            return;
        }
        String PosReward = AdStation.get().PosReward;
        if ("".equals(PosReward) || PosReward == null) {
            fail();
        } else {
            setAdOpen(true);
            specialAd(PosReward);
        }
    }

    /**
     * 非常特殊的通道，渠道专用
     * @param id 广告位
     */
    private void specialAd(String id) {
        // A watched ad advances progress; an ad closed early reports fail and leaves progress
        // unchanged.
        AdSdk.getInstance().showRVAd(id, new AdSdk.RewardListener() {
            @Override
            public void onRewardResult(boolean watched) {
                if (watched) {
                    balanceFlow();
                } else {
                    fail();
                }
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. The only ways out are its two
     * image buttons, and both dismiss it before continuing the flow.
     */
    private class OwnDialog extends Dialog {

        private final String mTxt;

        public OwnDialog(Context context, String txt) {
            super(context, 0);
            mTxt = txt;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            initView();
        }

        private void initView() {

            // Must run before setContentView in initUi, since Android refuses window feature
            // requests once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));//透明背景
            setCancelable(false);//按返回键返回
            setCanceledOnTouchOutside(false);//自定义保留，点击外部触屏和取消
            initUi();
        }

        private void initUi() {

            setContentView(R.layout.layout_zy_iab);

            TextView txtView = findViewById(R.id.zy_iab_layout_content);
            txtView.setText(mTxt);

            bindButton(R.id.zy_iab_btn_close, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    Itemer.this.cancel();
                }
            });

            bindButton(R.id.zy_iab_btn_image, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    showAd();
                }
            });
        }

        private void bindButton(int id, View.OnClickListener listener) {
            ImageView btn = findViewById(id);
            btn.setOnClickListener(listener);
        }
    }
}
