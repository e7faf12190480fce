/*
 * Deferred call on a c7_2 target, routed to one of four static c7_2 methods by the opcode: 0, 1
 * and 2 each have a case, and any other value calls c7_2.e.
 */
package app.dispatch2;

import com.inmobi.media.c7_2;

public final class DispatchRunnable implements Runnable {
    public final int opcode;
    public final c7_2 target;

    public DispatchRunnable(c7_2 target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                c7_2.a(this.target);
                return;
            }
            case 1: {
                c7_2.d(this.target);
                return;
            }
            case 2: {
                c7_2.b(this.target);
                return;
            }
            default:
                c7_2.e(this.target);
                return;
        }
    }
}
