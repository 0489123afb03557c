/*
 * Holds one process-wide map from key to text, created lazily on the first GetInstance call.
 * Creating the instance and every read or write of the map are synchronized.
 */
package org.cocos2dx.cpp;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts that the native game registers by key for the dialogs and toasts shown from Java.
 */
public class Localization {
    private static Localization instance;

    private final Map<String, String> m_texts = new HashMap<>();

    public static synchronized Localization GetInstance() {
        if (instance == null)
            instance = new Localization();
        return instance;
    }

    public synchronized void RegisterText(String key, String text) {
        m_texts.put(key, text);
    }

    public synchronized String GetText(String key) {
        // Gives null for a key that was never registered; registering the same key again replaces
        // its text.
        return m_texts.get(key);
    }
}
