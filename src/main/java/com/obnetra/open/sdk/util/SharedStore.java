/*
 * Process-wide string store for SDK data, such as the access key kept under ak in the test, held
 * in one private preferences file.
 */
package com.obnetra.open.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnetra.open.sdk.MConfigure;

public class SharedStore {

    private static final SharedStore INSTANCE = new SharedStore();

    public static SharedStore getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call from MConfigure.getContext(), so it works only after a context is
     * set; a null context throws NullPointerException.
     */
    private SharedPreferences preferences() {
        return MConfigure.getContext().getSharedPreferences("obnetra_share_sdk", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // sees the value immediately.
        preferences().edit().putString(key, value).apply();
    }

    public String get(String key) {
        // Gives null for a key that was never stored.
        return preferences().getString(key, null);
    }

    public void clear() {
        preferences().edit().clear().apply();
    }
}
