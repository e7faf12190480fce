/*
 * Stand-in for Firebase Remote Config (firebase-config): a real-time config update (see
 * FirebaseRemoteConfig.pushConfigUpdateForTesting); the app reads nothing of it.
 */
package com.google.firebase.remoteconfig;

public class ConfigUpdate {
}
