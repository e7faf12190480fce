/*
 * Sends device, install, memory and locale details to Firebase Crashlytics as custom keys, and
 * records non-fatal errors alongside them. recordException and recordError each call logDeviceInfo
 * before recording, so the keys are set before the exception is attached. logDeviceInfo writes the
 * build-level keys only on its first call, guarded by the shared deviceInfoReported flag. The
 * battery, install, memory, root and locale keys are set again on every call. Every write goes
 * through crashlytics and is wrapped so failures are swallowed, and nothing is written when no
 * instance is available.
 */
package app.diagnostics

import app.task.AppUtils
import com.topjohnwu.superuser.Shell
import app.core.MemoryStats
import app.power.BatteryOptimizationState

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.system.OsConstants

import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lb.lwp_plus.App

import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.CRC32

/**
 * Reports diagnostic information and errors to Firebase Crashlytics.
 */
object DiagnosticsReporter {

	/**
	 * logDeviceInfo flips this with compareAndSet, so only one caller per process ever writes the
	 * build-level keys.
	 */
	val deviceInfoReported = AtomicBoolean(false)

	/**
	 * Looked up on each access. An exception from getInstance becomes null, so callers skip
	 * reporting through ?. instead of failing.
	 */
	val crashlytics: FirebaseCrashlytics?
		get() = runCatching { FirebaseCrashlytics.getInstance() }.getOrNull()

