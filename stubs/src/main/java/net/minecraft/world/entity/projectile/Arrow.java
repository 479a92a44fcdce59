// Stand-in for Minecraft's arrow: a projectile shot by an owner that hurts the entity it hits (host stand-in).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /** An arrow shot by the shooter from its eyes. */
    public Arrow(Level level, LivingEntity shooter) {
        this(EntityType.ARROW, level);
        setOwner(shooter);
        setPos(shooter.getX(), shooter.getEyePosition().y - 0.1, shooter.getZ());
    }

    /** Stand-in for the arrow reaching an entity: 2 damage from the arrow and its owner, then the arrow is gone. */
    public void hitEntity(Entity target) {
        target.hurt(level().damageSources().arrow(this, getOwner()), 2.0F);
        discard();
    }
}
