// Third-party branches split out of the app class analytics.TaskRunnable (src/main/java/analytics/TaskRunnable.kt):
// types 3-28 and the else branch (Mintegral, WorkManager, concurrent-futures, Fragment transitions, InMobi,
// AppLovin) with the constructors only they use. Moved unchanged; not compiled.
package analytics

import ads.ResultCallback
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.concurrent.futures.k_2
import androidx.concurrent.futures.n_2
import androidx.fragment.app.F0_2
import androidx.fragment.app.e_2
import androidx.fragment.app.q_2
import app.util.DataHolder
import com.applovin.impl.b1_2
import com.applovin.impl.b8
import com.applovin.impl.g5_2
import com.applovin.impl.j4_2
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.t4_2
import com.applovin.impl.u4_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinPostbackListener
import com.google.ads.mediation.mintegral.MintegralMediationAdapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.E0_2
import com.inmobi.media.Lb
import com.inmobi.media.N7
import com.inmobi.media.Qb
import com.inmobi.media.T7
import com.inmobi.media.V1_2
import com.inmobi.media.b2_2
import com.inmobi.media.ea
import com.inmobi.media.h6_2
import com.inmobi.media.hd
import com.inmobi.media.rc
import com.inmobi.media.uc
import com.inmobi.media.w5_2
import com.inmobi.media.ya
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Lambda
import org.json.JSONObject
import requests.RequestHandler
import requests.RequestInfo
import requests.RequestListener
import work.common.WorkSchedulers
import work.extras.LifecycleHost
import work.ids.ProcessorHolder
import work.ids.WorkNames
import app.work.WorkIdHolder
import work.processing.WorkProcessor
import work.processing.WorkRecord

/**
 * Runs one queued call picked by type. Up to three arguments are kept untyped in first, second and
 * third, and each branch casts the slots it needs.
 */
