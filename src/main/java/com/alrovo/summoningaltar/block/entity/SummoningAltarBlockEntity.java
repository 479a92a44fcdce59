/*
 * Keeps the state of a summoning altar: players add ingredient items one at a time, a timed ritual
 * starts once the selected recipe is satisfied, and when it ends the recipe's entity is spawned
 * and handed to the fight and arena helpers. tryInsert and removeLast change the deposited items,
 * and serverTick counts down the cooldown and ritual timers and calls finishRitual when the ritual
 * reaches zero. Each state change calls setChanged and then sync, which sends a block update whose
 * data comes from getUpdateTag, that is, from saveAdditional. Alongside the persistent state,
 * saveAdditional writes display data (summon entity id, recipe-missing flag, progress rows, arena
 * cylinder size, fight flag) that loadAdditional reads into display-only fields. A fight started
 * here blocks the altar until onFightEnded clears it and starts the cooldown.
 */
package com.alrovo.summoningaltar.block.entity;

import com.alrovo.launchpad.Config;
import com.alrovo.launchpad.FsUtils;
import com.alrovo.summoningaltar.SummoningAltarArenaRules;
import com.alrovo.summoningaltar.SummoningAltarArenaState;
import com.alrovo.summoningaltar.SummoningAltarArenaVisualRegistry;
import com.alrovo.summoningaltar.SummoningAltarFightHandler;
import com.alrovo.summoningaltar.SummoningAltarParticipants;
import com.alrovo.summoningaltar.SummoningAltarRecipe;
import com.alrovo.summoningaltar.SummoningAltarRecipes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The display fields (displaySummonEntityId, displayRecipeMissing, progressDisplay,
 * clientFightActive) are only ever assigned in loadAdditional from NBT; the server's own decisions
 * use deposited, the tick counters and activeBossUuid.
 */
public final class SummoningAltarBlockEntity extends BlockEntity {

    /**
     * At the standard 20 ticks per second, 80 ticks is four seconds from the completing insert to
     * the spawn.
     */
    public static final int RITUAL_DURATION_TICKS = 80;
    public static final float RITUAL_SINK_DEPTH_BLOCKS = 0.98f;


    /**
     * One progress row: an ingredient id with the count the recipe needs and the count deposited,
     * read from the AltarProgress list in loadAdditional.
     */
    public record ProgressLine(ResourceLocation itemId, int need, int have) {
    }

    /**
     * Also the fallback in loadAdditional when the saved Recipe string does not parse.
     */
    private ResourceLocation recipeId = SummoningAltarRecipes.defaultRecipeId();
    /**
     * Each insert adds its own one-item stack, so the list length is the number of items deposited
     * and removeLast always hands back exactly one item.
     */
    private final List<ItemStack> deposited = new ArrayList<>();
    /** Klient/sync: læser Need/Have fra NBT uden opslag i serverens recipe-manager. */
    private final List<ProgressLine> progressDisplay = new ArrayList<>();
    /**
     * While above zero, both insertion and removal are refused; serverTick lowers it by one per
     * tick and runs finishRitual on the tick it reaches zero.
     */
    private int ritualTicksRemaining;
    private @Nullable ResourceLocation displaySummonEntityId;
    private boolean displayRecipeMissing;
    /**
     * Blocks tryInsert only; removeLast and wouldRemoveLastOnPunch do not check it.
     */
    private int cooldownTicksRemaining;
    /**
     * Non-null from a successful spawn in finishRitual until onFightEnded or dropAll; it is not
     * written to NBT, so after a load it stays null until resumeBossAfterWorldLoad sets it.
     */
    private @Nullable UUID activeBossUuid;
    /**
     * Set by every accepted insert and used as the summoner in finishRitual; cleared in
     * onFightEnded.
     */
    private @Nullable UUID lastSummonerUuid;
    /** Synces til klienten. */
    private int clientArenaCylinderRadius;
    /**
     * Set to zero whenever arena visuals are off or the fight has ended, and sent to clients
     * through the update tag.
     */
    private int clientArenaCylinderHeight;
    /**
     * Filled from the AltarFightActive tag, which saveAdditional derives from activeBossUuid being
     * non-null.
     */
    private boolean clientFightActive;

