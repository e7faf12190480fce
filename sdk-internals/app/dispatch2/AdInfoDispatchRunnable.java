/*
 * Deferred call that hands a g8 target and its AdMetaInfo to one of two static g8 methods, chosen
 * by the opcode when run.
 */
package app.dispatch2;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.g8;

public final class AdInfoDispatchRunnable implements Runnable {
    public final int opcode;
    public final g8 target;
    public final AdMetaInfo metaInfo;

    public AdInfoDispatchRunnable(g8 target, AdMetaInfo metaInfo, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.metaInfo = metaInfo;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                g8.z(this.target, this.metaInfo);
                return;
            }
            // Any opcode other than 0 lands here, so 1, 2 or -1 all call g8.x.
            default:
                g8.x(this.target, this.metaInfo);
                return;
        }
    }
}
