// Third-party branches split out of the app class app.dispatch2.MultiDispatchRunnable (src/main/java/app/dispatch2/MultiDispatchRunnable.java):
// opcodes 0 (InMobi), 1 (AppLovin) and 2 (Vungle) with the constructors only they use. Moved unchanged; not compiled.
package app.dispatch2;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.w2_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.inmobi.media.L1_2;
import com.inmobi.media.N4_2;
import com.inmobi.media.h2_2;
import com.vungle.ads.internal.network.g_2;
import java.util.Map;

public final class MultiDispatchRunnable implements Runnable {
    public final int opcode;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final boolean flag;


    /**
     * Fixes opcode 2 and stores the arguments in declaration order, so case 2 passes them to g_2.c
     * unchanged.
     */
    public MultiDispatchRunnable(g_2 network, String file, com.vungle.ads.internal.network.c_2 handler, String referrerUrl, boolean flag) {
        this.opcode = 2;
        this.firstArg = network;
        this.secondArg = file;
        this.thirdArg = handler;
        this.fourthArg = referrerUrl;
        this.flag = flag;
    }

    /**
     * The first parameter is stored in secondArg and the second in firstArg, and run reads them
     * with the same swap: for opcode 1, first must be the MaxFullscreenAdImpl.b_2 and second the
     * MaxAd.
     */
    public MultiDispatchRunnable(Object first, Object second, boolean needInvert, Object third, Object fourth, int opcode) {
        this.opcode = opcode;
        this.secondArg = first;
        this.firstArg = second;
        this.flag = needInvert;
        this.thirdArg = third;
        this.fourthArg = fourth;
    }

    @Override
    public final void run() {
        // There is no default branch, so an opcode other than 0, 1 or 2 makes run return without
        // doing anything.
        switch (this.opcode) {
            case 0: {
                N4_2 request = (N4_2) this.thirdArg;
                L1_2 callback = (L1_2) this.fourthArg;
                // The String is passed before the Map, while the fields hold them the other way
                // round because of the constructor's swap; the caller passes the String first.
                h2_2.a((String) this.secondArg, (Map) this.firstArg, this.flag, request, callback);
                return;
            }
            case 1: {
                MaxFullscreenAdImpl.b_2.d((MaxFullscreenAdImpl.b_2) this.secondArg, (MaxAd) this.firstArg, this.flag, (w2_2) this.thirdArg, (MaxError) this.fourthArg);
                return;
            }
            case 2: {
                g_2.c((g_2) this.firstArg, (String) this.secondArg, (com.vungle.ads.internal.network.c_2) this.thirdArg, (String) this.fourthArg, this.flag);
                return;
            }
        }
    }
}