    public SummoningAltarBlockEntity(BlockPos pos, BlockState state) {
        super(FsUtils.SUMMONING_ALTAR_BE.get(), pos, state);
    }

    public ResourceLocation getRecipeId() {
        return recipeId;
    }

    /**
     * The deposited items are kept; the sync lets clients rebuild the progress rows for the new
     * recipe.
     */
    public void setRecipeId(ResourceLocation id) {
        this.recipeId = id;
        this.setChanged();
        this.sync();
    }

    /**
     * Returns a copy, so renderers cannot change the stored list.
     */
    public List<ItemStack> getDepositedForRender() {
        return List.copyOf(deposited);
    }

    public List<ProgressLine> getProgressDisplay() {
        return Collections.unmodifiableList(progressDisplay);
    }

    public @Nullable ResourceLocation getDisplaySummonEntityId() {
        return displaySummonEntityId;
    }

    public boolean isDisplayRecipeMissing() {
        return displayRecipeMissing;
    }

    public int getCooldownTicksRemaining() {
        return cooldownTicksRemaining;
    }

    /**
     * Server-side truth; clients use isAltarFightActive instead, because activeBossUuid itself
     * never reaches them.
     */
    public boolean isFightInProgress() {
        return activeBossUuid != null;
    }

    public int getRitualTicksRemaining() {
        return ritualTicksRemaining;
    }

    /** Klient (sync): samme heltalsformel som server-spawn. */
    public int getClientArenaCylinderRadius() {
        return clientArenaCylinderRadius;
    }

    public int getClientArenaCylinderHeight() {
        return clientArenaCylinderHeight;
    }

    /** Klient (sync): om en boss-kamp er i gang ved altret. */
    public boolean isAltarFightActive() {
        return clientFightActive;
    }

    /** Afslutter kampen ved altret og starter cooldown. */
    public void onFightEnded(int cooldownTicks) {
        this.activeBossUuid = null;
        this.lastSummonerUuid = null;
        this.clientArenaCylinderRadius = 0;
        this.clientArenaCylinderHeight = 0;
        // serverTick then counts this down one per tick, and tryInsert refuses items until it
        // reaches zero.
        this.cooldownTicksRemaining = cooldownTicks;
        this.setChanged();
        this.sync();
    }

    /** Server: genoptager en boss-kamp efter world-load. */
    public void resumeBossAfterWorldLoad(UUID bossUuid) {
        // Restores the boss reference that saveAdditional does not persist.
        this.activeBossUuid = bossUuid;
        if (this.level instanceof ServerLevel sl) {
            SummoningAltarArenaState st = SummoningAltarArenaState.get(sl);
            // The cylinder size is restored only when visuals are enabled and the saved arena
            // state names this altar as the fight's position; otherwise it is zeroed so an old
            // saved size is not shown.
            if (Config.SUMMONING_ARENA_VISUAL_ENABLED.get()
                    && st.isFightActive()
                    && this.worldPosition.equals(st.altarBlockPos())) {
                this.clientArenaCylinderRadius = SummoningAltarArenaRules.clientCylinderRadiusBlocks(st.arenaRadius());
                this.clientArenaCylinderHeight = st.arenaWallHeight();
            } else {
                this.clientArenaCylinderRadius = 0;
                this.clientArenaCylinderHeight = 0;
            }
        }
        this.setChanged();
        this.sync();
    }

    public Optional<SummoningAltarRecipe> getRecipe() {
        return SummoningAltarRecipes.get(recipeId);
    }

