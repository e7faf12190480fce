/*
 * Chooses a Measurement API implementation from the running API level and SDK extension version,
 * and wraps it in a MeasurementHandle. The suspending helpers in this package call through that
 * handle. Abstract subclasses report each registration or deletion as a FutureResult.
 */
package ads.measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.InputEvent
import ads.measurement.api.MeasurementApi
import ads.measurement.api.MeasurementApiImpl
import ads.measurement.api.MeasurementApiLoader
import ads.measurement.info.SExtension
import ads.measurement.info.TiramisuExtension
import app.task.FutureResult

/**
 * Measurement API 호출 결과를 비동기 결과로 돌려주는 추상 클라이언트
 */
public abstract class MeasurementClient {

    public abstract fun registerSource(attributionSourceUri: Uri, inputEvent: InputEvent?): FutureResult

    public abstract fun registerTrigger(uri: Uri): FutureResult

    public abstract fun deleteRegistrations(): FutureResult

    public companion object {
        /**
         * 클라이언트를 생성하기 위한 정적 함수
         * 1.. API 33 이상이고 확장 버전이 5 이상이면 MeasurementManager 시스템 서비스를 사용
         * 2.. API 31~32이고 확장 버전이 9 이상이면 별도 구현을 불러오며, 클래스가 없으면 null
         * 3.. 그 외에는 null
         */
        public fun createClient(context: Context): MeasurementHandle? {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= 33) {
                TiramisuExtension.version()
            }
            // Below API 33 the version counts as 0, so the system-service branch is skipped. For
            // example, API 32 gives 0, which fails the check for at least 5.
            val extensionVersion = if (sdkInt >= 33) TiramisuExtension.version() else 0
            var measurementScope: MeasurementApi? = null
            if (extensionVersion >= 5) {
                val mgr: MeasurementManager = context.getSystemService(MeasurementManager::class.java)
                measurementScope = MeasurementApiImpl(mgr)
            } else if ((if (sdkInt == 31 || sdkInt == 32) SExtension.version() else 0) >= 9) {
                // A NoClassDefFoundError while loading the implementation gives a null scope, so
                // the caller gets no handle instead of a crash.
                measurementScope = try {
                    MeasurementApiLoader(context, 0).invoke(context)
                } catch (e: NoClassDefFoundError) {
                    val currentSdkInt = Build.VERSION.SDK_INT
                    if (currentSdkInt == 31 || currentSdkInt == 32) {
                        SExtension.version()
                    }
                    null
                }
            }

            // A null scope gives a null handle, so every caller must handle null.
            return measurementScope?.let { MeasurementHandle(it) }
        }
    }
}
