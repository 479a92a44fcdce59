/*
 * Drives the homing device and the magnifying plate through the server game mode's own calls:
 * useItemOn, useItem, punchBlock and destroyBlock. After counted server ticks it checks chat
 * replies, item data, tooltips, positions, offerings and drops. Each test puts its blocks at its
 * own x between 2000 and 3000 on the row z 10 and joins a named player next to them. Both the
 * blocks and the player are recorded so cleanUp can undo them. The overworld day time is set for
 * the noon rule and put back afterwards, and ticks are advanced one server tick per step.
 */
package com.alrovo.launchpad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrovo.launchpad.block.entity.MagnifyingPlateBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Issue 4: the homing device (link, channel, teleport) and the magnifying plate (offering, punch, fusion). */
class HomingAndPlateTest {

    /**
     * The first reply to a started channel; the countdown lines that follow are checked one by
     * one.
     */
    private static final String CHANNEL = "Channeling... hold still for 3 seconds.";
    /**
     * The ItemStack.toString form of one tier-I core, as drops reports it.
     */
    private static final String CORE = "1 fsutils:launchpad_core_tier_1";

    /**
     * Players joined through join, made to leave in cleanUp.
     */
    private final List<ServerPlayer> joined = new ArrayList<>();
    /**
     * Dimension and position of each block set through place, turned back to air in cleanUp so
     * later tests start on empty ground.
     */
    private final List<Map.Entry<ResourceKey<Level>, BlockPos>> placed = new ArrayList<>();
    /**
     * -1 means the day time was never changed. dayTime stores the first value it overwrites, so
     * cleanUp can restore it.
     */
    private long savedDayTime = -1;

    @AfterEach
    void cleanUp() {
        for (ServerPlayer p : joined) server().getPlayerList().leave(p);
        for (var e : placed) server().getLevel(e.getKey()).setBlock(e.getValue(), Blocks.AIR.defaultBlockState(), 3);
        // The box spans x 2000..3000 and z -50..50 at every height in both dimensions, covering
        // every block these tests place and the items dropped around them.
        for (ServerLevel level : List.of(overworld(), nether()))
            level.getEntitiesOfClass(ItemEntity.class, new AABB(2000, -64, -50, 3000, 320, 50), e -> true).forEach(ItemEntity::discard);
        if (savedDayTime >= 0) overworld().setDayTime(savedDayTime);
    }

    // ---- homing device ----

    @Test
    void sneakingUseOnAHomePadLinksTheDevice() {
        BlockPos pad = pad(overworld(), 2010);
        ServerPlayer p = join("homingLink", overworld(), pad.offset(0, 0, -2), device());
        // The sneaking use on the pad is what links; a plain use does not, as the next test shows.
        link(p, pad);
        assertEquals(List.of("Homing device linked to this launch pad."), said(p));
        // The link is kept in the item's CUSTOM_DATA under LinkedDim, and the tooltip reads the
        // pad position back as x, y, z.
        assertEquals("minecraft:overworld", p.getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag().getString("LinkedDim"));
        assertEquals(List.of("Homing Device", "Linked: minecraft:overworld at 2010, 64, 10"), tooltip(p.getMainHandItem()));
    }

    @Test
    void noLinkWithoutSneakingOrOutsideTheHomeDimension() {
        BlockPos pad = pad(overworld(), 2020);
        pad(nether(), 2020);
        ServerPlayer p = join("homingNoLink", overworld(), pad.offset(0, 0, -2), device());
        assertEquals(List.of("Homing Device", "Not linked"), tooltip(p.getMainHandItem()));
        useOn(p, pad); // a plain use opens the pad instead
        assertEquals(List.of("Homing Device", "Not linked"), tooltip(p.getMainHandItem()));
        // The plain use opened the pad's menu, which is closed before the next action.
        p.closeContainer();
        // The player moves to the same coordinates in the nether, beside the nether pad placed at
        // 2020. The link is then refused only for the dimension.
        p.teleportTo(nether(), p.getX(), p.getY(), p.getZ(), 0, 0);
        link(p, pad);
        assertEquals(List.of("The homing device can only link to a launch pad in the home dimension."), said(p));
        assertEquals(List.of("Homing Device", "Not linked"), tooltip(p.getMainHandItem()));
    }