class TaskRunnable private constructor(
	val type: Int,
	val first: Any?,
	val second: Any?,
	val third: Any?
) : Runnable {

	/**
	 * Builds a type 3 task: configuration goes to first, context to second and the callback to
	 * third. The adapter argument is not stored.
	 */
	constructor(
		adapter: MintegralMediationAdapter,
		configuration: Map<*, *>,
		context: Context,
		callback: InitializationCompleteCallback
	) : this(3, configuration, context, callback)

	/**
	 * The argument order differs from the slots: context is stored as second and the third
	 * argument stays third.
	 */
	constructor(first: Any?, third: Any?, context: Context, type: Int) : this(type, first, context, third)

	/**
	 * The String is kept in third; branches 10, 20, 26 and 28 read it from there.
	 */
	constructor(second: Any?, third: String, first: Any?, type: Int) : this(type, first, second, third)

	/**
	 * Always builds a type 6 task: the future goes to first, the cancel flag to second and the
	 * action to third.
	 */
	constructor(cancelled: AtomicBoolean, future: k_2<*>, action: () -> Any?) :
			this(6, future, cancelled, action as Lambda<*>)

	// Each task type reads its own arguments from first, second and third.
	override fun run() {
		when (type) {
			7 -> {
				// Type 7 waits for the boolean outcome, and an interrupt or execution failure is
				// treated as true.
				val awaitable = first as n_2<Boolean>
				val processor = second as WorkProcessor
				val workItem = third as WorkRecord

				val result = try {
					awaitable.b.get() as Boolean
				} catch (ex: InterruptedException) {
					true
				} catch (ex: ExecutionException) {
					true
				}

				// Under the processor lock, the running entry is removed only when it is still
				// this same record (identity check), so a newer record under the same id stays.
				// Every listener is then given the id and result while the lock is still held.
				synchronized(processor.lock) {
					val workId = WorkNames.idOf(workItem.id)
					if (processor.findRunning(workId.value) === workItem) {
						processor.removeRunning(workId.value)
					}

					WorkSchedulers.instance()

					for (listener in processor.listeners) {
						listener.onWorkFinished(workId, result)
					}
				}
			}
			12 -> run {
				b2_2.a(second as V1_2, first as b2_2, third as Handler)
			}
			3 -> run {
				MintegralMediationAdapter.a.init(
					first as Map<String, String>,
					second as Context,
					DataHolder(third as InitializationCompleteCallback, 7)
				)
			}
			18 -> run {
				(second as ViewGroup).endViewTransition((first as View))
				val effect = third as e_2
				effect.c.a_4.c(effect)
			}
			8 -> run {
				((second as ProcessorHolder).processor as WorkProcessor)
					.handleWork(first as WorkIdHolder, third as LifecycleHost)
			}
			13 -> run {
				ea.a(second as ea, first as h6_2, third as JSONObject)
			}
			// The request info supplies both the id and the payload passed to handle.
			4 -> run {
				(first as RequestHandler).handle((second as RequestInfo).id, second.payload, third as RequestListener)
			}
			14 -> run {
				hd.a(first as AdConfig.WebAssetCacheConfig, third as hd, second as Context)
			}
			17 -> run {
				w5_2.a(first as w5_2, third as ya, second as Context)
			}
			19 -> run {
				// Reads the first-slot fragment's enterTransitionCallback when owner.o is true,
				// otherwise the second-slot fragment's.
				val owner = third as q_2
				val inFragment = (second as F0_2).c
				val outFragment = (first as F0_2).c
				if (owner.o) {
					outFragment.enterTransitionCallback
				} else {
					inFragment.enterTransitionCallback
				}
			}
			16 -> run {
				uc.b((second as InMobiUnifiedIdInterface), (first as JSONObject), (third as Error))
			}
			6 -> run {
				// The future receives the action's result through a, or its thrown error through
				// b. If the cancel flag is already set, the action is not run and the future is
				// left as it is.
				val future = first as k_2<Any?>
				val cancelled = second as AtomicBoolean
				val action = third as () -> Any?

				if (!cancelled.get()) {
					try {
						future.a(action())
					} catch (ex: Throwable) {
						future.b(ex)
					}
				}
			}
			5 -> run {
				// Type 5 does exactly what type 6 does, reading the same slots.
				val future = first as k_2<Any?>
				val cancelled = second as AtomicBoolean
				val action = third as () -> Any?

				if (!cancelled.get()) {
					try {
						future.a(action())
					} catch (ex: Throwable) {
						future.b(ex)
					}
				}
			}
			9 -> run {
				E0_2.a(
					second as E0_2,
					first as () -> Unit,
					third as (Any?) -> Unit
				)
			}
			11 -> run {
				N7.a(second as N7, first as T7, third as ViewGroup)
			}
			15 -> run {
				rc.a(
					second as E0_2,
					(first as rc),
					third as InMobiAdRequestStatus
				)
			}
			24 -> run {
				g5_2.e(
					second as g5_2,
					first as u4_2,
					third as t4_2.a
				)
			}
			21 -> run {
				b1_2.a(
					second as b1_2, first as com.applovin.impl.sdk.ad.b_2,
					third as ResultCallback
				)
			}
			22 -> run {
				b1_2.b(
					second as b1_2, first as List<*>,
					third as ResultCallback
				)
			}
			10 -> run {
				Lb.c(
					third as String, second as Map<*, *>,
					first as Qb
				)
			}
			28 -> run {
				MaxFullscreenAdImpl.b_2.a(
					second as MaxFullscreenAdImpl.b_2,
					third as String, first as MaxError
				)
			}
			26 -> run {
				l2_2.B(
					second as MaxAdReviewListener, third as String,
					first as MaxAd
				)
			}
			27 -> run {
				MaxAdViewImpl.b(
					second as MaxAdViewImpl, first as com.applovin.impl.mediation.ads.a.a_2,
					third as com.applovin.impl.mediation.d_2.b_2
				)
			}
			20 -> run {
				com.applovin.impl.adview.a.m(second as com.applovin.impl.adview.a, third as String, first as String)
			}
			23 -> run {
				b8.e(
					second as b8,
					first as com.applovin.impl.sdk.network.e_2, third as AppLovinPostbackListener
				)
			}
			25 -> run {
				j4_2.d(
					second as j4_2,
					first as Executor,
					third as j4_2.b_2
				)
			}
			else -> run {
				// Every type outside 3 to 28 ends here: second is the network b_2, first the d_2
				// value and third the postback listener.
				com.applovin.impl.sdk.network.b_2.e(
					second as com.applovin.impl.sdk.network.b_2,
					first as com.applovin.impl.sdk.network.d_2,
					third as AppLovinPostbackListener
				)
			}
		}
	}
}
