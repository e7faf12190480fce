/*
 * Deferred call on an ea target that runs ea.a for opcode 0 and ea.b for any other opcode, passing
 * only the target.
 */
package app.dispatch2;

import com.inmobi.media.ea;

public final class TwoWayDispatchRunnable implements Runnable {
    public final int opcode;
    public final ea target;

    public TwoWayDispatchRunnable(ea target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                ea.a(this.target);
                return;
            }
            default:
                ea.b(this.target);
                return;
        }
    }
}
