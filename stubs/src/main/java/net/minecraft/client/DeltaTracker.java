// Stand-in for Minecraft's frame timing (host stand-in).
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** Stand-in: a tracker with a fixed partial tick. */
    static DeltaTracker fixed(float partialTick) {
        return runsNormally -> partialTick;
    }
}
