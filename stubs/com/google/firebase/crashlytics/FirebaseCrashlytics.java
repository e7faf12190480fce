/*
 * Stand-in for Firebase Crashlytics (firebase-crashlytics). No Google project configuration and
 * no server here, so recorded exceptions and custom keys are kept in memory (recordedExceptions,
 * customKeys); they and breadcrumb logs are written to android.util.Log.
 * Test hook: clearForTesting().
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores recorded exceptions and custom keys in one shared instance; unlike Crashlytics, which
 * keeps log() messages to attach to the next crash report, log() here only writes to Logcat and is
 * not stored.
 */
public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public final List<Throwable> recordedExceptions = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Object> customKeys = Collections.synchronizedMap(new LinkedHashMap<>());

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "recordException(null) ignored");
            return;
        }
        recordedExceptions.add(throwable);
        Log.w(TAG, "recorded exception", throwable);
    }

    public void setCustomKey(String key, boolean value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, int value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, long value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, String value) {
        putKey(key, value);
    }

    private void putKey(String key, Object value) {
        customKeys.put(key, value);
        Log.d(TAG, "key " + key + " = " + value);
    }

    public static void clearForTesting() {
        INSTANCE.recordedExceptions.clear();
        INSTANCE.customKeys.clear();
    }
}
