/*
 * Deferred call on a g8 target: opcode 0 runs g8.B, 1 runs g8.A, and every other value runs g8.y,
 * each with the target as the only argument.
 */
package app.dispatch2;

import com.inmobi.media.g8;

public final class ThreeWayDispatchRunnable implements Runnable {
    public final int opcode;
    public final g8 target;

    public ThreeWayDispatchRunnable(g8 target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                g8.B(this.target);
                return;
            }
            case 1: {
                g8.A(this.target);
                return;
            }
            default:
                g8.y(this.target);
                return;
        }
    }
}
