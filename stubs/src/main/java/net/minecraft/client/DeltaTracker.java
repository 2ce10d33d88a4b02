// Stand-in for Minecraft 26.2's DeltaTracker (host); not the real class.
package net.minecraft.client;

/** The fraction of the current game tick that has passed; always 0 here. */
public class DeltaTracker {
    private float partialTick;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
