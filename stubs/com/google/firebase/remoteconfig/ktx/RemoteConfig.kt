/*
 * Stand-in for Firebase Remote Config's Kotlin extensions (firebase-config-ktx):
 * Firebase.remoteConfig is the stand-in FirebaseRemoteConfig instance.
 */
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
