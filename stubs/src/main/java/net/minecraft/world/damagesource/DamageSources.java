// Stand-in for Minecraft's damage source factory held by each level (host stand-in).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class DamageSources {
    public DamageSource genericKill() { return new DamageSource("genericKill", null, null); }

    public DamageSource fall() { return new DamageSource("fall", null, null); }

    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }

    /** A projectile hit: direct is the projectile, causing is its owner. */
    /** An arrow hit: direct is the arrow, causing is its shooter. */
    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return new DamageSource("arrow", arrow, owner); }

    public DamageSource thrown(Entity projectile, @Nullable Entity owner) { return new DamageSource("thrown", projectile, owner); }
}
