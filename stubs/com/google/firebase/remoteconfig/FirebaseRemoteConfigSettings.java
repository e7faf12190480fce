/*
 * Stand-in for Firebase Remote Config (firebase-config): fetch settings; only the Builder type,
 * which the app names (there is no server to fetch from).
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
    }
}