	/**
	 * Checks whether the app is signed with one of the expected certificates (compared by size and CRC32).
	 */
	fun hasExpectedSignature(context: Context): Boolean {
		// Returns true when any signer certificate of this package matches one of two (length,
		// CRC32) pairs. No certificates at all yields false through orEmpty.
		val packageManager = context.packageManager
		val packageName = context.packageName
		val certificatesOfCurrentSigners = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			val signingInfo = packageManager.getPackageInfo(
				packageName,
				PackageManager.GET_SIGNING_CERTIFICATES
			).signingInfo!!
			// With several signers the current contents signers are checked. With one signer the
			// rotation history is checked instead, so any certificate in the lineage can match.
			when {
				signingInfo.hasMultipleSigners() -> signingInfo.apkContentsSigners
				else -> signingInfo.signingCertificateHistory
			}
		} else {
			// Below API 28 the deprecated GET_SIGNATURES flag is the only source of certificates.
			packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
		}?.asSequence().orEmpty()
			.any { sig ->
				val b = sig.toByteArray()
				// Pairs the encoded certificate length with the CRC32 of all its bytes. A null
				// byte array gives null, which falls to the else branch.
				val c = b?.run {
					size to CRC32().apply { update(b, 0, size) }.value
				}
				// The length picks which checksum must match, and any other length never matches.
				when (c?.first) {
					723 -> c.second == 617938811L
					1419 -> c.second == 2756033441L
					else -> false
				}
			}
		return certificatesOfCurrentSigners
	}

	/**
	 * Adds a breadcrumb line to the next report; failures are ignored.
	 */
	fun logMessage(msg: String) {
		runCatching { crashlytics?.log(msg) }
	}

	/**
	 * Prefer this function than [Throwable.printStackTrace] for error reporting.
	 * [exception] can't be null, otherwise should use [recordError]
	 */
	fun recordException(exception: Exception) {
		// Device keys are logged first so they are attached to this report.
		try {
			logDeviceInfo()
			crashlytics?.recordException(exception)
		} catch (e: Exception) {
		}
	}

	/**
	 * Use this if there isn't usable [exception].
	 * The crash reporter will (if it could) show the stack trace of this function's caller as the
	 * stack trace of the recorded exception.
	 */
	fun recordError(message: String, exception: Throwable?) {
		// Drops every frame up to and including the last one from this class, so the recorded
		// trace starts at the caller. For example, frames [Thread.getStackTrace,
		// DiagnosticsReporter.recordError, caller] give an index of 1, raised to 2, so the copy
		// starts at the caller. With no match, -1 becomes 0 and the full trace is kept.
		val traces = Thread.currentThread().stackTrace.run {
			val errorDiagnosticsReporterClassName = DiagnosticsReporter::class.java.name
			var traceIndex = indexOfLast {
				it.className == errorDiagnosticsReporterClassName
			}
			traceIndex++
			copyOfRange(traceIndex, size)
		}
		try {
			logDeviceInfo()
			when (exception) {
				// In both branches a new exception carries the caller-based trace. When a cause is
				// given, it is chained as that exception's cause.
				null -> crashlytics?.recordException(
					Exception(message).apply { stackTrace = traces }
				)

				else -> crashlytics?.recordException(
					Exception(message, exception).apply { stackTrace = traces }
				)
			}
		} catch (e: Exception) {
		}
	}

	fun logDeviceInfo() {
		// Only the first call in the process gets true, even across threads, so the block below
		// runs once.
		var isLoggingTime = deviceInfoReported.compareAndSet(false, true)
		if (isLoggingTime) {
			val architecture = runCatching { System.getProperty("os.arch") }.getOrNull().orEmpty()
			// The media performance class is read only on API 31+. It is -1 on older versions or
			// when reading it throws.
			val currentMediaPerformanceClass = try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
					Build.VERSION.MEDIA_PERFORMANCE_CLASS
				else -1
			} catch (e: Throwable) {
				e.printStackTrace()
				-1
			}
			val systemInformation =
				"MODEL:${Build.MODEL};BRAND:${Build.BRAND};DISPLAY:${Build.DISPLAY};DEVICE:" +
				"${Build.DEVICE};BOARD:${Build.BOARD};HARDWARE:${Build.HARDWARE};" +
				"MANUFACTURER:${Build.MANUFACTURER};ID:${Build.ID};PRODUCT:${Build.PRODUCT};" +
				"RELEASE:${Build.VERSION.RELEASE};SDK_INT:${Build.VERSION.SDK_INT};" +
				"INCREMENTAL:${Build.VERSION.INCREMENTAL};CODENAME:${Build.VERSION.CODENAME};" +
				"architecture:$architecture;MEDIA_PERFORMANCE_CLASS:$currentMediaPerformanceClass"
			setStringKey("SYSTEM_INFORMATION", systemInformation)
			setBooleanKey("IS_DEBUG", false)
			setBooleanKey("IS_EMULATOR", value = MemoryStats.isEmulator.value)
			try {
				// A failing su check is reported as false instead of aborting the rest of the
				// logging.
				MemoryStats.hasSuBinary()
			} catch (e: Exception) {
				e.printStackTrace()
				false
			}.let {
				setBooleanKey("hasSuFile", it)
			}
		}
		// Writes ERROR_GETTING_STATE when the power service is missing. Writes no key at all when
		// App.instance is null.
		App.instance?.run {
			val myPackageName = packageName
			(getSystemService(Context.POWER_SERVICE) as PowerManager?)?.run {
				when {
					isIgnoringBatteryOptimizations(myPackageName) -> BatteryOptimizationState.WHITE_LISTED
					else -> BatteryOptimizationState.NOT_WHITE_LISTED
				}
			} ?: BatteryOptimizationState.ERROR_GETTING_STATE
		}?.name?.let {
			setStringKey("BATTERY_OPTIMIZATION_STATE", it)
		}
		// Every install, memory and exit key in this block is skipped when App.instance is null.
		App.instance?.run {
			// installation time and installer
			val packageManager = packageManager
			val myPackageName = packageName
			// The expected package name is compared through its hash and length.
			if (myPackageName.hashCode() != -969855521 || myPackageName.length != 15) {
				setStringKey("APP_PACKAGE_NAME", myPackageName)
			}
			// firstInstallTime is in epoch milliseconds and is stored as a long key.
			val packageInfo = packageManager.getPackageInfo(myPackageName, 0)
			val firstInstallTime = packageInfo.firstInstallTime
			runCatching { crashlytics?.setCustomKey("INSTALLATION_TIME", firstInstallTime) }
			val installingPackageName: String
			// On API 30+ the install source gives the installing, initiating and originating
			// packages. Earlier versions only have the deprecated installer name. Nulls become
			// empty strings.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				val installSourceInfo = packageManager.getInstallSourceInfo(myPackageName)
				setStringKey("initiatingPackageName", installSourceInfo.initiatingPackageName.orEmpty())
				setStringKey("originatingPackageName", installSourceInfo.originatingPackageName.orEmpty())
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					setStringKey("updateOwnerPackageName", installSourceInfo.updateOwnerPackageName.orEmpty())
				}
				installingPackageName = installSourceInfo.installingPackageName.orEmpty()

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					val packageSource = installSourceInfo.packageSource
					// Local-file and downloaded-file sources both map to the same name. Any other
					// unlisted value is stored as an empty string.
					val sourceName = when (packageSource) {
						PackageInstaller.PACKAGE_SOURCE_UNSPECIFIED -> "PACKAGE_SOURCE_UNSPECIFIED"

						PackageInstaller.PACKAGE_SOURCE_OTHER -> "PACKAGE_SOURCE_OTHER"

						PackageInstaller.PACKAGE_SOURCE_STORE -> "PACKAGE_SOURCE_STORE"

						PackageInstaller.PACKAGE_SOURCE_LOCAL_FILE,
						PackageInstaller.PACKAGE_SOURCE_DOWNLOADED_FILE -> "PACKAGE_SOURCE_DOWNLOADED_FILE"

						else -> null
					}.orEmpty()
					setStringKey("packageSource", sourceName)
				}
			} else {// below Build.VERSION_CODES.R
				@Suppress("deprecation")
				installingPackageName = packageManager.getInstallerPackageName(myPackageName).orEmpty()
			}
			// The installer package name is only written when it is not the Play Store package.
			val isFromPlayStore = installingPackageName == "com.android.vending"
			when {
				isFromPlayStore -> setBooleanKey("INSTALLATION_SOURCE_IS_OF_PLAY_STORE", true)

				else -> {
					setBooleanKey("INSTALLATION_SOURCE_IS_OF_PLAY_STORE", false)
					setStringKey("installingPackageName", installingPackageName)
				}
			}
			setBooleanKey("IS_VALID_INSTALL", hasExpectedSignature(this))

			// Each of these two keys is true only when the package exists and carries FLAG_SYSTEM.
			// A missing package gives false.
			setBooleanKey(
				"IS_PLAY_STORE_INSTALLED", (try {
					packageManager.getPackageInfo("com.android.vending", 0)
				} catch (e: PackageManager.NameNotFoundException) {
					null
				})?.run {
					applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM != 0
				} ?: false
			)
			setBooleanKey(
				"IS_PLAY_SERVICES_INSTALLED", (try {
					packageManager.getPackageInfo("com.google.android.gms", 0)
				} catch (e: PackageManager.NameNotFoundException) {
					null
				})?.run {
					applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM != 0
				} ?: false
			)

			setBooleanKey(
				"isDeveloperOptionsEnabled",
				Settings.Secure.getInt(contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0
			)
			// True as soon as any listed package resolves. Any lookup exception counts as not
			// installed.
			val hasSuperUserApp = sequenceOf(
				// Magisk
				"com.topjohnwu.magisk",
				// old SuperUser Apps
				"eu.chainfire.supersu", "com.koushikdutta.superuser", "com.noshufou.android.su", "me.phh.superuser"
			).any { packageName ->
				try {
					packageManager.getApplicationInfo(packageName, 0)
					true
				} catch (e: Exception) {
					false
				}
			}
			setBooleanKey("hasRootManagerApp", hasSuperUserApp)
			((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				.let { setBooleanKey("isDebuggable", it) }
			applicationInfo.run {
				// Locale.ROOT fixes the grouping separator, so sizes read like 12,345,678 on every
				// device.
				val numberFormat = DecimalFormat("#,###", DecimalFormatSymbols(Locale.ROOT))
				fun getApkSize(path: String) = numberFormat.format(File(path).length())
				val baseApkSize = getApkSize(publicSourceDir)
				setStringKey("baseApkFileSize", baseApkSize)
				// Split APK sizes are comma-joined, capped at 30 entries followed by "...". No
				// splits gives null, so no key is written.
				splitPublicSourceDirs?.joinToString(limit = 30, transform = { getApkSize(it) })
					?.let {
						setStringKey("splitApksList", it)
					}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				// Looks for apps under "ru." that weren't installed by a known installer.
				val reviewedPackages = sequenceOf(
					"ru.zdevs.zarchiver",
					"ru.mail.mailapp",
				)

				// Matches activities of any MIME type that accept ACTION_SEND_MULTIPLE. Each
				// result of AppUtils.queryActivities is then filtered below.
				val unqualifiedIntent: Intent =
					Intent(Intent.ACTION_SEND_MULTIPLE).addCategory(Intent.CATEGORY_DEFAULT).setType("*/*")
				var isPatcherProbablyInstalled = false
				var isPatcherInstallerProbablyInstalled = false
				for (activityInfo in AppUtils.queryActivities(
					packageManager, unqualifiedIntent,
					0L,
				)) {
					val packageName = activityInfo.activityInfo.applicationInfo.packageName
					// Stops scanning once both flags are set.
					if (isPatcherProbablyInstalled && isPatcherInstallerProbablyInstalled)
						break
					// Only packages under "ru." are examined, excluding the two listed ones and
					// this app itself.
					if (!packageName.startsWith("ru."))
						continue
					if (packageName in reviewedPackages)
						continue
					if (myPackageName == packageName)
						continue
					val ownerPackage = when {
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
							try {
								packageManager.getInstallSourceInfo(packageName).installingPackageName
							} catch (e: Throwable) {
								null
							}
						}

						else -> {
							try {
								@Suppress("deprecation")
								packageManager.getInstallerPackageName(packageName)
							} catch (e: Throwable) {
								null
							}
						}
					}
					// An installer package matching an InstallerSource entry's installerPackage
					// skips the app. A null installer or no match gives UNKNOWN, and the app is
					// logged.
					val installerSource = ownerPackage?.let { owner ->
						InstallerSource.entries.firstOrNull { owner == it.installerPackage }
					} ?: InstallerSource.UNKNOWN
					// apps installed by known installers are ignored
					if (installerSource != InstallerSource.UNKNOWN)
						continue
					val installerPackageName = ownerPackage
					logMessage("found suspicious ru. packageName:$packageName installerPackageName:$installerPackageName")
					// A name ending ".installer" sets only the installer flag and skips the label
					// check.
					if (packageName.endsWith(".installer")) {
						isPatcherInstallerProbablyInstalled = true
						continue
					}
					val name = activityInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString().trim()
					// After trimming, the label must be exactly 13 characters: "Lu", three
					// letters, a non-letter-or-digit at index 5, two letters, "tch" at indices
					// 8–10, then two letters.
					if (name.length == 13) {
						logMessage("found suspicious app name:$name")
						if (name.startsWith("Lu") &&
							name[2].isLetter() && name[3].isLetter() && name[4].isLetter()
							&& !name[5].isLetterOrDigit()
							&& name[6].isLetter() && name[7].isLetter() && name.subSequence(8, 11) == "tch"
							&& name[11].isLetter() && name[12].isLetter()
						) {
							isPatcherProbablyInstalled = true
						}
					}
				}
				setBooleanKey("isPatcherInstallerProbablyInstalled", isPatcherInstallerProbablyInstalled)
				setBooleanKey("isPatcherProbablyInstalled", isPatcherProbablyInstalled)
			}
			// memoryClass is the per-app heap limit in megabytes. Low-RAM and
			// background-restriction flags follow.
			val activityManager = ContextCompat.getSystemService(applicationContext, ActivityManager::class.java)!!
			val memoryClass = activityManager.memoryClass
			runCatching { crashlytics?.setCustomKey("memoryClass", memoryClass) }
			setBooleanKey("isLowRamDevice", activityManager.isLowRamDevice)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				val isBackgroundRestricted = activityManager.isBackgroundRestricted
				setBooleanKey("IS_BACKGROUND_RESTRICTED", isBackgroundRestricted)
			}
			// Only the most recent exit record is read (pid 0, at most 1). Where low-memory kill
			// reports are supported, REASON_LOW_MEMORY decides; otherwise a SIGKILL signal is
			// counted as a low-memory kill. The age is wall-clock now minus the record timestamp.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				val historicalProcessExitReasons = activityManager
					.getHistoricalProcessExitReasons(packageName, /*pid*/0, /*maxNum*/1)
				historicalProcessExitReasons.getOrNull(0)?.run {
					val wasKilledByLowMemory = if (ActivityManager.isLowMemoryKillReportSupported())
						reason == ApplicationExitInfo.REASON_LOW_MEMORY
					else
						reason == ApplicationExitInfo.REASON_SIGNALED && status == OsConstants.SIGKILL
					setStringKey(
						"LAST_EXIT_REASON",
						"reason:$reason desc:$description timestamp:$timestamp " +
								"(${System.currentTimeMillis() - timestamp} ms ago) importance:$importance " +
								"wasKilledByLowMemory?$wasKilledByLowMemory"
					)
				}
			}
		}
		// Uses elapsed realtime since App.startElapsedRealtime, so wall-clock changes don't affect
		// it.
		val currentAppTimeInMilliSeconds = SystemClock.elapsedRealtime() - App.startElapsedRealtime
		runCatching { crashlytics?.setCustomKey("appTimeInMs", currentAppTimeInMilliSeconds) }

		// Unknown (no shell asked for yet) counts as not granted.
		val grantedRoot = Shell.isAppGrantedRoot() ?: false
		setBooleanKey("HAS_GRANTED_ROOT", grantedRoot)
		val defaultLocale = Locale.getDefault()
		val language = defaultLocale.language
		val country = defaultLocale.country
		val variant = defaultLocale.variant
		val displayName = defaultLocale.displayName
		val displayLanguage = defaultLocale.displayLanguage
		val displayCountry = defaultLocale.displayCountry
		val displayVariant = defaultLocale.displayVariant
		val localeInfo =
			"""locale:$defaultLocale;language:$language;country:${country};variant:${variant};displayName:${displayName};displayLanguage:${displayLanguage};displayCountry:${displayCountry};displayVariant:$displayVariant"""
		setStringKey("LOCALE", localeInfo)
		// With zero or one system locale the value is null and is stored as "null". Otherwise the
		// default locale comes first, then the other system locales in order. For example, default
		// en_US with system [fr_FR, en_US] gives [en_US, fr_FR].
		val systemLocalesList = Resources.getSystem().configuration.locales
			.let { systemLocales ->
				when {
					systemLocales.size() <= 1 -> {
						null
					}

					else -> defaultLocale.let { defaultLocale ->
						ArrayList<Locale>(systemLocales.size()).also { systemLocalesList ->
							if (defaultLocale != null)
								systemLocalesList.add(defaultLocale)

							var x = 0
							val size = systemLocales.size()
							while (x < size) {
								val locale = systemLocales[x]!!
								if (locale != defaultLocale)
									systemLocalesList.add(locale)
								x++
							}
						}
					}
				}
			}
		setStringKey("OS_LOCALES", systemLocalesList.toString())
	}

	/**
	 * Both setters do nothing without an instance and swallow any failure.
	 */
	fun setBooleanKey(key: String, value: Boolean) {
		runCatching { crashlytics?.setCustomKey(key, value) }
	}

	fun setStringKey(key: String, value: String) {
		runCatching { crashlytics?.setCustomKey(key, value) }
	}
}
