/*
 * Stand-in for Firebase's Kotlin extensions (firebase-common-ktx): the Firebase object the
 * per-product extension properties hang on (see com.google.firebase.remoteconfig.ktx).
 */
package com.google.firebase.ktx

object Firebase
