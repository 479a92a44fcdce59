// Stand-in for Minecraft's particle options (what a spawned particle is) (host stand-in).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
