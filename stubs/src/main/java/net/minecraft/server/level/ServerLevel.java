// Stand-in for Minecraft's ServerLevel: a server dimension over the SavedWorld (host stand-in).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.SavedWorld;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final SavedWorld.Dimension saved;
    private final DimensionDataStorage dataStorage;

    /** Loads the dimension's blocks, block entities (via loadAdditional), living non-player entities and time from the server's SavedWorld. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        // Everything loads at once from in-memory SavedWorld maps, rather than chunk by chunk from
        // region files as in the game.
        super(dimension, false);
        this.server = server;
        SavedWorld world = server.getSavedWorld();
        this.saved = world.dimension(dimension);
        this.dataStorage = new DimensionDataStorage(saved.savedData, server.registryAccess());
        this.gameTime = world.gameTime;
        this.dayTime = world.dayTime;
        blocks.putAll(saved.blocks);
        for (Map.Entry<BlockPos, CompoundTag> e : saved.blockEntities.entrySet()) {
            BlockState state = getBlockState(e.getKey());
            if (state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(e.getKey(), state);
                if (be != null) {
                    setBlockEntity(be);
                    be.loadWithComponents(e.getValue().copy(), server.registryAccess());
                }
            }
        }
        for (CompoundTag tag : saved.entities) net.minecraft.world.entity.EntityType.create(tag.copy(), this).ifPresent(entities::add);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : liveEntities()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    /** A player entering this level (login); posts EntityJoinLevelEvent like any added entity. */
    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    /** An entity arriving from another dimension (its level() is already this one). */
    public void addDuringTeleport(Entity entity) { addFreshEntity(entity); }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    /** Particles are not shown; returns the count as if sent. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        // Nothing is sent; the game returns how many players received the particles, whereas this
        // returns the requested count.
        return count;
    }

    /** One tick: time, block entities, entities, then PlayerTickEvent.Post per player and LevelTickEvent.Post. */
    public void tick(BooleanSupplier haveTime) {
        // Only time, block entities and entities advance here; dayTime rises with no
        // daylight-cycle gamerule check, and the game's tick also handles weather, chunks and
        // scheduled ticks.
        gameTime++;
        dayTime++;
        tickBlockEntities();
        tickEntities();
        for (ServerPlayer p : players()) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(haveTime, this));
    }

    /** Stand-in: writes blocks, block entity NBT (saveAdditional), living non-player entities, dirty SavedData and time to the SavedWorld. */
    public void save() {
        HolderLookup.Provider registries = server.registryAccess();
        saved.blocks.clear();
        saved.blocks.putAll(blocks);
        saved.blockEntities.clear();
        for (Map.Entry<BlockPos, BlockEntity> e : blockEntities.entrySet()) {
            if (!e.getValue().isRemoved()) saved.blockEntities.put(e.getKey(), e.getValue().saveWithoutMetadata(registries));
        }
        saved.entities.clear();
        for (Entity e : liveEntities()) {
            if (e instanceof net.minecraft.world.entity.LivingEntity && !(e instanceof net.minecraft.world.entity.player.Player)) {
                CompoundTag tag = new CompoundTag();
                tag.putString("id", net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString());
                saved.entities.add(e.saveWithoutId(tag));
            }
        }
        dataStorage.save();
        if (dimension().equals(Level.OVERWORLD)) {
            server.getSavedWorld().gameTime = gameTime;
            server.getSavedWorld().dayTime = dayTime;
        }
    }
}
