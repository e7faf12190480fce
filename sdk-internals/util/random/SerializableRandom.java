/*
 * Forwards each generator call to RandomSource.Default, so every instance shares Default's
 * sequence and holds no fields of its own to serialize.
 */
package util.random;

import java.io.Serializable;

public final class SerializableRandom extends RandomSource implements Serializable {
    @Override
    public final int nextBits(int bitCount) {
        return RandomSource.Default.nextBits(bitCount);
    }

    @Override
    public final int nextInt() {
        return RandomSource.Default.nextInt();
    }

    @Override
    public final int nextInt(int until) {
        return RandomSource.Default.nextInt(until);
    }

    @Override
    public final long nextLong() {
        return RandomSource.Default.nextLong();
    }

    @Override
    public final long nextLong(long from, long until) {
        throw null;
    }
}
