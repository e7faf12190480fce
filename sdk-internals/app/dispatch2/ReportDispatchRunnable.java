/*
 * Deferred call that hands a q1_2 target and an AdMetaInfo to q1_2.b when the opcode is 0, and to
 * q1_2.a for any other opcode.
 */
package app.dispatch2;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.q1_2;

public final class ReportDispatchRunnable implements Runnable {
    public final int opcode;
    public final q1_2 target;
    public final AdMetaInfo metaInfo;

    public ReportDispatchRunnable(q1_2 target, AdMetaInfo metaInfo, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.metaInfo = metaInfo;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                q1_2.b(this.target, this.metaInfo);
                return;
            }
            default:
                q1_2.a(this.target, this.metaInfo);
                return;
        }
    }
}
