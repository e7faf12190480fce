/*
 * Copies one ApplicationStartInfo record into Crashlytics keys through DiagnosticsReporter:
 * whether the app was force-stopped, the start type and the start reason. Unlisted type or reason
 * values are recorded as non-fatal errors and stored as "Unknown:<value>".
 */
package app.diagnostics

import android.app.ApplicationStartInfo

import java.util.function.Consumer

/**
 * Holds no state, so each accept overwrites the same three keys and the last record delivered
 * wins.
 */
class StartInfoReporter : Consumer<ApplicationStartInfo> {

	override fun accept(applicationStartInfo: ApplicationStartInfo) {
		with(receiver = applicationStartInfo) {
			DiagnosticsReporter.setBooleanKey("startInfo__wasForceStopped", wasForceStopped())
			// A type such as START_TYPE_COLD is stored under startInfo__startType as the text
			// "START_TYPE_COLD".
			when (startType) {

				ApplicationStartInfo.START_TYPE_UNSET -> "START_TYPE_UNSET"

				ApplicationStartInfo.START_TYPE_COLD -> "START_TYPE_COLD"

				ApplicationStartInfo.START_TYPE_WARM -> "START_TYPE_WARM"

				ApplicationStartInfo.START_TYPE_HOT -> "START_TYPE_HOT"

				else -> {
					// The recorded trace starts at this accept frame, because recordError drops
					// its own frames.
					DiagnosticsReporter.recordError(
						message = "unknown applicationStartInfo startType:$startType",
						exception = null,
					)
					"Unknown:$startType"
				}

			}.let { DiagnosticsReporter.setStringKey("startInfo__startType", it) }
			when (reason) {

				ApplicationStartInfo.START_REASON_ALARM -> "START_REASON_ALARM"

				ApplicationStartInfo.START_REASON_BACKUP -> "START_REASON_BACKUP"

				ApplicationStartInfo.START_REASON_BOOT_COMPLETE -> "START_REASON_BOOT_COMPLETE"

				ApplicationStartInfo.START_REASON_BROADCAST -> "START_REASON_BROADCAST"

				ApplicationStartInfo.START_REASON_CONTENT_PROVIDER -> "START_REASON_CONTENT_PROVIDER"

				ApplicationStartInfo.START_REASON_JOB -> "START_REASON_JOB"

				ApplicationStartInfo.START_REASON_LAUNCHER -> "START_REASON_LAUNCHER"

				ApplicationStartInfo.START_REASON_LAUNCHER_RECENTS -> "START_REASON_LAUNCHER_RECENTS"

				ApplicationStartInfo.START_REASON_OTHER -> "START_REASON_OTHER"

				ApplicationStartInfo.START_REASON_PUSH -> "START_REASON_PUSH"

				ApplicationStartInfo.START_REASON_SERVICE -> "START_REASON_SERVICE"

				ApplicationStartInfo.START_REASON_START_ACTIVITY -> "START_REASON_START_ACTIVITY"

				else -> {
					DiagnosticsReporter.recordError(
						message = "unknown applicationStartInfo reason:$reason",
						exception = null,
					)
					"Unknown:$reason"
				}

			}.let { DiagnosticsReporter.setStringKey("startInfo__reason", it) }
		}
	}
}
