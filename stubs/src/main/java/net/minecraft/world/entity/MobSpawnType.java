// Stand-in for Minecraft's reason an entity was spawned (host stand-in).
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    SPAWNER,
    COMMAND,
    MOB_SUMMONED,
    SPAWN_EGG
}
