// Stand-in for Minecraft's damage source: a kind of damage with its direct and causing entities (host stand-in).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() { return msgId; }

    /** The entity responsible (a projectile's owner, the attacker). */
    @Nullable
    public Entity getEntity() { return causingEntity; }

    /** The entity that touched the victim (the projectile, or the attacker itself). */
    @Nullable
    public Entity getDirectEntity() { return directEntity; }
}
