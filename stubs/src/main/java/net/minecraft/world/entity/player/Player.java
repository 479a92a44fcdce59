// Stand-in for Minecraft's player: inventory, abilities, sneaking, gliding, open menu, received messages (host stand-in).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Component> receivedMessages = new ArrayList<>();
    /** The open menu; null while none is open (the stand-in has no inventory menu). */
    @Nullable public AbstractContainerMenu containerMenu;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    /** Sends the abilities to the client; nothing to send in the stand-in. */
    public void onUpdateAbilities() {}

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public boolean isCreative() { return abilities.instabuild; }

    @Override
    public float getEyeHeight() { return 1.62F; }

    @Override
    public ItemStack getMainHandItem() { return inventory.getSelected(); }

    @Override
    public ItemStack getOffhandItem() { return inventory.offhand.get(0); }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** Invulnerable (creative) players take only kill damage. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (abilities.invulnerable && !"genericKill".equals(source.getMsgId())) return false;
        return super.hurt(source, amount);
    }

    public void startFallFlying() { setFallFlying(true); }

    public void stopFallFlying() { setFallFlying(false); }

    /** A melee hit on the target: the attack damage attribute's value, dealt as a player attack. */
    public void attack(net.minecraft.world.entity.Entity target) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance damage = getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        target.hurt(level().damageSources().playerAttack(this), damage == null ? 1.0F : (float) damage.getValue());
    }

    /** Throws the stack out as an item entity at the eyes. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    public void displayClientMessage(Component message, boolean actionBar) { receivedMessages.add(message); }

    @Override
    public void sendSystemMessage(Component message) { receivedMessages.add(message); }

    /** Stand-in: every chat, system and action-bar message this player received, in order. */
    public List<Component> receivedMessages() { return receivedMessages; }

    public void closeContainer() { containerMenu = null; }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
