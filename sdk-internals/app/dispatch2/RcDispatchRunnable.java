/*
 * Deferred call on an rc target that runs rc.c for opcode 0, rc.a for 1 and rc.b for every other
 * opcode, always with the target as the only argument.
 */
package app.dispatch2;

import com.inmobi.media.rc;

public final class RcDispatchRunnable implements Runnable {
    public final int opcode;
    public final rc target;

    public RcDispatchRunnable(rc target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                rc.c(this.target);
                return;
            }
            case 1: {
                rc.a(this.target);
                return;
            }
            default:
                rc.b(this.target);
                return;
        }
    }
}
