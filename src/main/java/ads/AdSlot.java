package ads;

import admodel.AdType;

/**
 * Pairs an ad type with a slot index. Both fields are fixed once constructed.
 */
public final class AdSlot {
    public final AdType type;
    public final int index;

    public AdSlot(AdType type, int index) {
        this.type = type;
        this.index = index;
    }
}