    @Test
    void linkedDeviceChannelsThreeSecondsThenLandsOnThePad() {
        BlockPos pad = pad(overworld(), 2030);
        ServerPlayer p = join("homingRun", overworld(), pad.offset(0, 0, -2), device());
        link(p, pad);
        // The player moves ten blocks east of the pad and turns to yaw 30 and pitch 10, so the
        // landing can show that rotation is kept.
        p.moveTo(2040.5, 64, 10.5, 30, 10);
        // Clears the link reply so only the channel's lines are compared.
        said(p);
        // Sounds played before the use are skipped, so only sounds from this channel are searched.
        int sounds = overworld().playedSounds.size();
        use(p);
        assertEquals(List.of(CHANNEL), said(p));
        tick(20);
        assertEquals(List.of("Hold still... 2"), said(p));
        tick(20);
        assertEquals(List.of("Hold still... 1"), said(p));
        // Ticks 41 to 59 bring no message and no move; the jump happens exactly on tick 60.
        tick(19);
        assertEquals(List.of(), said(p));
        assertEquals(2040.5, p.getX());
        tick(1);
        // The pad is at 2030, 64, 10, so the landing spot is its top centre, x+0.5, y+1, z+0.5,
        // with yaw and pitch unchanged.
        assertEquals(List.of(2030.5, 65.0, 10.5, 30.0, 10.0), List.of(p.getX(), p.getY(), p.getZ(), (double) p.getYRot(), (double) p.getXRot()));
        assertEquals(List.of("Teleported to your launch pad."), said(p));
        assertTrue(overworld().playedSounds.subList(sounds, overworld().playedSounds.size()).contains(SoundEvents.ENDERMAN_TELEPORT));
    }

    @Test
    void channelIsSingleAndCancelsOnMovingSwitchingHandsOrLoggingOut() {
        BlockPos pad = pad(overworld(), 2050);
        ServerPlayer p = join("homingCancel", overworld(), pad.offset(0, 0, -3), device());
        link(p, pad);
        said(p);
        use(p);
        // A second use while channeling is refused with its own reply and does not restart the
        // count.
        use(p);
        assertEquals(List.of(CHANNEL, "The homing device is already channeling."), said(p));
        // One block of movement cancels the channel on the very next tick.
        p.moveTo(p.getX() + 1, p.getY(), p.getZ(), 0, 0);
        tick(1);
        assertEquals(List.of("You moved; homing cancelled."), said(p));

        use(p);
        p.getInventory().selected = 1; // the device is no longer in the hand that started it
        tick(1);
        assertEquals(List.of(CHANNEL, "Homing cancelled."), said(p));
        p.getInventory().selected = 0;

        use(p);
        // The player logs out mid-channel. The rejoin returns the same player object, so its
        // message list carries over.
        server().getPlayerList().leave(p);
        assertSame(p, server().getPlayerList().join("homingCancel"));
        // Sixty ticks pass with no countdown and no teleport. The only line is the CHANNEL sent
        // before logging out, and x is still 2051.5 from the earlier one-block move.
        tick(60);
        assertEquals(List.of(CHANNEL), said(p));
        assertEquals(2051.5, p.getX());
        use(p); // the dropped channel no longer blocks a new one
        assertEquals(List.of(CHANNEL), said(p));
    }

