// Stand-in for Minecraft 26.2's RandomSource (host); not the real class.
package net.minecraft.util;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/** A seeded random number source over java.util.Random. */
public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    /** A source seeded from the current thread's random, for use on that thread. */
    public static RandomSource createThreadLocalInstance() {
        return new RandomSource(ThreadLocalRandom.current().nextLong());
    }

    public void setSeed(long seed) {
        random.setSeed(seed);
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
