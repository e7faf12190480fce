/*
 * Turns a java.util.Random, which subclasses supply through javaRandom(), into a RandomSource by
 * forwarding each call to it.
 */
package util.random;

import java.util.Random;

public abstract class RandomAdapter extends RandomSource {
    public abstract Random javaRandom();

    public RandomAdapter() {
        super(0);
    }

    // upper bitCount bits of the next int, 0 when bitCount is 0
    @Override public final int nextBits(int bitCount) {
        // A shift by 32 is taken modulo 32 and would return the whole int. The mask (-bitCount >>
        // 31) is 0 only for a bitCount of 0 and all ones otherwise; with bitCount 3, the shift of
        // 29 gives 0..7.
        return (-bitCount >> 31) & (javaRandom().nextInt() >>> (32 - bitCount));
    }

    @Override public final int nextInt() {
        return javaRandom().nextInt();
    }

    @Override public final int nextInt(int until) {
        return javaRandom().nextInt(until);
    }

    @Override public final long nextLong() {
        return javaRandom().nextLong();
    }
}
