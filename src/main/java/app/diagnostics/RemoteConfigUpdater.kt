/*
 * Listens for real-time Remote Config updates and activates the fetched values whenever one
 * arrives, ignoring both the activation result and listener errors.
 */
package app.diagnostics

import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException

internal class RemoteConfigUpdater(private val remoteConfig: FirebaseRemoteConfig) : ConfigUpdateListener {

    override fun onUpdate(configUpdate: ConfigUpdate) {
        remoteConfig.activate().addOnCompleteListener {
        }
    }

    override fun onError(error: FirebaseRemoteConfigException): Unit = Unit
}
