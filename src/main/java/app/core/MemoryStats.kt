package app.core

import android.os.Build
import android.os.Debug
import java.io.File

/** Device facts for the crash reports: emulator, su binary, heap use. */
object MemoryStats {

    /** Whether the device looks like an emulator, by its build fields. */
    val isEmulator: Lazy<Boolean> = lazy {
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                Build.PRODUCT.contains("sdk") || Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu"
    }

    /** Whether an `su` file is on the PATH. */
    fun hasSuBinary(): Boolean =
        System.getenv("PATH").orEmpty().split(File.pathSeparatorChar)
            .any { it.isNotEmpty() && File(it, "su").exists() }

    /** The Java and native heap use, in KB, as one line for the logs. */
    fun getHeapMemStats(): String {
        val runtime = Runtime.getRuntime()
        val usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024
        return "javaHeap used:${usedKb}KB total:${runtime.totalMemory() / 1024}KB max:${runtime.maxMemory() / 1024}KB " +
                "nativeHeap allocated:${Debug.getNativeHeapAllocatedSize() / 1024}KB size:${Debug.getNativeHeapSize() / 1024}KB"
    }
}
