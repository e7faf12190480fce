/*
 * Stand-in for Play services Block Store (play-services-auth-blockstore). There are no Play
 * services on this machine, so getClient() gives a client that keeps the bytes in the app's own
 * storage (a private SharedPreferences file, Base64 per key). Answers are real
 * play-services-tasks Tasks, already complete (Tasks.forResult / Tasks.forException).
 * isEndToEndEncryptionAvailable() follows the device's secure lock screen (KeyguardManager), as
 * Block Store's end-to-end encryption needs one. Nothing leaves the device (no cloud backup).
 */
package com.google.android.gms.auth.blockstore;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Block Store, where Google Play services holds the data and completes the Task later, each
 * call here does its reading and writing on the calling thread before it returns, inside one lock
 * on LocalClient.class that every client in the process shares.
 */
public final class Blockstore {
    private Blockstore() {
    }

    public static BlockstoreClient getClient(Context context) {
        return new LocalClient(context.getApplicationContext());
    }

    private static final class LocalClient implements BlockstoreClient {
        private static final String TAG = "BlockstoreStandIn";
        private static final String FILE = "com.google.android.gms.auth.blockstore.stand_in";
        private final Context context;

        LocalClient(Context context) {
            this.context = context;
        }

        private SharedPreferences prefs() {
            return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }

        @Override
        public Task<Integer> storeBytes(StoreBytesData data) {
            try {
                byte[] bytes = data.getBytes();
                if (bytes == null) throw new IllegalArgumentException("No bytes to store.");
                synchronized (LocalClient.class) {
                    if (!prefs().edit().putString(data.getKey(), Base64.encodeToString(bytes, Base64.NO_WRAP)).commit()) {
                        throw new IllegalStateException("Could not write Block Store data.");
                    }
                }
                Log.d(TAG, "stored " + bytes.length + " bytes under " + data.getKey());
                return Tasks.forResult(bytes.length);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }

        @Override
        public Task<RetrieveBytesResponse> retrieveBytes(RetrieveBytesRequest request) {
            try {
                Map<String, RetrieveBytesResponse.BlockstoreData> out = new HashMap<>();
                synchronized (LocalClient.class) {
                    Map<String, ?> all = prefs().getAll();
                    Collection<String> keys = request.getRetrieveAll() ? all.keySet()
                            : request.getKeys().isEmpty() ? List.of(BlockstoreClient.DEFAULT_BYTES_DATA_KEY)
                            : request.getKeys();
                    for (String key : keys) {
                        Object v = all.get(key);
                        if (v instanceof String) {
                            out.put(key, new RetrieveBytesResponse.BlockstoreData(
                                    Base64.decode((String) v, Base64.NO_WRAP)));
                        }
                    }
                }
                return Tasks.forResult(new RetrieveBytesResponse(out));
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }

        @Override
        public Task<Boolean> deleteBytes(DeleteBytesRequest request) {
            try {
                boolean deleted = false;
                synchronized (LocalClient.class) {
                    SharedPreferences prefs = prefs();
                    SharedPreferences.Editor edit = prefs.edit();
                    for (String key : new ArrayList<>(request.getKeys())) {
                        if (prefs.contains(key)) {
                            edit.remove(key);
                            deleted = true;
                        }
                    }
                    if (deleted && !edit.commit()) throw new IllegalStateException("Could not delete Block Store data.");
                }
                Log.d(TAG, "delete " + request.getKeys() + ": " + deleted);
                return Tasks.forResult(deleted);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }

        @Override
        public Task<Boolean> isEndToEndEncryptionAvailable() {
            KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return Tasks.forResult(keyguard != null && keyguard.isDeviceSecure());
        }
    }
}
