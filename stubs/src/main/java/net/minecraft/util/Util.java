// Stand-in for Minecraft 26.2's Util (host); not the real class.
package net.minecraft.util;

public final class Util {
    /** Milliseconds of a monotonic clock. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
