// Stand-in for Minecraft's living entity: attributes, health, hands, death with drops and experience (host stand-in).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;
    private boolean dead;
    private boolean fallFlying;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private int droppedExperience = -1;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.getDefaultAttributes().forEach((attr, base) -> attributes.put(attr, new AttributeInstance(attr, base)));
        this.health = getMaxHealth();
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }

    public float getMaxHealth() {
        AttributeInstance a = getAttribute(Attributes.MAX_HEALTH);
        return a == null ? 0.0F : (float) a.getValue();
    }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    /** Saves health and the attribute base values. */
    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        tag.putDouble("Health", health);
        net.minecraft.nbt.CompoundTag bases = new net.minecraft.nbt.CompoundTag();
        attributes.forEach((attr, inst) -> bases.putDouble(attr.value().getDescriptionId(), inst.getBaseValue()));
        tag.put("AttributeBases", bases);
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        net.minecraft.nbt.CompoundTag bases = tag.getCompound("AttributeBases");
        attributes.forEach((attr, inst) -> {
            if (bases.contains(attr.value().getDescriptionId())) inst.setBaseValue(bases.getDouble(attr.value().getDescriptionId()));
        });
        health = (float) tag.getDouble("Health");
    }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    /** Takes the damage off health; at zero the entity dies. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Every call takes the full amount off health; Minecraft applies armour and, for a short
        // time after a hit, lets only damage above that hit through.
        if (isRemoved() || dead || isDeadOrDying() || level().isClientSide()) return false;
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Death: LivingDeathEvent (cancellable), then drops through LivingDropsEvent, experience, then removal. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : getType().getDrops()) {
            drops.add(new ItemEntity(level(), getX(), getY(), getZ(), stack.copy()));
        }
        // The recently-hit flag here is just whether the damage's causing entity is a player,
        // while Minecraft checks whether a player hurt the entity recently.
        Player attacker = source.getEntity() instanceof Player p ? p : null;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, attacker != null)).isCanceled()) {
            for (ItemEntity drop : drops) level().addFreshEntity(drop);
        }
        // Experience goes to the event and removal follows at once, whoever the killer was; in
        // Minecraft a mob drops experience only after a player hurt it, and is removed after its
        // death animation.
        LivingExperienceDropEvent xp = new LivingExperienceDropEvent(this, attacker, getType().getExperienceReward());
        droppedExperience = NeoForge.EVENT_BUS.post(xp).isCanceled() ? 0 : xp.getDroppedExperience();
        // A dead player stays in the level (it respawns in the real game); everything else is removed.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    /** Stand-in: experience this entity dropped when it died (-1 while alive). */
    public int droppedExperience() { return droppedExperience; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }

    public ItemStack getMainHandItem() { return mainHand; }

    public ItemStack getOffhandItem() { return offHand; }

    public boolean isFallFlying() { return fallFlying; }

    protected void setFallFlying(boolean gliding) { this.fallFlying = gliding; }
}
