/*
 * Stand-in for Firebase Remote Config (firebase-config): told of real-time config updates
 * (here only those a test pushes), on the main looper.
 */
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
