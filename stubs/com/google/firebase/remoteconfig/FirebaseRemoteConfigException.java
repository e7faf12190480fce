/*
 * Stand-in for Firebase Remote Config (firebase-config): a Remote Config error (the stand-in
 * raises none).
 */
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfigException extends FirebaseException {
}
