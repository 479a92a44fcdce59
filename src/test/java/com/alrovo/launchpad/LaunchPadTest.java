/*
 * Tests the launch pad from item to island. It covers placement only in the configured home
 * dimension, in-place tier upgrades with cores, the fuel menu and its island buttons, and opening,
 * expiry, breaking and restart of the portal, plus the team-stage unlock chain. Actions go through
 * the server game mode, and menu buttons go through a client Minecraft joined as the same player,
 * so both the server menu and its client copy can be checked. Config changes, placed blocks, drops
 * and joined players are recorded as they happen and undone in cleanUp.
 */
package com.alrovo.launchpad;

import static com.alrovo.launchpad.menu.LaunchPadMenu.BUTTON_SELECT_ISLAND_0;
import static com.alrovo.launchpad.menu.LaunchPadMenu.BUTTON_TELEPORT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrovo.launchpad.block.LaunchPadBlock;
import com.alrovo.launchpad.block.entity.LaunchPadBlockEntity;
import com.alrovo.launchpad.menu.LaunchPadMenu;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamStagesHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Launch pad jobs (issue 3), driven through the stand-in as the game drives them. Region x 1000..1999. */
class LaunchPadTest {
    /**
     * The restart test uses the server that ModLoader.restart returns instead of this field.
     */
    private final MinecraftServer server = ModLoader.boot(null);
    private final ServerLevel ow = server.overworld();
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Restore actions for config and tags, run in list order by cleanUp.
     */
    private final List<Runnable> undo = new ArrayList<>();
    /**
     * Level and pad position pairs from placePad. cleanUp clears from one below to two above each
     * one (sand, pad and both portal cells) and removes drops within 3 blocks.
     */
    private final List<Object[]> used = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        // The client world joined by button is left, so the next test's first button call joins
        // afresh.
        if (Minecraft.getInstance().player != null) Minecraft.getInstance().leaveWorld();
        players.forEach(server.getPlayerList()::leave);
        for (Object[] u : used) {
            ServerLevel level = (ServerLevel) u[0];
            BlockPos p = (BlockPos) u[1];
            for (int dy = -1; dy <= 2; dy++) level.setBlock(p.above(dy), Blocks.AIR.defaultBlockState(), 3);
            level.getEntitiesOfClass(ItemEntity.class, new AABB(p).inflate(3), e -> true).forEach(ItemEntity::discard);
        }
        undo.forEach(Runnable::run);
    }

    private <T> void config(ModConfigSpec.ConfigValue<T> value, T v) {
        T old = value.get();
        // Added at the front, so restores run newest first. If a test sets a value to 2 and then
        // to 1, the restore to 2 runs before the restore of the original, and the original value
        // is what remains.
        undo.add(0, () -> value.set(old));
        value.set(v);
    }

    private ServerPlayer join(String name, ServerLevel level, BlockPos pad) {
        ServerPlayer sp = server.getPlayerList().join(name);
        players.add(sp);
        // Stands the player 1.5 blocks north of the pad's centre, facing the pad along +z.
        sp.teleportTo(level, pad.getX() + 0.5, pad.getY(), pad.getZ() - 1.5, 0, 0);
        return sp;
    }

    private static BlockHitResult top(BlockPos pos) {
        // The hit point is the centre of the top face of pos.
        return new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), Direction.UP, pos, false);
    }

    /** Right-clicks the top of {@code pos} holding {@code stack} in the main hand. */
    private static void useWith(ServerPlayer sp, BlockPos pos, ItemStack stack) {
        sp.setItemInHand(InteractionHand.MAIN_HAND, stack);
        sp.gameMode.useItemOn(sp, sp.serverLevel(), stack, InteractionHand.MAIN_HAND, top(pos));
    }

    /** Places a pad from its item on a sand block under {@code pos}. */
    private void placePad(ServerPlayer sp, BlockPos pos) {
        ServerLevel level = sp.serverLevel();
        used.add(new Object[] {level, pos});
        // The sand below gives the pad item a block to be placed against, and clicking its top
        // face puts the pad at pos.
        level.setBlock(pos.offset(0, -1, 0), Blocks.SAND.defaultBlockState(), 3);
        useWith(sp, pos.offset(0, -1, 0), new ItemStack(FsUtils.LAUNCH_PAD_ITEM.get()));
    }

    private static ItemStack core(int tier) {
        // tier 1, 2 or 3 picks the matching core; any other value throws.
        return new ItemStack(List.of(FsUtils.LAUNCHPAD_CORE_TIER_1, FsUtils.LAUNCHPAD_CORE_TIER_2, FsUtils.LAUNCHPAD_CORE_TIER_3).get(tier - 1).get());
    }

    private LaunchPadMenu open(ServerPlayer sp, BlockPos pad) {
        useWith(sp, pad, ItemStack.EMPTY);
        // Fails the test unless the use left a LaunchPadMenu open.
        return assertInstanceOf(LaunchPadMenu.class, sp.containerMenu);
    }

    /** A menu button clicked in the client screen, forwarded by the client game mode. */
    private static void button(ServerPlayer sp, int id) {
        Minecraft mc = Minecraft.getInstance();
        // The client joins as sp only when it is not already that player, so a run of clicks
        // shares one client session.
        if (mc.player == null || !mc.player.getUUID().equals(sp.getUUID())) mc.joinWorld(sp);
        // Goes through the client game mode, the path a clicked button takes, using the server
        // menu's container id.
        mc.gameMode.handleInventoryButtonClick(sp.containerMenu.containerId, id);
    }

    /** Puts the stack in hotbar slot 0 (menu slot 28) and shift-clicks it towards the fuel slot. */
    private static void shiftIn(ServerPlayer sp, ItemStack stack) {
        sp.getInventory().items.set(0, stack);
        sp.containerMenu.clicked(28, 0, ClickType.QUICK_MOVE, sp);
    }

    /** The last message's key, without "message.fsutils.launch_pad.". */
    private static String lastKey(ServerPlayer sp) {
        List<Component> m = sp.receivedMessages();
        // Reads the translation key of the last message, so that message has to be a translatable
        // MutableComponent. An empty list gives an empty key.
        return m.isEmpty() ? "" : ((MutableComponent) m.get(m.size() - 1)).getKey().replace("message.fsutils.launch_pad.", "");
    }

    private LaunchPadBlockEntity pad(BlockPos pos) {
        return assertInstanceOf(LaunchPadBlockEntity.class, ow.getBlockEntity(pos));
    }

    private ItemStack fuel(BlockPos pos) {
        return pad(pos).getFuel().getStackInSlot(0);
    }

    private void setFuel(BlockPos pos, ItemStack stack) {
        pad(pos).getFuel().setStackInSlot(0, stack);
    }

    private int tier(BlockPos pos) {
        // The ordinal of TIER: 0 is the first tier, so one upgrade makes it 1.
        return ow.getBlockState(pos).getValue(LaunchPadBlock.TIER).ordinal();
    }

    private static Team team(ServerPlayer sp) {
        // orElseThrow fails the test if the player has no team.
        return FTBTeamsAPI.api().getManager().getTeamForPlayer(sp).orElseThrow();
    }

    private static boolean has(ServerPlayer sp, String stage) {
        return TeamStagesHelper.hasTeamStage(team(sp), stage);
    }

    private boolean portalAt(BlockPos pad) {
        // An open portal fills both cells above the pad, +1 and +2.
        return ow.getBlockState(pad.above()).is(FsUtils.LAUNCH_PORTAL.get())
                && ow.getBlockState(pad.above(2)).is(FsUtils.LAUNCH_PORTAL.get());
    }

    private void launchOpen(ServerPlayer sp, BlockPos pad, ItemStack fuel) {
        // The island is left at whatever the menu has selected.
        open(sp, pad);
        shiftIn(sp, fuel);
        button(sp, BUTTON_TELEPORT);
    }

    @Test
    void placesOnlyInHomeDimension() {
        BlockPos pos = new BlockPos(1000, 64, 1000);
        ServerPlayer sp = join("padPlace", ow, pos);
        placePad(sp, pos);
        assertTrue(ow.getBlockState(pos).is(FsUtils.LAUNCH_PAD.get()));
        // Placing the pad uses up the item.
        assertTrue(sp.getMainHandItem().isEmpty());

        ServerLevel nether = server.getLevel(Level.NETHER);
        sp.teleportTo(nether, 1000.5, 64, 998.5, 0, 0);
        // In the nether the same placement is refused, the item stays in hand, and the reply key
        // names the rule.
        placePad(sp, pos);
        assertTrue(nether.getBlockState(pos).isAir());
        assertEquals(1, sp.getMainHandItem().getCount());
        assertEquals("only_in_home_dimension", lastKey(sp));

        // The home dimension comes from the config.
        config(Config.LAUNCH_HOME_DIMENSION, "minecraft:the_nether");
        // With the home dimension switched to the nether, placing there works, and placing in the
        // overworld is now refused.
        placePad(sp, pos);
        assertTrue(nether.getBlockState(pos).is(FsUtils.LAUNCH_PAD.get()));
        sp.teleportTo(ow, 1010.5, 64, 998.5, 0, 0);
        placePad(sp, pos.offset(10, 0, 0));
        assertTrue(ow.getBlockState(pos.offset(10, 0, 0)).isAir());
    }

    @Test
    void coreUpgradesPadInPlaceAndGrantsTierStage() {
        BlockPos pos = new BlockPos(1020, 64, 1000);
        ServerPlayer sp = join("padUpgrade", ow, pos);
        placePad(sp, pos);
        // Fuel is set before the upgrade, so it can show afterwards that the block entity was
        // kept.
        setFuel(pos, new ItemStack(Items.OAK_LOG, 5));
        // A tier-II core on a tier-I pad raises TIER by one, is used up, and grants the team the
        // tier-2 stage.
        useWith(sp, pos, core(2));
        assertEquals(1, tier(pos));
        assertTrue(sp.getMainHandItem().isEmpty());
        assertEquals("upgraded", lastKey(sp));
        assertTrue(has(sp, TeamProgression.STAGE_LAUNCHPAD_TIER_2));
        // In place: the same block entity keeps its fuel.
        assertEquals(5, fuel(pos).getCount());

        // Off hand, with the main hand empty.
        sp.setItemInHand(InteractionHand.OFF_HAND, core(3));
        // With the main hand empty, the core in the off hand is used, and no menu opens.
        useWith(sp, pos, ItemStack.EMPTY);
        assertEquals(2, tier(pos));
        assertTrue(sp.getOffhandItem().isEmpty());
        assertTrue(has(sp, TeamProgression.STAGE_LAUNCHPAD_TIER_3));
        assertNull(sp.containerMenu, "an upgrade opens no menu");
    }

    @Test
    void upgradeRefusalsCreativeAndOtherItems() {
        BlockPos pos = new BlockPos(1040, 64, 1000);
        ServerPlayer sp = join("padUpgradeRules", ow, pos);
        placePad(sp, pos);
        // The tier-I and tier-III cores are both wrong for a tier-I pad: only the next tier's core
        // is accepted, and a refused core stays in hand.
        for (int t : new int[] {1, 3}) {
            useWith(sp, pos, core(t));
            assertEquals("wrong_core", lastKey(sp));
            assertEquals(0, tier(pos));
            assertEquals(1, sp.getMainHandItem().getCount());
        }
        // Any other item falls through to the pad's normal use (the menu), untouched.
        useWith(sp, pos, new ItemStack(Items.CLAY_BALL));
        assertInstanceOf(LaunchPadMenu.class, sp.containerMenu);
        assertEquals(1, sp.getMainHandItem().getCount());
        assertEquals(0, tier(pos));
        sp.closeContainer();

        // Creative keeps the core.
        sp.getAbilities().instabuild = true;
        for (int t = 2; t <= 3; t++) {
            // In creative each core still upgrades the pad, tier 0 to 1 to 2, but the held core
            // keeps its count.
            useWith(sp, pos, core(t));
            assertEquals(1, sp.getMainHandItem().getCount());
        }
        assertEquals(2, tier(pos));
        sp.getAbilities().instabuild = false;
        // Back in survival, a core used on a pad at the top tier is refused and kept.
        useWith(sp, pos, core(3));
        assertEquals("already_max_tier", lastKey(sp));
        assertEquals(1, sp.getMainHandItem().getCount());
        assertEquals(2, tier(pos));
    }

    @Test
    void menuOpensSelectsIslandAndMovesFuel() {
        BlockPos pos = new BlockPos(1060, 64, 1000);
        ServerPlayer sp = join("padMenu", ow, pos);
        // Tier-II islands cost 3 in this test, so choosing island 4 shows a cost change.
        config(Config.ISLAND_TIER2_FUEL_COUNT, 3);
        placePad(sp, pos);
        LaunchPadMenu menu = open(sp, pos);
        LaunchPadMenu client = assertInstanceOf(LaunchPadMenu.class, sp.clientMenu());
        for (LaunchPadMenu m : List.of(menu, client)) {
            // A fresh pad on both sides shows tier 0, island 0 selected, only bit 0 unlocked, and
            // a cost of 1.
            assertEquals(List.of(0, 0, 1, 1), List.of(m.getPadTierOrdinal(), m.getSelectedIslandIndex(), m.getUnlockMask(), m.getFuelRequired()));
        }
        button(sp, BUTTON_SELECT_ISLAND_0 + 4);
        // Island 4 is a tier-II island, so its cost follows the configured 3.
        assertEquals(List.of(4, 3), List.of(client.getSelectedIslandIndex(), client.getFuelRequired()));

        shiftIn(sp, new ItemStack(Items.GOLD_INGOT, 5));
        assertEquals(5, fuel(pos).getCount());
        assertTrue(sp.getInventory().items.get(0).isEmpty());
        // Menu slot 0 is the fuel slot, and shift-clicking it sends the stack back to the player.
        sp.containerMenu.clicked(0, 0, ClickType.QUICK_MOVE, sp);
        assertTrue(fuel(pos).isEmpty());
        assertEquals(5, sp.getInventory().items.get(8).getCount(), "back into the inventory, hotbar end first");
    }

    @Test
    void fuelSlotFollowsIslandTierAndFieldsFollowServer() {
        BlockPos pos = new BlockPos(1080, 64, 1000);
        ServerPlayer sp = join("padFuelRules", ow, pos);
        ServerPlayer other = join("padFuelRules2", ow, pos);
        placePad(sp, pos);
        open(sp, pos);
        // Each case is an island index, an item and whether the fuel slot takes it: logs for
        // island 0, gold for 4, diamonds for 10, and no clay until it is tagged.
        Object[][] cases = {{0, Items.GOLD_INGOT, false}, {0, Items.OAK_LOG, true}, {4, Items.DIAMOND, false},
                {4, Items.GOLD_INGOT, true}, {10, Items.GOLD_INGOT, false}, {10, Items.DIAMOND, true}, {0, Items.CLAY_BALL, false}};
        for (Object[] c : cases) {
            button(sp, BUTTON_SELECT_ISLAND_0 + (int) c[0]);
            shiftIn(sp, new ItemStack((Item) c[1]));
            assertEquals(c[2], !fuel(pos).isEmpty(), "island " + c[0] + " " + c[1]);
            // Emptied after each case, so every insert starts on an empty slot.
            setFuel(pos, ItemStack.EMPTY);
        }
        // Items in the fsutils:tier0_launch_fuel tag (as a datapack would add) fuel tier-I islands.
        undo.add(ModLoader::reload);
        BuiltInRegistries.ITEM.bindTag(ModTags.TIER0_LAUNCH_FUEL, List.of(Items.CLAY_BALL));
        shiftIn(sp, new ItemStack(Items.CLAY_BALL));
        assertEquals(1, fuel(pos).getCount());

        // The fields follow the server on player ticks (new team stages) and at once after an upgrade.
        LaunchPadMenu client = (LaunchPadMenu) sp.clientMenu();
        TeamStagesHelper.addTeamStage(team(sp), TeamProgression.STAGE_ISLAND_TIER1_1);
        // Adding a stage alone does not change the client copy yet.
        assertEquals(1, client.getUnlockMask());
        server.tickServer();
        // After one server tick the mask gains bit 1 (0b11), and island 0, still selected, now
        // costs 0 because its stage is held.
        assertEquals(List.of(0b11, 0), List.of(client.getUnlockMask(), client.getFuelRequired()));
        // An upgrade by another player reaches this client menu without a tick.
        useWith(other, pos, core(2));
        assertEquals(1, client.getPadTierOrdinal());
    }

    @Test
    void launchTakesFuelAndOpensPortal() {
        BlockPos pos = new BlockPos(1100, 64, 1000);
        ServerPlayer sp = join("padLaunch", ow, pos);
        placePad(sp, pos);
        launchOpen(sp, pos, new ItemStack(Items.OAK_LOG, 3));
        // One of the three logs is taken for island 0's cost of 1.
        assertEquals(2, fuel(pos).getCount());
        assertTrue(portalAt(pos));
        assertEquals("enter_portal_to_teleport", lastKey(sp));
    }

    @Test
    void launchRefusals() {
        BlockPos pos = new BlockPos(1120, 64, 1000);
        ServerPlayer sp = join("padLaunchRules", ow, pos);
        placePad(sp, pos);
        // Tier-I islands need 2 here, so the single log falls short.
        config(Config.ISLAND_TIER1_FUEL_COUNT, 2);
        open(sp, pos);
        // These are raw button ids paired with the expected refusal key. Each refusal leaves the
        // log in the slot and opens no portal.
        String[][] cases = {{"14", "pad_tier_too_low"}, {"11", "island_locked"}, {"10", "not_enough_island_fuel"}};
        shiftIn(sp, new ItemStack(Items.OAK_LOG, 1));
        for (String[] c : cases) {
            button(sp, Integer.parseInt(c[0]));
            button(sp, BUTTON_TELEPORT);
            assertEquals(c[1], lastKey(sp));
            assertEquals(1, fuel(pos).getCount());
            assertFalse(portalAt(pos));
        }
        // Fuel of another tier's kind left in the slot does not count.
        config(Config.ISLAND_TIER1_FUEL_COUNT, 1);
        // Four gold would meet a count of 1, but gold does not fuel the selected tier-I island.
        setFuel(pos, new ItemStack(Items.GOLD_INGOT, 4));
        button(sp, BUTTON_TELEPORT);
        assertEquals("not_enough_island_fuel", lastKey(sp));
        assertEquals(4, fuel(pos).getCount());

        // Blocked above: the fuel goes back.
        setFuel(pos, new ItemStack(Items.OAK_LOG, 2));
        // Only the upper cell is blocked; the lower cell stays air afterwards, so no half portal
        // is left.
        ow.setBlock(pos.above(2), Blocks.SAND.defaultBlockState(), 3);
        button(sp, BUTTON_TELEPORT);
        assertEquals("portal_blocked", lastKey(sp));
        assertEquals(2, fuel(pos).getCount());
        assertTrue(ow.getBlockState(pos.above()).isAir());

        // A portal already open: nothing more is taken.
        ow.setBlock(pos.above(2), Blocks.AIR.defaultBlockState(), 3);
        // This launch takes one log, 2 down to 1.
        button(sp, BUTTON_TELEPORT);
        assertTrue(portalAt(pos));
        // A second press while the portal stands is refused and takes nothing.
        button(sp, BUTTON_TELEPORT);
        assertEquals("portal_already_active", lastKey(sp));
        assertEquals(1, fuel(pos).getCount());
    }

    @Test
    void walkingIntoPortalTeleportsToIsland() {
        BlockPos pos = new BlockPos(1140, 64, 1000);
        // The configured tier-I island is the destination for this launch.
        config(Config.ISLAND_TIER1_X, 1500);
        config(Config.ISLAND_TIER1_Y, 70);
        config(Config.ISLAND_TIER1_Z, 1501);
        ServerPlayer sp = join("padPortal", ow, pos);
        placePad(sp, pos);
        launchOpen(sp, pos, new ItemStack(Items.OAK_LOG, 1));
        sp.closeContainer();
        // In the portal's block cell but short of its thin plane: nothing happens.
        sp.moveTo(pos.getX() + 0.5, 64, pos.getZ() + 0.1, 0, 0);
        server.tickServer();
        assertTrue(portalAt(pos));
        // Moving 0.2 along +z in one tick carries the player through the plane.
        sp.setDeltaMovement(0, 0, 0.2);
        server.tickServer();
        // The player lands on the centre of the configured island block: 1500 + 0.5, 70, 1501 +
        // 0.5.
        assertEquals(new Vec3(1500.5, 70, 1501.5), sp.position());
        assertEquals("teleported", lastKey(sp));
        // The portal closes once it has been used.
        assertTrue(ow.getBlockState(pos.above()).isAir() && ow.getBlockState(pos.above(2)).isAir());
        assertTrue(has(sp, TeamProgression.STAGE_ISLAND_TIER1_1));
        // 210 ticks, past the 200-tick expiry, pass with no refund of the spent log.
        for (int i = 0; i < 210; i++) server.tickServer();
        assertTrue(fuel(pos).isEmpty(), "used fuel is not refunded");
    }

    @Test
    void portalExpiryBreakingAndPadRemoval() {
        BlockPos pos = new BlockPos(1160, 64, 1000);
        ServerPlayer sp = join("padPortalRules", ow, pos);
        placePad(sp, pos);
        // Expires after 200 ticks; the refund that does not fit drops above the pad.
        launchOpen(sp, pos, new ItemStack(Items.OAK_LOG, 2));
        // The launch left 1 of the 2 logs, and 63 more make 64, so the slot is full when the
        // expiry refund of 1 comes.
        shiftIn(sp, new ItemStack(Items.OAK_LOG, 63));
        for (int i = 0; i < 199; i++) server.tickServer();
        assertTrue(portalAt(pos));
        // Tick 200 closes the portal.
        server.tickServer();
        assertFalse(portalAt(pos));
        // The refund does not fit, so the single log drops above the pad.
        assertEquals(64, fuel(pos).getCount());
        List<ItemEntity> drops = ow.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2), e -> true);
        assertEquals(1, drops.size());
        assertEquals(1, drops.get(0).getItem().getCount());
        drops.get(0).discard();

        // Breaking one portal block removes the other and refunds.
        setFuel(pos, new ItemStack(Items.OAK_LOG, 3));
        // This launch takes one log, 3 down to 2.
        button(sp, BUTTON_TELEPORT);
        assertEquals(2, fuel(pos).getCount());
        // Breaking the upper block also clears the lower one and puts the log back, 2 up to 3.
        assertTrue(sp.gameMode.destroyBlock(pos.above(2)));
        assertTrue(ow.getBlockState(pos.above()).isAir());
        assertEquals(3, fuel(pos).getCount());

        // Breaking the pad removes its portal, refunds nothing and drops the pad's fuel.
        button(sp, BUTTON_TELEPORT);
        // The launch before this took one log, 3 down to 2. Breaking the pad drops those 2 as one
        // stack, with no refund added.
        assertTrue(sp.gameMode.destroyBlock(pos));
        assertTrue(ow.getBlockState(pos.above()).isAir() && ow.getBlockState(pos.above(2)).isAir());
        drops = ow.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2), e -> true);
        assertEquals(1, drops.size());
        assertEquals(2, drops.get(0).getItem().getCount());
    }

    @Test
    void restartLeavesNoPortalSessionBehind() {
        BlockPos pos = new BlockPos(1220, 64, 1000);
        ServerPlayer sp = join("padRestart", ow, pos);
        placePad(sp, pos);
        launchOpen(sp, pos, new ItemStack(Items.OAK_LOG, 2));
        // From here on the returned server is used, and its overworld is added to used so cleanUp
        // clears the pad there as well.
        MinecraftServer srv = ModLoader.restart();
        used.add(new Object[] {srv.overworld(), pos});
        ServerPlayer again = srv.getPlayerList().join("padRestart");
        again.teleportTo(srv.overworld(), pos.getX() + 0.5, pos.getY(), pos.getZ() - 1.5, 0, 0);
        launchOpen(again, pos, new ItemStack(Items.OAK_LOG, 1));
        assertEquals("portal_blocked", lastKey(again), "only the saved portal blocks stand in the way");
        srv.getPlayerList().leave(again);
    }

    @Test
    void partyProgressesThroughTierTwoIslands() {
        BlockPos pos = new BlockPos(1180, 64, 1000);
        config(Config.ISLAND_TIER2_1_X, 1600);
        config(Config.ISLAND_TIER2_1_Y, 70);
        config(Config.ISLAND_TIER2_1_Z, 1600);
        ServerPlayer a = join("padPartyA", ow, pos);
        ServerPlayer b = join("padPartyB", ow, pos);
        var manager = FTBTeamsAPI.api().getManager();
        // A creates a party and adds B, so both share one team and its stages.
        manager.addMember(manager.createParty(a, "padParty"), b);
        placePad(a, pos);
        // A's upgrade to tier II grants the party the tier-2 stage.
        useWith(a, pos, core(2));
        // B uses the party's stages: the upgrade by A opened TIER2_1.
        LaunchPadMenu menu = open(b, pos);
        // Bits 0 and 4 are set: island 0 plus the first tier-II island.
        assertEquals(0b1_0001, menu.getUnlockMask());
        button(b, BUTTON_SELECT_ISLAND_0 + 4);
        shiftIn(b, new ItemStack(Items.GOLD_INGOT, 1));
        button(b, BUTTON_TELEPORT);
        b.closeContainer();
        // At the pad's centre B stands across the portal's plane, so the next tick teleports.
        b.moveTo(pos.getX() + 0.5, 64, pos.getZ() + 0.5, 0, 0);
        server.tickServer();
        assertEquals(new Vec3(1600.5, 70, 1600.5), b.position());
        // The trip grants the visited and island stages for TIER2_1 to the whole party, seen here
        // on A.
        assertTrue(has(a, TeamProgression.STAGE_VISITED_TIER2_1));
        assertTrue(has(a, TeamProgression.STAGE_ISLAND_TIER2_1));

        // A now sees TIER2_2 open, and TIER2_1 costs no fuel: the launch goes with an empty slot.
        menu = open(a, pos);
        // Bit 5 is added: the next tier-II island opens after TIER2_1.
        assertEquals(0b11_0001, menu.getUnlockMask());
        button(a, BUTTON_SELECT_ISLAND_0 + 4);
        // Island 4's stage is held, so its cost is 0 and the launch goes with an empty fuel slot.
        assertEquals(0, menu.getFuelRequired());
        button(a, BUTTON_TELEPORT);
        assertTrue(portalAt(pos));
    }

    @Test
    void unlockChainAndNoTeamsManager() {
        BlockPos pos = new BlockPos(1200, 64, 1000);
        ServerPlayer sp = join("padUnlock", ow, pos);
        placePad(sp, pos);
        Team team = team(sp);
        TeamStagesHelper.addTeamStages(team, List.of(TeamProgression.STAGE_ISLAND_TIER1_2,
                TeamProgression.STAGE_ISLAND_TIER2_3, TeamProgression.STAGE_LAUNCHPAD_TIER_3, TeamProgression.STAGE_ISLAND_TIER1_1));
        // Open: 0 always, 1 (after 1_1), 2 (after 1_2), 7 (after 2_3), 10 (tier-3 stage); not 4 (no tier-2 stage).
        assertEquals(1 | 1 << 1 | 1 << 2 | 1 << 7 | 1 << 10, open(sp, pos).getUnlockMask());
        // Island 0 is still selected and its stage is held, so it costs nothing.
        assertEquals(0, open(sp, pos).getFuelRequired());

        // Without the teams manager only TIER1_1 opens and the full cost applies.
        FTBTeamsAPI.unloadManager();
        // The manager is loaded again in finally, so a failed assert cannot leave later tests
        // without teams.
        try {
            LaunchPadMenu menu = open(sp, pos);
            // Without teams only bit 0 is set, and island 0 costs the full 1.
            assertEquals(List.of(1, 1), List.of(menu.getUnlockMask(), menu.getFuelRequired()));
            button(sp, BUTTON_SELECT_ISLAND_0 + 1);
            // Island 1 stays locked with no stages to read.
            button(sp, BUTTON_TELEPORT);
            assertEquals("island_locked", lastKey(sp));
            button(sp, BUTTON_SELECT_ISLAND_0);
            button(sp, BUTTON_TELEPORT);
            // Island 0 is open, but the fuel slot is empty.
            assertEquals("not_enough_island_fuel", lastKey(sp));
        } finally {
            FTBTeamsAPI.loadManager();
        }
    }
}
