/*
 * Deferred call that passes a stored byte and a target object to one of two static handlers chosen
 * by the opcode.
 */
package app.dispatch2;

import com.inmobi.media.ec;

public final class ByteDispatchRunnable implements Runnable {
    public final int opcode;
    public final Object target;
    public final byte value;

    public ByteDispatchRunnable(Object target, byte value, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                ec.a((ec) this.target, this.value);
                return;
            }
            // Any non-zero opcode comes here; the target must then be an o0, or the cast throws
            // ClassCastException.
            default:
                com.inmobi.media.n0_2.a((com.inmobi.media.o0) this.target, this.value);
                return;
        }
    }
}
