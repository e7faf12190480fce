/*
 * Stand-in for Firebase Remote Config (firebase-config): the registration of a
 * ConfigUpdateListener (the app keeps none).
 */
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListenerRegistration {
}
