// Third-party parts split out of the app class app.tutorial.ActivityResultHandler (src/main/java/app/tutorial/ActivityResultHandler.kt):
// the Play Billing ProxyBillingActivityV2 result callback and the Chartboost AdInfo constructor. Moved unchanged; not compiled.
package app.tutorial

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.ads.AdInfo
import app.diagnostics.ResultListener
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.zze

class ActivityResultHandler : ResultListener, ActivityResultCallback<ActivityResult> {
	constructor(ad: AdInfo) {
		this._this = ad
	}
	override fun onActivityResult(result: ActivityResult) {
		val proxyBillingActivity = _this as ProxyBillingActivityV2
		val intent = result.data
		val responseCode = zze.zzf(intent, "ProxyBillingActivityV2").responseCode
		val resultReceiver = proxyBillingActivity.e
		// The receiver, when present, gets the response code before the activity finishes.
		if (resultReceiver != null) {
			resultReceiver.send(responseCode, intent?.extras)
		}
		val resultCode = result.resultCode
		// Logs unless the result is RESULT_OK (-1) and the response code is 0.
		if (resultCode != -1 || responseCode != 0) {
			zze.zzl("ProxyBillingActivityV2", "External offer dialog finished with resultCode: ".plus(resultCode).plus(" and billing's responseCode: ").plus(responseCode))
		}

		// Finishes on every outcome, success or not.
		proxyBillingActivity.finish()
	}
}
