/*
 * Immutable holder for an optional config variant, a web view flag and a version.
 */
package app.ads

data class ConfigurationBodyFields(
    val configVariant: String?,
    val webViewEnabled: Boolean,
    val webViewVersion: String
)