    /**
     * Per-item totals of the deposited stacks, the same form that recipe matching takes.
     */
    public Map<Item, Integer> currentCounts() {
        return SummoningAltarRecipe.countsFromStacks(deposited);
    }

    /** Om et slag på altret vil fjerne den sidst indsatte genstand. */
    public boolean wouldRemoveLastOnPunch() {
        // Mirrors the guards in removeLast, so it also ignores the cooldown.
        return ritualTicksRemaining <= 0
                && activeBossUuid == null
                && !deposited.isEmpty();
    }

    /**
     * Both countdowns run in the same tick, independently of each other.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SummoningAltarBlockEntity be) {
        if (level.isClientSide()) {
            return;
        }
        if (be.cooldownTicksRemaining > 0) {
            be.cooldownTicksRemaining--;
            be.setChanged(); // mark dirty so countdown survives chunk unload/reload
            // Clients are updated at each multiple of 20 and at zero: counting down from 100 syncs
            // happen at 80, 60, 40, 20 and 0, about once per second.
            if (be.cooldownTicksRemaining <= 0 || be.cooldownTicksRemaining % 20 == 0) {
                be.sync();
            }
        }
        // The ritual syncs on every tick so clients can follow the countdown exactly.
        if (be.ritualTicksRemaining > 0) {
            be.ritualTicksRemaining--;
            be.setChanged();
            be.sync();
            if (be.ritualTicksRemaining == 0) {
                // The cast depends on the client-side return at the top of this method.
                be.finishRitual((ServerLevel) level);
            }
        }
    }

    /**
     * The recipe lookup and match are checked again, because the deposited items or recipe could
     * differ from when the ritual started; if either check fails the items are cleared without
     * being returned.
     */
    private void finishRitual(ServerLevel level) {
        Optional<SummoningAltarRecipe> recipeOpt = SummoningAltarRecipes.get(recipeId);
        if (recipeOpt.isEmpty()) {
            deposited.clear();
            setChanged();
            sync();
            return;
        }
        SummoningAltarRecipe recipe = recipeOpt.get();
        Map<Item, Integer> counts = SummoningAltarRecipe.countsFromStacks(deposited);
        if (!recipe.matches(counts)) {
            deposited.clear();
            setChanged();
            sync();
            return;
        }

        // An unknown entity id skips the spawn entirely, but the items are still cleared at the
        // end.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(recipe.entityTypeId()).orElse(null);
        if (type != null) {
            // With the arena enabled, blocks over the altar are cleared first so the entity has
            // room at the spawn position one block up.
            if (Config.SUMMONING_ARENA_ENABLED.get()) {
                SummoningAltarArenaState.clearBlocksAboveAltarColumn(level, getBlockPos());
            }
            BlockPos spawnPos = getBlockPos().above();
            Entity spawned = type.spawn(
                    level, null, null, spawnPos, MobSpawnType.MOB_SUMMONED, true, true);
            // If the spawn returns null, no fight is registered and the items are still consumed.
            if (spawned != null) {
                playSummonBurstParticles(level, this.worldPosition);
                level.playSound(
                        null,
                        worldPosition,
                        SoundEvents.EVOKER_CAST_SPELL,
                        SoundSource.BLOCKS,
                        1.0f,
                        0.8f + level.random.nextFloat() * 0.4f);
                double cx = worldPosition.getX() + 0.5;
                double cz = worldPosition.getZ() + 0.5;
                UUID summoner = lastSummonerUuid;
                // Without a recorded inserter, the nearest player within 32 blocks of the altar is
                // credited, or NIL_UUID when none is found.
                if (summoner == null) {
                    var near = level.getNearestPlayer(cx, worldPosition.getY(), cz, 32.0, false);
                    summoner = near instanceof ServerPlayer sp ? sp.getUUID() : Util.NIL_UUID;
                }
                int wallH = Config.SUMMONING_ARENA_WALL_HEIGHT.get();
                int arenaR = Config.SUMMONING_ARENA_RADIUS.get();
                // Participants are gathered within the arena radius when the arena is on,
                // otherwise within the separate scan radius; the vertical range is the wall height
                // in both cases.
                int horizForParticipants =
                        Config.SUMMONING_ARENA_ENABLED.get()
                                ? arenaR
                                : Config.SUMMONING_PARTICIPANT_SCAN_RADIUS.get();
                List<UUID> participants =
                        SummoningAltarParticipants.collectNearAltar(
                                level, worldPosition, horizForParticipants, wallH, summoner);
                SummoningAltarArenaState arenaState = SummoningAltarArenaState.get(level);
                // Ryd op hvis arenaen mener der er kamp ved altret, men ingen aktiv kamp findes
                if (arenaState.isFightActive()
                        && arenaState.altarBlockPos().equals(worldPosition)
                        && !SummoningAltarFightHandler.hasActiveFightAtAltar(level, worldPosition)) {
                    arenaState.clearFight(level);
                }
                // False either when the arena is disabled or when tryBeginArena does not start
                // one; the boss is registered with the fight handler in both cases, carrying this
                // flag.
                boolean arenaActive =
                        Config.SUMMONING_ARENA_ENABLED.get()
                                && arenaState.tryBeginArena(
                                        level, worldPosition, spawned.getUUID(), summoner, participants, arenaR, wallH);
                // From here until onFightEnded, the altar refuses inserts and removals.
                this.activeBossUuid = spawned.getUUID();
                if (Config.SUMMONING_ARENA_VISUAL_ENABLED.get()) {
                    this.clientArenaCylinderRadius = SummoningAltarArenaRules.clientCylinderRadiusBlocks(arenaR);
                    this.clientArenaCylinderHeight = wallH;
                } else {
                    this.clientArenaCylinderRadius = 0;
                    this.clientArenaCylinderHeight = 0;
                }
                SummoningAltarFightHandler.registerSpawnedBoss(
                        level, worldPosition, spawned, summoner, participants, arenaActive);
                this.setChanged();
            }
        }

        // Reached after a spawn attempt of any outcome, so the ingredients are consumed even when
        // no entity appeared.
        deposited.clear();
        this.setChanged();
        this.sync();
    }

