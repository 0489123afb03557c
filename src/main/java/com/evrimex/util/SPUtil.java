/*
 * Counts unlock progress per item key in a private preferences file of the running game's context.
 * A read of an unknown key gives 0, addItem stores the current count plus one, and resetItem
 * removes the key, so the next read is 0 again.
 */
package com.evrimex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 道具解锁进度，保存在 SharedPreferences
 */
public final class SPUtil {

    private static SharedPreferences prefs() {
        return Worker.gameContext().getSharedPreferences("evrimex_items", Context.MODE_PRIVATE);
    }

    public static int findItem(String item) {
        return prefs().getInt(item, 0);
    }

    public static void addItem(String item) {
        prefs().edit().putInt(item, findItem(item) + 1).apply();
    }

    public static void resetItem(String item) {
        prefs().edit().remove(item).apply();
    }
}
