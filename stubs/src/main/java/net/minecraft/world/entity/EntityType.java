// Stand-in for Minecraft's entity types: factory, size, base attributes, drops and experience (host stand-in).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    // Vanilla base stats: max health, attack damage (monsters), experience reward, drops.
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F,
            attrs(20.0, 3.0), 5, () -> List.of(new ItemStack(Items.ROTTEN_FLESH)));
    public static final EntityType<Vex> VEX = register("vex", Vex::new, 0.4F, 0.8F,
            attrs(14.0, 4.0), 3, List::of);
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, 0.9F, 3.5F,
            attrs(300.0, 2.0), 50, List::of);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16.0F, 8.0F,
            attrs(200.0, -1), 500, List::of);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9F, 0.9F, attrs(10.0, -1), 1, List::of);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5F, 0.5F, Map.of(), 0, List::of);
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F, attrs(20.0, 1.0), 0, List::of);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, Map.of(), 0, List::of);

    @Nullable private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final Map<Holder<Attribute>, Double> defaultAttributes;
    private final int experienceReward;
    /**
     * Drops are a fixed list here, one rotten flesh for every zombie, where Minecraft rolls the
     * type's loot table (zero to two rotten flesh for a zombie).
     */
    private final Supplier<List<ItemStack>> drops;

    public EntityType(@Nullable EntityFactory<T> factory, float width, float height,
                      Map<Holder<Attribute>, Double> defaultAttributes, int experienceReward, Supplier<List<ItemStack>> drops) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.defaultAttributes = defaultAttributes;
        this.experienceReward = experienceReward;
        this.drops = drops;
    }

    private static Map<Holder<Attribute>, Double> attrs(double maxHealth, double attackDamage) {
        Map<Holder<Attribute>, Double> m = new LinkedHashMap<>();
        m.put(Attributes.MAX_HEALTH, maxHealth);
        if (attackDamage >= 0) m.put(Attributes.ATTACK_DAMAGE, attackDamage);
        return m;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory, float w, float h,
                                                           Map<Holder<Attribute>, Double> attrs, int xp, Supplier<List<ItemStack>> drops) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name),
                new EntityType<>(factory, w, h, attrs, xp, drops));
    }

    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** Creates the entity at the block's bottom centre and adds it to the level (which posts EntityJoinLevelEvent). */
    @Nullable
    public T spawn(ServerLevel level, @Nullable ItemStack stack, @Nullable Player player, BlockPos pos,
                   MobSpawnType spawnType, boolean shouldOffsetY, boolean shouldOffsetYMore) {
        // The stack, player, spawn type and both offset flags are ignored, unlike Minecraft, which
        // can raise the entity, apply data from the stack and run finalizeSpawn for mobs.
        T entity = create(level);
        if (entity == null) return null;
        // Yaw is always 0 here, while Minecraft gives a spawned entity a random yaw.
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Recreates a saved entity: the type from "id", then its saved fields (empty for an unknown type). */
    public static java.util.Optional<Entity> create(net.minecraft.nbt.CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        EntityType<?> type = id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id) ? BuiltInRegistries.ENTITY_TYPE.get(id) : null;
        Entity entity = type == null ? null : type.create(level);
        if (entity != null) entity.load(tag);
        return java.util.Optional.ofNullable(entity);
    }

    public boolean is(TagKey<EntityType<?>> tag) { return BuiltInRegistries.ENTITY_TYPE.isInTag(tag, this); }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    /** Stand-in: vanilla base attribute values of this type. */
    public Map<Holder<Attribute>, Double> getDefaultAttributes() { return defaultAttributes; }

    /** Stand-in: experience dropped on death. */
    public int getExperienceReward() { return experienceReward; }

    /** Stand-in: what this type drops on death. */
    public List<ItemStack> getDrops() { return drops.get(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
