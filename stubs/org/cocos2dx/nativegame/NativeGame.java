// Stand-in for the native game (cocos2d-x C++ over JNI): the shadows beside this file answer
// the Java classes' native methods; each call is logged with its arguments and kept here.
package org.cocos2dx.nativegame;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NativeGame {
    /** One entry a call: the method's name, then its arguments. */
    public static final List<Object[]> calls = new CopyOnWriteArrayList<>();

    /**
     * Only logs and records the call; no native code runs, so nothing answers back into Java.
     */
    public static void call(String name, Object... args) {
        Log.i("NativeGame", name + Arrays.deepToString(args));
        Object[] entry = new Object[args.length + 1];
        entry[0] = name;
        System.arraycopy(args, 0, entry, 1, args.length);
        calls.add(entry);
    }
}