    @Test
    void unlinkedDeviceGonePadAndMissingDimensionGiveTheirMessageAndNoTeleport() {
        BlockPos pad = pad(overworld(), 2070);
        ServerPlayer p = join("homingFail", overworld(), pad.offset(0, 0, -3), device());
        use(p);
        assertEquals(List.of("The homing device is not linked. Sneak and use it on a launch pad."), said(p));

        link(p, pad);
        // The pad is removed after linking, so the failure shows only when the channel ends.
        overworld().setBlock(pad, Blocks.AIR.defaultBlockState(), 3);
        said(p);
        use(p);
        tick(60);
        // The failure comes last, after the countdown lines.
        assertEquals("The linked launch pad is gone.", last(said(p)));

        ItemStack device = p.getMainHandItem();
        CompoundTag tag = device.get(DataComponents.CUSTOM_DATA).copyTag();
        // A dimension id that names no loaded level.
        tag.putString("LinkedDim", "fsutils:nowhere");
        device.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        use(p); // no cooldown after a failure
        tick(60);
        List<String> msgs = said(p);
        assertEquals(List.of(CHANNEL, "The linked dimension is missing."), List.of(msgs.get(0), last(msgs)));
        // join put the player at 2070.5, 64, 7.5, and neither failed channel moved them.
        assertEquals(List.of(2070.5, 64.0, 7.5), List.of(p.getX(), p.getY(), p.getZ()));
    }

    @Test
    void cooldownIsTenSecondsInOneDimensionAndSixtyAcrossToldInWholeSeconds() {
        BlockPos pad = pad(overworld(), 2090);
        ServerPlayer p = join("homingCool", overworld(), pad.offset(0, 0, -3), device());
        link(p, pad);
        use(p);
        tick(60);
        relog(p); // item cooldowns are not kept, the mod's own cooldown is
        use(p);
        // The use comes on the same tick the teleport finished, so the full 10 s, or 200 ticks, is
        // left.
        assertEquals(List.of("The homing device is recharging: 10 s left."), said(p));
        tick(179);
        use(p);
        // After 179 more ticks, 21 remain. The reply rounds up, so 21 ticks (1.05 s) are shown as
        // 2 s.
        assertEquals(List.of("The homing device is recharging: 2 s left."), said(p));
        // 21 more ticks make 200, so the use in the nether below is no longer blocked.
        tick(21);

        // From the nether the device brings the player back to the overworld pad, a jump across
        // dimensions.
        p.teleportTo(nether(), 2090.5, 64, 7.5, 0, 0);
        use(p);
        tick(60);
        assertSame(overworld(), p.level());
        assertEquals(List.of(CHANNEL, "Hold still... 2", "Hold still... 1", "Teleported to your launch pad."), said(p));
        relog(p);
        use(p);
        // The jump across dimensions set the longer 60 s cooldown, and it too survives the relog.
        assertEquals(List.of("The homing device is recharging: 60 s left."), said(p));
    }

    // ---- magnifying plate ----

    @Test
    void sandThenFourClayAreLaidOnThePlateOneAtATime() {
        BlockPos plate = plate(overworld(), 2200);
        ItemStack sand = new ItemStack(Items.SAND, 3);
        ServerPlayer p = join("plateOffer", overworld(), plate.offset(0, 0, -2), sand);
        // Each use lays one piece, and the sand goes into the first offering slot.
        useOn(p, plate);
        ItemStack clay = new ItemStack(Items.CLAY_BALL, 6);
        p.setItemInHand(InteractionHand.MAIN_HAND, clay);
        for (int i = 0; i < 4; i++) useOn(p, plate);
        assertEquals(List.of("1 minecraft:sand", "1 minecraft:clay_ball", "1 minecraft:clay_ball", "1 minecraft:clay_ball",
                "1 minecraft:clay_ball"), offering(plate));
        // Three sand minus one, and six clay minus four.
        assertEquals(List.of(2, 2), List.of(sand.getCount(), clay.getCount()));
    }

