/*
 * Holds one target object and an opcode and, when run, performs a single action on that target.
 * Most opcodes call a static method of the target's own class. A few carry inline logic for a
 * lifecycle tracker, a sync task, a work queue and a one-shot pending action. Instances share no
 * state and each run executes exactly one branch, so the thread the work runs on is decided by
 * where the caller posts the runnable.
 */
package app.dispatch2;

import androidx.lifecycle.L_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.x_2;

import app.activity.DeferredAction;
import app.activity.PendingAction;
import app.billing.TaggedTask;
import app.exec.TaskExecutor;
import app.jobs.ScheduledJob;
import app.queue.WorkQueue;
import app.sync.SyncTask;
import app.work.WorkItem;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.communicator.CommunicatorMessageImpl;
import com.applovin.impl.communicator.MessagingServiceImpl;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.firebase.installations.FirebaseInstallations;
import com.inmobi.media.j1_2;
import com.inmobi.media.q1_2;
import com.inmobi.media.s1_2;
import com.inmobi.media.u2_2;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;
import com.unity3d.ads.IUnityAdsTokenListener;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.view.ScarBannerContainer;

import java.util.ArrayList;

public final class CleanupRunnable implements Runnable {
    /**
     * Selects the branch in run; values 0 to 28 each have their own case, and any other value,
     * including 29, falls to default and treats the target as a ScarBannerContainer.
     */
    public final int opcode;
    /**
     * Typed only as Object; each case casts it to the type it needs, so the object passed in must
     * match the opcode or run throws ClassCastException.
     */
    public final Object target;

    public CleanupRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0:
                j1_2.a((j1_2) this.target);
                return;
            case 1:
                com.inmobi.media.n0_2.a((com.inmobi.media.o0) this.target);
                return;
            case 2:
                q1_2.a((q1_2) this.target);
                return;
            case 3:
                s1_2.a((s1_2) this.target);
                return;
            case 4:
                u2_2.a((ArrayList) this.target);
                return;
            case 5:
                InMobiUnifiedIdService.a((InMobiUserDataModel) this.target);
                return;
            case 6:
                InMobiUnifiedIdService.b((InMobiUnifiedIdInterface) this.target);
                return;
            case 7:
                // Works on the tracker's fields in a fixed order: when b is 0, c is set and
                // ON_PAUSE goes to registry f; then, if a is 0 and c is set, ON_STOP follows and d
                // is set. Because c is set first, b=0 and a=0 with c false yields ON_PAUSE then
                // ON_STOP in one run; b=1, a=0 with c already true yields ON_STOP only; b=1 with c
                // false yields nothing.
                L_2 tracker = (L_2) this.target;
                int count = tracker.b;
                x_2 registry = tracker.f;
                if (count == 0) {
                    tracker.c = true;
                    registry.e(m_2.ON_PAUSE);
                }
                if (tracker.a == 0 && tracker.c) {
                    registry.e(m_2.ON_STOP);
                    tracker.d = true;
                    return;
                }
                return;
            case 8:
                SyncTask syncTask = (SyncTask) this.target;
                TaskExecutor executor = (TaskExecutor) syncTask.executor;
                // Does not run the sync task here: it wraps it in a TaggedTask with tag 12 and
                // hands that to the task's own executor, which must be a TaskExecutor or the cast
                // throws.
                TaggedTask task = new TaggedTask(syncTask, 12);
                executor.execute(task);
                return;
            case 9:
                // Enqueues on the shared WorkQueue.DEFAULT rather than on anything held by the
                // item.
                WorkQueue.DEFAULT.enqueue((WorkItem) this.target);
                return;
            case 10:
                ScheduledJob.execute((ScheduledJob) this.target);
                return;
            case 11:
                PendingAction action = (PendingAction) this.target;
                // The pending runnable runs at most once: it is cleared only after run returns, so
                // a null field makes this a no-op, and a runnable that throws stays in place for
                // the next attempt.
                Runnable runnable = action.pending;
                if (runnable != null) {
                    runnable.run();
                    action.pending = null;
                    return;
                }
                return;
            case 12:
                DeferredAction.execute((DeferredAction) this.target);
                return;
            case 13:
                AppLovinFullscreenActivity.a((AppLovinFullscreenActivity) this.target);
                return;
            case 14:
                MessagingServiceImpl.d((CommunicatorMessageImpl) this.target);
                return;
            case 15:
                MaxAdViewImpl.i((MaxAdViewImpl) this.target);
                return;
            case 16:
                MaxFullscreenAdImpl.i((MaxFullscreenAdImpl) this.target);
                return;
            case 17:
                MaxFullscreenAdImpl.b_2.e((MaxFullscreenAdImpl.b_2) this.target);
                return;
            case 18:
                com.applovin.impl.sdk.b_2.a((com.applovin.impl.sdk.b_2) this.target);
                return;
            case 19:
                com.applovin.impl.sdk.f_2.a((com.applovin.impl.sdk.f_2) this.target);
                return;
            case 20:
                com.applovin.impl.sdk.k_2.b((com.applovin.impl.sdk.k_2) this.target);
                return;
            case 21:
                com.applovin.impl.sdk.network.b_2.d((com.applovin.impl.sdk.network.b_2) this.target);
                return;
            case 22:
                MaxNativeAdView.c((MaxNativeAdView) this.target);
                return;
            case 23:
                MaxAdPlacer.c((MaxAdPlacer) this.target);
                return;
            case 24:
                FirebaseInstallations.d((FirebaseInstallations) this.target);
                return;
            case 25:
                UnityAdsImplementation.b((IUnityAdsTokenListener) this.target);
                return;
            case 26:
                BiddingBaseManager.c((BiddingBaseManager) this.target);
                return;
            case 27:
                ShowOperationState.a((ShowOperationState) this.target);
                return;
            case 28:
                BannerView.a((BannerView) this.target);
                return;
            default:
                ScarBannerContainer.a((ScarBannerContainer) this.target);
                return;
        }
    }
}
