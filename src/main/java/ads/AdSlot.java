package ads;

import admodel.AdType;

/**
 * Pairs an ad type with the string resource of its ad unit id. Both fields are fixed once constructed.
 */
public final class AdSlot {
    public final AdType type;
    public final int adUnitIdRes;

    public AdSlot(AdType type, int adUnitIdRes) {
        this.type = type;
        this.adUnitIdRes = adUnitIdRes;
    }
}