    @Test
    void clayBeforeSandASecondSandAndAFifthClayAreRefusedAndCreativeKeepsItems() {
        BlockPos plate = plate(overworld(), 2210);
        ItemStack clay = new ItemStack(Items.CLAY_BALL, 5);
        ServerPlayer p = join("plateRefuse", overworld(), plate.offset(0, 0, -2), clay);
        // Clay is refused while no sand lies on the plate, and nothing is laid.
        useOn(p, plate);
        assertEquals(List.of("Put sand on the plate first."), said(p));
        assertEquals(List.of("0 minecraft:air", "0 minecraft:air", "0 minecraft:air", "0 minecraft:air", "0 minecraft:air"), offering(plate));
        ItemStack sand = new ItemStack(Items.SAND, 2);
        p.setItemInHand(InteractionHand.MAIN_HAND, sand);
        useOn(p, plate);
        // The second sand is refused because the sand slot is taken, leaving one of the two.
        useOn(p, plate);
        p.setItemInHand(InteractionHand.MAIN_HAND, clay);
        // Four clay fill the four clay slots; the fifth is refused, leaving one of five.
        for (int i = 0; i < 5; i++) useOn(p, plate);
        assertEquals(List.of(1, 1), List.of(sand.getCount(), clay.getCount()));

        BlockPos other = plate(overworld(), 2214);
        // instabuild is the creative ability: with it the sand is laid but the held stack keeps
        // its count.
        p.getAbilities().instabuild = true;
        p.setItemInHand(InteractionHand.MAIN_HAND, sand);
        useOn(p, other);
        p.getAbilities().instabuild = false;
        assertEquals(List.of(1, "1 minecraft:sand"), List.of(sand.getCount(), offering(other).get(0)));
    }

