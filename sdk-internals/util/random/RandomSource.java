/*
 * Defines the generator operations that subclasses supply, and builds a uniform nextLong(from,
 * until) on top of them. The shared Default is chosen once when the class loads. It is
 * LegacyRandom when the API level is known and below 34, and SecureRandomSource otherwise,
 * including when the level is unknown.
 */
package util.random;

import platform.SecureRandomSource;
import sdk.SdkVersion;

public abstract class RandomSource {
    public RandomSource() {}

    public RandomSource(int marker) {}

    public abstract int nextBits(int bitCount);

    public abstract int nextInt();

    public abstract int nextInt(int until);

    public long nextLong(long from, long until) {
        if (until <= from) {
            throw new IllegalArgumentException("Random range is empty: [" + from + ", " + until + ").");
        }
        long n = until - from;
        if (n > 0) {
            final long rnd;
            if (((-n) & n) == n) { // n is a power of 2
                int nLo = (int) n;
                int nHi = (int) (n >>> 32);
                if (nLo != 0) {
                    // For n = 8, numberOfLeadingZeros(8) is 28, so nextBits(3) yields 0..7.
                    int i = nextBits(31 - Integer.numberOfLeadingZeros(nLo));
                    rnd = ((long) i) & 0xFFFFFFFFL;
                } else if (nHi == 1) {
                    int i2 = nextInt();
                    rnd = ((long) i2) & 0xFFFFFFFFL;
                } else {
                    // For n = 2^40, nHi is 256, so 8 random high bits are joined with 32 low bits.
                    int i3 = nextBits(31 - Integer.numberOfLeadingZeros(nHi));
                    rnd = ((((long) i3) << 32) + (((long) nextInt()) & 0xFFFFFFFFL));
                }
            } else {
                // rejection sampling so the remainder is not biased
                long bits, v;
                do {
                    bits = nextLong() >>> 1;
                    v = bits % n;
                } while (bits - v + (n - 1) < 0);
                rnd = v;
            }
            return from + rnd;
        } else {
            long rnd;
            do {
                rnd = nextLong();
            } while (!((from <= rnd) && (rnd < until)));
            return rnd;
        }
    }

    public abstract long nextLong();

    public static final RandomAdapter Default;

    static {
        Integer i = SdkVersion.apiLevel;
        Default = i != null && i < 34 ? new LegacyRandom() : new SecureRandomSource();
    }
}
