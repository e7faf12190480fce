/*
 * Stand-in for Firebase Remote Config (firebase-config). The app ships no Google project
 * configuration and no server is reachable, so Remote Config answers its in-app defaults
 * (setDefaultsAsync). As the real one it keeps three layers: defaults, fetched-but-not-active
 * values and active values; getters read active values first, then defaults, then the static
 * defaults ("", 0). Tasks are real play-services-tasks Tasks, already complete.
 * Test hooks: pushConfigUpdateForTesting(map) stages values the next fetchAndActivate()/activate()
 * makes active and tells the ConfigUpdateListeners on the main looper (a real-time update);
 * resetForTesting().
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private final List<ConfigUpdateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Replaces the in-app defaults. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        defaults.putAll(asStrings(defaultsMap));
        Log.d(TAG, "defaults set: " + defaults.keySet());
        return Tasks.forResult(null);
    }

    /** There is no server: a fetch brings only what a test staged; true when values were activated. */
    public Task<Boolean> fetchAndActivate() {
        return activate();
    }

    /** Makes the fetched values active; true when there were fetched values to activate. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) return Tasks.forResult(false);
        active.clear();
        active.putAll(fetched);
        fetched = null;
        Log.d(TAG, "activated: " + active.keySet());
        return Tasks.forResult(true);
    }

    public ConfigUpdateListenerRegistration addOnConfigUpdateListener(ConfigUpdateListener listener) {
        listeners.add(listener);
        return new ConfigUpdateListenerRegistration() {
        };
    }

    public synchronized String getString(String key) {
        String v = active.get(key);
        if (v == null) v = defaults.get(key);
        return v == null ? DEFAULT_VALUE_FOR_STRING : v;
    }

    public synchronized long getLong(String key) {
        for (Map<String, String> layer : layers()) {
            String v = layer.get(key);
            if (v == null) continue;
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                Log.w(TAG, "value of " + key + " is not a long: " + v);
            }
        }
        return DEFAULT_VALUE_FOR_LONG;
    }

    private List<Map<String, String>> layers() {
        return List.of(active, defaults);
    }

    private static Map<String, String> asStrings(Map<String, ?> map) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            Object v = e.getValue();
            out.put(e.getKey(), v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : String.valueOf(v));
        }
        return out;
    }

    // ---- test hooks (not in the real SDK) ----

    /**
     * Stages values as if fetched from the server (the next fetchAndActivate()/activate() activates
     * them) and tells the ConfigUpdateListeners on the main looper.
     */
    public void pushConfigUpdateForTesting(Map<String, ?> values) {
        synchronized (this) {
            fetched = asStrings(values);
        }
        final ConfigUpdate update = new ConfigUpdate();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConfigUpdateListener l : listeners) l.onUpdate(update);
        });
    }

    /** Forgets defaults, values and listeners. */
    public static synchronized void resetForTesting() {
        instance = null;
    }
}
