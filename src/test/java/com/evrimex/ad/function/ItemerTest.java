/*
 * Robolectric tests of Itemer's unlock flow for one item, "car", which needs three steps. Each
 * test starts a game activity, marks a rewarded video as ready, registers the target and records
 * which ITEMResult callback fires. showAndClick adds stored progress, opens the dialog, checks its
 * progress text and clicks one button. Each test then checks the callbacks, the latest toast and
 * the stored count.
 */
package com.evrimex.ad.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.evrimex.ad.AdSdk;
import com.evrimex.base.R;
import com.evrimex.inter.i.ITEMResult;
import com.evrimex.util.SPUtil;
import com.zenvito.earntodie2.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemerTest {
    /**
     * Callback names in the order they fire; JUnit builds a new test instance per test, so each
     * test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        AdSdk.getInstance().setRVAdReady(true);
        // Only "car" is known, and it needs 3 steps, so the dialog label ends with "/ 3".
        Itemer.getInstance().saveInfo(Collections.singletonMap("car", 3));
        Itemer.getInstance().setResult(new ITEMResult() {
            @Override
            public void resultSucceed() {
                // Recorded as "succeed", meaning the item stays locked.
                results.add("succeed");
            }

            @Override
            public void resultSuccess() {
                results.add("success");
            }
        });
    }

    /** Adds steps to the stored progress of "car", shows its dialog and clicks one of its buttons. */
    private void showAndClick(int steps, int button) {
        for (int i = 0; i < steps; i++)
            SPUtil.addItem("car");
        Itemer.getInstance().showDialog("car");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The label shows the stored count, so after one added step it reads "解锁进度  1 / 3".
        assertEquals("解锁进度  " + SPUtil.findItem("car") + " / 3",
                ((TextView) dialog.findViewById(R.id.zy_iab_layout_content)).getText().toString());
        dialog.findViewById(button).performClick();
        // Whichever button is clicked, the dialog closes and no ad is left showing, whether or not
        // a video played.
        assertFalse(dialog.isShowing());
        assertFalse(AdSdk.getInstance().isSomeShowing());
    }

    @Test
    public void unknownItemEndsWithoutDialog() {
        // An item missing from the saved info never opens a dialog and ends as not unlocked.
        Itemer.getInstance().showDialog("boat");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Collections.singletonList("succeed"), results);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("下次观看"));
    }

    @Test
    public void reachedTargetUnlocksAtOnce() {
        // Three stored steps already meet the target of 3, so showDialog unlocks with no dialog
        // and resets the count to 0.
        for (int i = 0; i < 3; i++)
            SPUtil.addItem("car");
        Itemer.getInstance().showDialog("car");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Collections.singletonList("success"), results);
        assertEquals(0, SPUtil.findItem("car"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("已解锁"));
    }

    @Test
    public void closeCancels() {
        // Closing after one step keeps the count at 1 and reports the item as not unlocked.
        showAndClick(1, R.id.zy_iab_btn_close);
        assertEquals(Collections.singletonList("succeed"), results);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("下次观看"));
        assertEquals(1, SPUtil.findItem("car"));
    }

    @Test
    public void watchWithNoAdReadyKeepsProgress() {
        // With no rewarded video ready, the watch button adds no step, and the toast says the
        // progress is unchanged.
        AdSdk.getInstance().setRVAdReady(false);
        showAndClick(1, R.id.zy_iab_btn_image);
        assertEquals(Collections.singletonList("succeed"), results);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("进度保持不变"));
        assertEquals(1, SPUtil.findItem("car"));
    }

    @Test
    public void watchedAdAddsStepThenUnlocksAtLastStep() {
        // A watched ad adds one step, so 1 becomes 2, which is still short of 3; the result is not
        // unlocked and the toast says plus one.
        showAndClick(1, R.id.zy_iab_btn_image);
        assertEquals(Collections.singletonList("succeed"), results);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("加一"));
        assertEquals(2, SPUtil.findItem("car"));

        // No extra steps are added: the stored 2 plus this ad reaches 3, so the second callback is
        // success and the count resets to 0.
        showAndClick(0, R.id.zy_iab_btn_image);
        assertEquals("success", results.get(1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("已解锁"));
        assertEquals(0, SPUtil.findItem("car"));
    }
}
