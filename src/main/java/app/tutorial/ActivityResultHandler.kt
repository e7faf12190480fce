package app.tutorial

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.ads.AdInfo
import app.diagnostics.ResultListener
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.zze
import com.lb.lwp_plus.activities.cropper.ImageCropperActivity
import com.lb.lwp_plus.activities.tutorial.fragments.Fragment2ImportCurrentWallpaper

class ActivityResultHandler : ResultListener, ActivityResultCallback<ActivityResult> {
	/**
	 * Holds a ProxyBillingActivityV2 for onActivityResult or a Fragment2ImportCurrentWallpaper for
	 * onResult; the wrong type throws ClassCastException.
	 */
	var _this: Any?
	constructor(value: Any?) {
		this._this = value
	}
	constructor(ad: AdInfo) {
		this._this = ad
	}
	constructor() { _this = null }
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
	override fun onResult(it: ActivityResult) {
		// Does nothing when the result carries no data URI.
		it.data?.data?.let { uri ->
			val fragment = _this as Fragment2ImportCurrentWallpaper
			val intent = Intent(fragment.activity, ImageCropperActivity::class.java)
			intent.data = uri
			fragment.imageCropperLauncher.launch(intent)
		}
	}
}