    /**
     * Three particle layers at rising heights above the block centre, with counts 32, 20 and 14;
     * the three values after each count are the spread on x, y and z, and the last is the particle
     * speed.
     */
    private static void playSummonBurstParticles(ServerLevel level, BlockPos altarPos) {
        double x = altarPos.getX() + 0.5;
        double y = altarPos.getY() + 0.55;
        double z = altarPos.getZ() + 0.5;
        level.sendParticles(ParticleTypes.WITCH, x, y, z, 32, 0.55, 0.35, 0.55, 0.02);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, x, y + 0.15, z, 20, 0.45, 0.3, 0.45, 0.04);
        level.sendParticles(ParticleTypes.ENCHANT, x, y + 0.4, z, 14, 0.35, 0.5, 0.35, 0.03);
    }

    /**
     * Takes one item from the stack per call; false means nothing was taken. True means the item
     * was accepted, including the case where it is handed back because a fight is already running
     * in the level.
     */
    public boolean tryInsert(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty() || ritualTicksRemaining > 0 || cooldownTicksRemaining > 0 || activeBossUuid != null) {
            return false;
        }
        Optional<SummoningAltarRecipe> recipeOpt = SummoningAltarRecipes.get(recipeId);
        if (recipeOpt.isEmpty()) {
            return false;
        }
        SummoningAltarRecipe recipe = recipeOpt.get();
        Item item = stack.getItem();
        Map<Item, Integer> cur = SummoningAltarRecipe.countsFromStacks(deposited);
        if (!recipe.canAcceptMore(item, cur)) {
            return false;
        }

        lastSummonerUuid = player.getUUID();
        // Creative players keep their item, and in the rollback below they are not given an extra
        // one.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // Only the item type is stored, as a fresh single-item stack, so other data on the held
        // stack is not carried over.
        deposited.add(new ItemStack(item, 1));
        this.setChanged();
        this.sync();
        level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.35f, 1.1f);

        if (recipe.matches(SummoningAltarRecipe.countsFromStacks(deposited))) {
            // This checks for any active fight in the level, not only at this altar; the
            // completing item is removed again and returned instead of starting the ritual.
            if (level instanceof ServerLevel sl && SummoningAltarFightHandler.hasActiveFightIn(sl)) {
                deposited.removeLast();
                if (!player.getAbilities().instabuild) {
                    stack.grow(1);
                }
                player.displayClientMessage(
                        Component.translatable("message.fsutils.summoning_altar.fight_active"), true);
                this.setChanged();
                this.sync();
                return true;
            }
            ritualTicksRemaining = RITUAL_DURATION_TICKS;
            this.setChanged();
            this.sync();
        }
        return true;
    }

    /**
     * The item goes back into the inventory, or is dropped at the player when it does not fit;
     * nothing happens during a ritual or fight or when the list is empty.
     */
    public void removeLast(ServerPlayer player) {
        if (ritualTicksRemaining > 0 || activeBossUuid != null || deposited.isEmpty()) return;
        ItemStack last = deposited.removeLast();
        if (!last.isEmpty()) {
            if (!player.getInventory().add(last)) {
                player.drop(last, false);
            }
            level.playSound(
                    null,
                    worldPosition,
                    SoundEvents.ITEM_FRAME_REMOVE_ITEM,
                    SoundSource.BLOCKS,
                    0.35f,
                    0.9f);
        }
        this.setChanged();
        this.sync();
    }

    /**
     * Spills every deposited item at the block centre and resets the ritual, boss and cylinder
     * state; the cooldown and lastSummonerUuid are left as they are, and no sync is sent.
     */
    public void dropAll(Level level, BlockPos pos) {
        for (ItemStack s : deposited) {
            if (!s.isEmpty()) {
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, s);
            }
        }
        deposited.clear();
        ritualTicksRemaining = 0;
        activeBossUuid = null;
        this.clientArenaCylinderRadius = 0;
        this.clientArenaCylinderHeight = 0;
        this.setChanged();
    }

    /**
     * Does nothing before a level is set or on the client, so it is safe to call from any state
     * change on the server.
     */
    private void sync() {
        if (this.level == null || this.level.isClientSide()) {
            return;
        }
        // UPDATE_ALL notifies neighbours and sends the update to clients.
        this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Writes one row per recipe ingredient with its needed and deposited counts; if the recipe is
     * missing, an empty list is still written, so clients clear their old rows.
     */
    private static void putAltarProgress(CompoundTag tag, ResourceLocation rid, List<ItemStack> stacks) {
        ListTag prog = new ListTag();
        Optional<SummoningAltarRecipe> recipeOpt = SummoningAltarRecipes.get(rid);
        if (recipeOpt.isPresent()) {
            Map<Item, Integer> cur = SummoningAltarRecipe.countsFromStacks(stacks);
            for (SummoningAltarRecipe.Ingredient ing : recipeOpt.get().ingredients()) {
                Item it = BuiltInRegistries.ITEM.get(ing.itemId());
                int have = it != null ? cur.getOrDefault(it, 0) : 0;
                CompoundTag c = new CompoundTag();
                c.putString("Item", ing.itemId().toString());
                c.putInt("Need", ing.count());
                c.putInt("Have", have);
                prog.add(c);
            }
        }
        tag.put("AltarProgress", prog);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Recipe", recipeId.toString());
        Optional<SummoningAltarRecipe> recipeOpt = SummoningAltarRecipes.get(recipeId);
        if (recipeOpt.isPresent()) {
            tag.putString("AltarSummonEntity", recipeOpt.get().entityTypeId().toString());
            tag.putBoolean("AltarRecipeMissing", false);
        } else {
            // loadAdditional turns this empty string back into a null displaySummonEntityId.
            tag.putString("AltarSummonEntity", "");
            tag.putBoolean("AltarRecipeMissing", true);
        }
        tag.putInt("RitualTicks", ritualTicksRemaining);
        tag.putInt("CooldownTicks", cooldownTicksRemaining);
        tag.putInt("ArenaVisR", clientArenaCylinderRadius);
        tag.putInt("ArenaVisH", clientArenaCylinderHeight);
        tag.putBoolean("AltarFightActive", activeBossUuid != null);
        ListTag list = new ListTag();
        for (ItemStack s : deposited) {
            if (!s.isEmpty()) {
                list.add(s.saveOptional(registries));
            }
        }
        tag.put("Deposited", list);
        putAltarProgress(tag, recipeId, deposited);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ResourceLocation rid = ResourceLocation.tryParse(tag.getString("Recipe"));
        recipeId = rid != null ? rid : SummoningAltarRecipes.defaultRecipeId();
        String summonStr = tag.getString("AltarSummonEntity");
        displaySummonEntityId = summonStr.isEmpty() ? null : ResourceLocation.tryParse(summonStr);
        displayRecipeMissing = tag.contains("AltarRecipeMissing") && tag.getBoolean("AltarRecipeMissing");
        ritualTicksRemaining = tag.getInt("RitualTicks");
        cooldownTicksRemaining = tag.getInt("CooldownTicks");
        this.clientArenaCylinderRadius = tag.contains("ArenaVisR") ? tag.getInt("ArenaVisR") : 0;
        this.clientArenaCylinderHeight = tag.contains("ArenaVisH") ? tag.getInt("ArenaVisH") : 0;
        this.clientFightActive = tag.getBoolean("AltarFightActive");
        deposited.clear();
        // Entries of other types than compound are not returned.
        ListTag list = tag.getList("Deposited", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            ItemStack s = ItemStack.parseOptional(registries, list.getCompound(i));
            if (!s.isEmpty()) {
                deposited.add(s);
            }
        }
        progressDisplay.clear();
        ListTag prog = tag.getList("AltarProgress", Tag.TAG_COMPOUND);
        for (int i = 0; i < prog.size(); i++) {
            CompoundTag c = prog.getCompound(i);
            // Rows whose item id does not parse are dropped rather than shown.
            ResourceLocation itemId = ResourceLocation.tryParse(c.getString("Item"));
            if (itemId != null) {
                progressDisplay.add(new ProgressLine(itemId, c.getInt("Need"), c.getInt("Have")));
            }
        }
        // Refreshes this altar's entry in the arena visual registry with the newly loaded cylinder
        // size and fight flag.
        SummoningAltarArenaVisualRegistry.update(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the full saveAdditional data, so clients see the same fields that
        // are written to disk.
        CompoundTag tag = super.getUpdateTag(registries);
        this.saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        this.loadAdditional(tag, registries);
        SummoningAltarArenaVisualRegistry.update(this);
    }

    @Override
    public void setRemoved() {
        // Level and position are read before the superclass call; only the client side keeps
        // entries in the arena visual registry that need removing.
        Level lvl = this.level;
        BlockPos p = this.worldPosition;
        super.setRemoved();
        if (lvl != null && lvl.isClientSide()) {
            SummoningAltarArenaVisualRegistry.remove(lvl, p);
        }
    }

    @Nullable
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet's data comes from getUpdateTag; this is what the sendBlockUpdated call in
        // sync delivers to clients.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Returns null when there is no block entity at the position or it is of another type.
     */
    public static @Nullable SummoningAltarBlockEntity get(Level level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        return be instanceof SummoningAltarBlockEntity sa ? sa : null;
    }
}
