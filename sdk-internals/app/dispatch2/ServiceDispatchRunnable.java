/*
 * Posts one of many small jobs, each needing one target and one argument. When run, it selects a
 * branch by the opcode and either forwards the two objects, cast to fixed types, to a static
 * method, or performs a few steps inline. The inline branches feed a freshly read value to a
 * listener, finish a scheduled job, relay payloads and stream settings through a shared
 * CallbackHub, and fan a result out to a list of listeners. Cases 20 to 22 share state only
 * through that hub, whose streamConfig field case 22 sets and case 21 clears.
 */
package app.dispatch2;

import android.app.job.JobParameters;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.activity.ComponentActivity;

import app.activity.BackInvoker;
import app.events.ValueListener;
import app.extractor.EventCollector;
import app.extractor.EventContext;
import app.holders.ResultHolder;
import app.ids.SourceKey;
import app.listeners.EventPayload;
import app.listeners.ListenerRelay;
import app.metrics.MetricsRecorder;
import app.platform.AndroidVersion;
import app.platform.ValueSource;
import app.results.ResultListener;
import app.stats.Counters;
import app.stats.StatsRecord;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.sdk.AppLovinAd;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.E0_2;
import com.inmobi.media.N4_2;
import com.inmobi.media.Rc;
import com.inmobi.media.V1_2;
import com.inmobi.media.Xb;
import com.inmobi.media.h2_2;
import com.inmobi.media.k2_2;
import com.inmobi.media.l7_2;
import com.inmobi.media.m6_2;
import com.inmobi.media.nc;
import com.inmobi.media.p1_2;
import com.inmobi.media.q1_2;
import com.inmobi.media.rc;
import com.inmobi.media.s0_2;
import com.inmobi.media.v3_2;
import com.inmobi.media.w0_2;
import com.inmobi.media.w5_2;
import com.inmobi.media.ya;
import com.inmobi.media.z7;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import wallpaper.callbacks.CallbackDispatcher;
import wallpaper.callbacks.CallbackHub;
import wallpaper.callbacks.CallbackOwner;
import wallpaper.callbacks.IndexedEvent;
import wallpaper.callbacks.PayloadMessage;
import wallpaper.callbacks.StreamConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceDispatchRunnable implements Runnable {
    /**
     * Values 0 to 28 have their own case; 29 and any other value fall to default.
     */
    public final int opcode;
    public final Object first;
    public final Object second;

    public ServiceDispatchRunnable(int opcode, Object first, Object second) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes opcode 22, storing the relay as first and the config as second, the layout that case
     * 22 reads.
     */
    public ServiceDispatchRunnable(ListenerRelay relay, StreamConfig config, StatsRecord record) {
        this.opcode = 22;
        this.first = relay;
        this.second = config;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0:
                h2_2.a((V1_2) this.first, (N4_2) this.second);
                break;
            case 1:
                k2_2.a((k2_2) this.first, (ViewGroup) this.second);
                break;
            case 2:
                l7_2.a((l7_2) this.first, (Rc) this.second);
                break;
            case 3:
                m6_2.a((m6_2) this.first, (Context) this.second);
                break;
            case 4:
                nc.a((nc) this.first, this.second);
                break;
            case 5:
                q1_2.a((q1_2) this.first, (RelativeLayout) this.second);
                break;
            case 6:
                // Cases 6 to 10 all call rc.a; the overload that runs is fixed at compile time by
                // the cast on second, so the object stored there must match the opcode, for
                // example a byte[] for 8 and a String for 9.
                rc.a((rc) this.first, (AdMetaInfo) this.second);
                break;
            case 7:
                rc.a((rc) this.first, (p1_2) this.second);
                break;
            case 8:
                rc.a((rc) this.first, (byte[]) this.second);
                break;
            case 9:
                rc.a((rc) this.first, (String) this.second);
                break;
            case 10:
                rc.a((rc) this.first, (Xb) this.second);
                break;
            case 11:
                // Cases 11 to 13 reverse the usual layout: the argument goes in first and the
                // Context in second.
                v3_2.b((WindowInsets) this.first, (Context) this.second);
                break;
            case 12:
                v3_2.a((Map) this.first, (Context) this.second);
                break;
            case 13:
                v3_2.a((Integer) this.first, (Context) this.second);
                break;
            case 14:
                w0_2.a((z7) this.first, (E0_2) this.second);
                break;
            case 15:
                w5_2.a((w5_2) this.first, (s0_2) this.second);
                break;
            case 16:
                ya.a((ya) this.first, (String) this.second);
                break;
            case 17:
                InMobiSdk.c((SdkInitializationListener) this.first, (String) this.second);
                break;
            case 18: {
                ValueSource source = (ValueSource) this.first;
                // Reads the value from the source when run, not at construction, and passes it
                // straight to the listener.
                int seatId = source.getValue();
                ValueListener bidObj = (ValueListener) this.second;
                bidObj.onValue(seatId);
                break;
            }
            case 19: {
                // value unused
                int i = JobInfoSchedulerService.a_4;
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.first;
                JobParameters jobParameters = (JobParameters) this.second;
                // Reports the job finished with wantsReschedule false, so JobScheduler does not
                // retry it.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                break;
            }
            case 20: {
                ListenerRelay relay = (ListenerRelay) this.first;
                // value unused
                int sdkInt = AndroidVersion.SDK_INT;
                CallbackHub hub = relay.owner.hub;
                // Wraps the payload and sends it through the hub's messenger with code 25.
                PayloadMessage msgObj = new PayloadMessage((EventPayload) this.second);
                hub.messenger.send(25, msgObj);
                break;
            }
            case 21: {
                ListenerRelay targetSvc = (ListenerRelay) this.first;
                Counters counters = (Counters) this.second;
                // empty block only synchronizes with writers of the counters
                synchronized (counters) {
                }
                CallbackOwner owner = targetSvc.owner;
                // value unused
                int sdkInt = AndroidVersion.SDK_INT;
                CallbackHub hub = owner.hub;
                EventCollector cb = hub.collector;
                // Builds a context for the collector's current key and dispatches code 1020 with a
                // CallbackDispatcher over that context and the counters; hub.streamConfig is
                // cleared only after dispatch returns.
                EventContext conn = cb.contextFor((SourceKey) cb.tracker.currentKey);
                CallbackDispatcher cbDisp = new CallbackDispatcher(conn, counters, 4);
                cb.dispatch(conn, 1020, cbDisp);
                hub.streamConfig = null;
                break;
            }
            case 22: {
                ListenerRelay svc = (ListenerRelay) this.first;
                // value unused
                int sdkInt = AndroidVersion.SDK_INT;
                CallbackOwner owner = svc.owner;
                StreamConfig conn = (StreamConfig) this.second;
                CallbackHub hub = owner.hub;
                // The config is stored on the hub before code 1017 is dispatched, so it is already
                // in place when dispatch runs; case 21 later sets it back to null.
                hub.streamConfig = conn;
                EventCollector cb = hub.collector;
                EventContext binding = cb.currentContext();
                IndexedEvent msgObj = new IndexedEvent(15);
                cb.dispatch(binding, 1017, msgObj);
                break;
            }
            case 23:
                ComponentActivity._access$addObserverForBackInvoker((ComponentActivity) first, (BackInvoker) second);
                break;
            case 24: {
                ResultHolder result = (ResultHolder) second;
                // Each listener receives the same result.result, in list order; an empty list does
                // nothing, and a listener that throws stops the rest.
                for (ResultListener listener : (List<ResultListener>) first) {
                    listener.onResult(result.result);
                }
                break;
            }
            case 25:
                MetricsRecorder.record((MetricsRecorder) first, (HashMap) second);
                break;
            case 26:
                AppLovinFullscreenActivity.b((AppLovinFullscreenActivity) first, (Long) second);
                break;
            case 27:
                com.applovin.impl.adview.a.a((com.applovin.impl.adview.a) first, (MotionEvent) second);
                break;
            case 28:
                com.applovin.impl.adview.a.t((com.applovin.impl.adview.a) first, (WebView) second);
                break;
            default:
                // Opcode 29 and any value without a case end here, treating first as the adview
                // object and second as an AppLovinAd.
                com.applovin.impl.adview.a.n((com.applovin.impl.adview.a) first, (AppLovinAd) second);
                break;
        }
    }
}