    @Test
    void punchTakesTheLastPieceBackInsteadOfBreakingThePlate() {
        BlockPos plate = plate(overworld(), 2230);
        ServerPlayer p = join("platePunch", overworld(), plate.offset(0, 0, -2), new ItemStack(Items.SAND));
        useOn(p, plate);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CLAY_BALL));
        useOn(p, plate);
        // punchBlock returns false here, so destroyBlock is never called and the plate stays.
        assertFalse(punch(p, plate));
        assertSame(FsUtils.MAGNIFYING_PLATE.get(), overworld().getBlockState(plate).getBlock());
        assertEquals(1, count(p, Items.CLAY_BALL));
        // The last piece laid, the clay in the second slot, came back to the inventory; the sand
        // stays.
        assertEquals(List.of("1 minecraft:sand", "0 minecraft:air"), offering(plate).subList(0, 2));
    }

    @Test
    void fullInventoryDropsThePieceAndASneakingPunchOrAnEmptyPlateBreaks() {
        BlockPos plate = plate(overworld(), 2240);
        ServerPlayer p = join("plateBreak", overworld(), plate.offset(0, 0, -2), new ItemStack(Items.SAND));
        useOn(p, plate);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CLAY_BALL));
        useOn(p, plate);
        // Every main inventory slot holds a full stack of bone, so the returned clay cannot fit.
        p.getInventory().items.replaceAll(s -> new ItemStack(Items.BONE, 64));
        assertFalse(punch(p, plate));
        // With no room, the piece lands as an item next to the player.
        assertEquals(List.of("1 minecraft:clay_ball"), drops(new AABB(p.blockPosition()).inflate(1)));

        // Sneaking lets the punch go on to destroyBlock, which breaks the plate and drops its sand
        // at the plate.
        p.setShiftKeyDown(true);
        assertTrue(punch(p, plate));
        assertTrue(overworld().getBlockState(plate).isAir());
        assertEquals(List.of("1 minecraft:sand"), drops(new AABB(plate)));

        p.setShiftKeyDown(false);
        BlockPos empty = plate(overworld(), 2244);
        // A plate with nothing on it breaks on a plain punch.
        assertTrue(punch(p, empty));
        assertTrue(overworld().getBlockState(empty).isAir());
    }

    @Test
    void fullOfferingAtNoonFusesIntoATierOneCoreForTheCrafter() {
        BlockPos plate = plate(overworld(), 2260);
        ServerPlayer p = join("plateFuse", overworld(), plate.offset(0, 0, -2), ItemStack.EMPTY);
        // The hand is left empty, so the next useOn asks the plate to start the craft.
        lay(p, plate);
        // Day time 6000 is noon.
        dayTime(6000);
        useOn(p, plate);
        // Counting from the start: the sand is still there through tick 39, and on tick 40 all
        // five slots are emptied.
        tick(39);
        assertEquals("1 minecraft:sand", offering(plate).get(0));
        tick(1);
        assertEquals(List.of("0 minecraft:air", "0 minecraft:air", "0 minecraft:air", "0 minecraft:air", "0 minecraft:air"), offering(plate));
        // Ticks 41 to 71 bring no core; it reaches the crafter's inventory on tick 72.
        tick(31);
        assertEquals(0, count(p, FsUtils.LAUNCHPAD_CORE_TIER_1.get()));
        tick(1);
        assertEquals(1, count(p, FsUtils.LAUNCHPAD_CORE_TIER_1.get()));
    }

    @Test
    void fusionNeedsOpenSkyAndNoonAndDropsTheCoreWhenTheCrafterIsGone() {
        BlockPos plate = plate(overworld(), 2280);
        ServerPlayer p = join("plateRules", overworld(), plate.offset(0, 0, -2), ItemStack.EMPTY);
        lay(p, plate);
        BlockPos roof = plate.above(255); // the last block below the build limit
        place(overworld(), roof, Blocks.BARRIER);
        dayTime(6000);
        // The barrier above stops this start even at noon.
        useOn(p, plate);
        // The roof is removed so the next two refusals come from the time rule alone.
        overworld().setBlock(roof, Blocks.AIR.defaultBlockState(), 3);
        // 4599 and, one day later, 7401 are refused, while 4600 one day later is accepted below.
        // The check therefore goes by the time within each 24000-tick day.
        dayTime(4599);
        useOn(p, plate);
        dayTime(24000 + 7401);
        useOn(p, plate);
        assertEquals(List.of("The plate needs open sky above it.", "The plate only fuses at solar noon.",
                "The plate only fuses at solar noon."), said(p));

        BlockPos netherPlate = plate(nether(), 2280);
        p.teleportTo(nether(), p.getX(), p.getY(), p.getZ(), 0, 0);
        // The nether plate gets its own full offering; its refusal is the sky rule's.
        lay(p, netherPlate);
        useOn(p, netherPlate);
        assertEquals(List.of("The plate needs open sky above it."), said(p));
        // A full craft's 72 ticks pass with the overworld plate still holding its sand, so none of
        // the refused uses started a craft. offering always reads the overworld.
        tick(72);
        assertEquals("1 minecraft:sand", offering(plate).get(0));

        p.teleportTo(overworld(), p.getX(), p.getY(), p.getZ(), 0, 0);
        dayTime(24000 + 4600);
        useOn(p, plate);
        // The crafter leaves right after the start, so on tick 72 the core drops at the plate
        // instead.
        server().getPlayerList().leave(p);
        tick(72);
        assertEquals(List.of(CORE), drops(new AABB(plate)));
    }

    @Test
    void craftInProgressResumesAfterTheWorldIsLoadedAgain() {
        BlockPos plate = plate(overworld(), 2300);
        ServerPlayer p = join("plateResume", overworld(), plate.offset(0, 0, -2), ItemStack.EMPTY);
        lay(p, plate);
        dayTime(6000);
        useOn(p, plate);
        tick(20);
        server().getPlayerList().leave(p);
        ModLoader.restart();
        p = join("plateResume", overworld(), plate.offset(0, 0, -2), ItemStack.EMPTY);
        // 20 ticks before the restart plus 51 after make 71, one short of the core, and the
        // offering was already used up on tick 40.
        tick(51);
        assertEquals(List.of("0 minecraft:air", 0), List.of(offering(plate).get(0), count(p, FsUtils.LAUNCHPAD_CORE_TIER_1.get())));
        tick(1);
        assertEquals(1, count(p, FsUtils.LAUNCHPAD_CORE_TIER_1.get()));
    }

    // ---- helpers ----

    private static MinecraftServer server() { return ModLoader.boot(null); }

    /**
     * Like every helper here, it looks the server up on each call, so it reaches the server
     * ModLoader.boot gives after ModLoader.restart.
     */
    private static ServerLevel overworld() { return server().overworld(); }

    private static ServerLevel nether() { return server().getLevel(Level.NETHER); }

    /**
     * One server tick per loop pass, so each count in the tests is an exact tick count.
     */
    private static void tick(int n) { for (int i = 0; i < n; i++) server().tickServer(); }

    private static ItemStack device() { return new ItemStack(FsUtils.HOMING_DEVICE.get()); }

    /**
     * Puts the player on the centre of at, empties the inventory and selects hotbar slot 0 for
     * held. Old messages are cleared so said sees only this test's replies.
     */
    private ServerPlayer join(String name, ServerLevel level, BlockPos at, ItemStack held) {
        ServerPlayer p = server().getPlayerList().join(name);
        joined.add(p);
        p.teleportTo(level, at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        p.getInventory().clearContent();
        p.getInventory().selected = 0;
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        p.receivedMessages().clear();
        return p;
    }

    /**
     * Leaving and joining by name give back the same player object, as the channel test asserts.
     * Replies from the rejoin are dropped.
     */
    private static void relog(ServerPlayer p) {
        server().getPlayerList().leave(p);
        server().getPlayerList().join(p.getGameProfile().getName());
        p.receivedMessages().clear();
    }

    private void place(ServerLevel level, BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
        placed.add(Map.entry(level.dimension(), pos));
    }

    private BlockPos pad(ServerLevel level, int x) {
        // Pads and plates all stand at y 64 on the row z 10; only x differs between tests.
        BlockPos pos = new BlockPos(x, 64, 10);
        place(level, pos, FsUtils.LAUNCH_PAD.get());
        return pos;
    }

    private BlockPos plate(ServerLevel level, int x) {
        BlockPos pos = new BlockPos(x, 64, 10);
        place(level, pos, FsUtils.MAGNIFYING_PLATE.get());
        return pos;
    }

    /**
     * Only the first change is saved, so a test that sets the time several times still gets the
     * original back.
     */
    private void dayTime(long time) {
        if (savedDayTime < 0) savedDayTime = overworld().getDayTime();
        overworld().setDayTime(time);
    }

    /**
     * Hits the centre of pos on its top face, as a click on the block would.
     */
    private static void useOn(ServerPlayer p, BlockPos pos) {
        p.gameMode.useItemOn(p, p.serverLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private static void use(ServerPlayer p) {
        p.gameMode.useItem(p, p.serverLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    private static void link(ServerPlayer p, BlockPos pad) {
        p.setShiftKeyDown(true);
        useOn(p, pad);
        p.setShiftKeyDown(false);
    }

    /** Lays sand and four clay from the player's hand, leaving it empty. */
    private static void lay(ServerPlayer p, BlockPos plate) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SAND));
        useOn(p, plate);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CLAY_BALL, 4));
        for (int i = 0; i < 4; i++) useOn(p, plate);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** Punches as the game does: a punch that is not cancelled goes on to break the block. */
    private static boolean punch(ServerPlayer p, BlockPos pos) {
        return p.gameMode.punchBlock(pos, Direction.UP) && p.gameMode.destroyBlock(pos);
    }

    private static List<String> offering(BlockPos pos) {
        // Always reads the overworld, even for a plate placed in the nether. Each slot shows as
        // count and item id, and an empty one as 0 minecraft:air.
        return MagnifyingPlateBlockEntity.get(overworld(), pos).getItems().stream().map(ItemStack::toString).toList();
    }

    /**
     * Searches the overworld only.
     */
    private static List<String> drops(AABB box) {
        return overworld().getEntitiesOfClass(ItemEntity.class, box, e -> true).stream().map(e -> e.getItem().toString()).toList();
    }

    private static int count(ServerPlayer p, Item item) {
        // Sums the main inventory slots only, leaving out armour and the off hand.
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Returns the replies since the last call and clears them, so each assert sees only new lines.
     */
    private static List<String> said(ServerPlayer p) {
        List<String> out = p.receivedMessages().stream().map(Component::getString).toList();
        p.receivedMessages().clear();
        return out;
    }

    /**
     * Throws when the list is empty.
     */
    private static String last(List<String> list) { return list.get(list.size() - 1); }

    /**
     * Returns the tooltip lines as plain strings, the item name first.
     */
    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }
}
