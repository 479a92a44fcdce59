// Stand-in for Minecraft's Level: an empty (air) world of block states, block entities and entities in maps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    /** Stand-in hook: called by sendBlockUpdated (the client side can copy block entity data from it). */
    public static BiConsumer<Level, BlockPos> blockUpdateListener = (level, pos) -> {};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    protected long dayTime;
    /** NeoForge: while set, setBlock records the replaced block of each change (block items post place events from them). */
    public boolean captureBlockSnapshots;
    public final ArrayList<net.neoforged.neoforge.common.util.BlockSnapshot> capturedBlockSnapshots = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        if (dimension.equals(NETHER)) {
            this.dimensionType = new DimensionType(false, true, 0, 256);
        } else if (dimension.equals(END)) {
            this.dimensionType = new DimensionType(false, false, 0, 256);
        } else {
            this.dimensionType = new DimensionType(true, false, -64, 384);
        }
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public DimensionType dimensionType() { return dimensionType; }

    @Override
    public boolean isClientSide() { return isClientSide; }

    @Override
    @Nullable
    public MinecraftServer getServer() { return null; }

    /**
     * Always empty here; Minecraft's level returns the game's loaded registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    public int getMinBuildHeight() { return dimensionType.minY(); }

    public int getHeight() { return dimensionType.height(); }

    public int getMaxBuildHeight() { return getMinBuildHeight() + getHeight(); }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    /**
     * Every position counts as loaded here; Minecraft checks that the position is inside the world
     * bounds and its chunk is loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }

    /**
     * Y just above the highest block of the column that the heightmap counts: any non-air block for
     * WORLD_SURFACE, a block with a collision shape for the motion-blocking kinds (no leaves exist here).
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = blocks.get(p);
            if (s == null || s.isAir()) continue;
            // Fluids never count here, though Minecraft's motion-blocking heightmaps include them.
            if (type == Heightmap.Types.WORLD_SURFACE || !s.getCollisionShape(this, p).isEmpty()) return y + 1;
        }
        return getMinBuildHeight();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    /** Places the state: runs the old block's onRemove, then removes/creates block entities as the blocks change. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (captureBlockSnapshots && !isClientSide) capturedBlockSnapshots.add(net.neoforged.neoforge.common.util.BlockSnapshot.create(dimension, this, pos));
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        boolean sameBlock = old.getBlock() == state.getBlock();
        if (!isClientSide) old.onRemove(this, pos, state, false);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (!sameBlock || !state.hasBlockEntity())) {
            removeBlockEntity(pos);
            be = null;
        }
        if (state.hasBlockEntity() && getBlockState(pos) == state) {
            if (be == null) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                be.setBlockState(state);
            }
        }
        // Of the flags only 2 is read; no neighbour or shape updates run and the new block's
        // onPlace is never called, whereas Minecraft does these according to the flags.
        if ((flags & 2) != 0 && !isClientSide) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos().immutable();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Ticks every block entity through its block's getTicker. */
    protected void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock eb) tickOne(eb, state, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(EntityBlock block, BlockState state, T be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdateListener.accept(this, pos);
    }

    /** Stand-in: every sound played in this level, in order (nothing is heard). */
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    public DamageSources damageSources() { return damageSources; }

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (liveEntities().contains(entity)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** Entities living in this level now (removed ones and ones moved to another level are dropped). */
    protected List<Entity> liveEntities() {
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
        return new ArrayList<>(entities);
    }

    public abstract List<? extends Player> players();

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : liveEntities()) if (e.getId() == id) return e;
        return null;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** Nearest player within distance (a negative distance means any distance). */
    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Player best = null;
        // The creativePlayers flag is ignored, so only spectators are skipped; in Minecraft it
        // chooses whether creative players are skipped too.
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players()) {
            if (p.isSpectator()) continue;
            double d = p.distanceToSqr(x, y, z);
            if (d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : liveEntities()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /** Moves each entity one tick and calls entityInside for the blocks its box overlaps. */
    protected void tickEntities() {
        for (Entity e : liveEntities()) {
            if (e.isRemoved() || e.level() != this) continue;
            e.tick();
            if (e.isRemoved() || e.level() != this) continue;
            // Blocks are checked once after the tick, where the entity ended up; Minecraft calls
            // entityInside from the entity's own movement.
            AABB box = e.getBoundingBox().inflate(-1.0E-7);
            for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++)
                for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++)
                    for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                        BlockPos p = new BlockPos(x, y, z);
                        BlockState s = blocks.get(p);
                        if (s != null && e.level() == this && !e.isRemoved()) s.entityInside(this, p, e);
                    }
        }
    }
}
