/*
 * Captures a text value, a flag, an N4_2 request and an L1_2 callback so that a later run forwards
 * all four, unchanged and in that order, to either h2_2.a or h2_2.b.
 */
package app.dispatch2;

import com.inmobi.media.L1_2;
import com.inmobi.media.N4_2;
import com.inmobi.media.h2_2;

public final class AdRequestRunnable implements Runnable {
    public final int opcode;
    public final String text;
    public final boolean flag;
    public final N4_2 adRequest;
    public final L1_2 callback;

    public AdRequestRunnable(String text, boolean flag, N4_2 adRequest, L1_2 callback, int opcode) {
        this.opcode = opcode;
        this.text = text;
        this.flag = flag;
        this.adRequest = adRequest;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                N4_2 request = this.adRequest;
                L1_2 listener = this.callback;
                h2_2.a(this.text, this.flag, request, listener);
                return;
            }
            // Every opcode except 0 takes this branch; the arguments are the same as in case 0 and
            // only the target method differs.
            default: {
                N4_2 request = this.adRequest;
                L1_2 listener = this.callback;
                h2_2.b(this.text, this.flag, request, listener);
                return;
            }
        }
    }
}
