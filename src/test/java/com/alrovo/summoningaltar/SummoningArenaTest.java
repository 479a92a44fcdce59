/*
 * Exercises a summoning-altar fight on a booted server from the arena side: the radius-16 wall
 * that sets movers back, exile of participants who stay outside, teleporting of intruders, the
 * barrier ring, block restrictions, the flight stop, pearl and chorus containment, and the HUD
 * payloads. Every test uses its own altar X so arenas never overlap. Players, altars and extra
 * entities are recorded as they are made so cleanUp can undo them. The three arena config values
 * are read in boot and written back in cleanUp because several tests change them.
 */
package com.alrovo.summoningaltar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrovo.launchpad.Config;
import com.alrovo.launchpad.FsUtils;
import com.alrovo.summoningaltar.network.SummoningArenaHudPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Summoning arena (issue 7): boundary, barrier ring, restrictions and HUD sync in fights the altar starts. */
class SummoningArenaTest {
    /**
     * Translation key; told compares rendered text, so a key and its text count as the same
     * message.
     */
    private static final String NOT_IN_ARENA = "message.fsutils.summoning_altar.arena_not_in_arena";
    private static final double EPS = 1e-6;

    private MinecraftServer server;
    private ServerLevel level;
    /**
     * Everything made by a test is listed here so cleanUp can remove it whatever the test did.
     */
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<BlockPos> altars = new ArrayList<>();
    private final List<Entity> extras = new ArrayList<>();
    /**
     * Values saved before the test so cleanUp can restore them after tests that set their own.
     */
    private int abandonTicks;
    private boolean intruders;
    private boolean barriers;

    @BeforeEach
    void boot() {
        server = ModLoader.boot(null);
        level = server.overworld();
        abandonTicks = Config.SUMMONING_ARENA_ABANDON_TICKS.get();
        intruders = Config.SUMMONING_ARENA_TELEPORT_INTRUDERS.get();
        barriers = Config.SUMMONING_ARENA_USE_BARRIER_BLOCKS.get();
    }

    @AfterEach
    void cleanUp() {
        Minecraft mc = Minecraft.getInstance();
        // Only the HUD test joins the client to a world, so the client leaves only when its player
        // belongs to this test.
        if (mc.player != null && players.stream().anyMatch(p -> p.getUUID().equals(mc.player.getUUID()))) {
            mc.leaveWorld();
        }
        // Removing an altar ends any fight still running at it (the block's onRemove).
        for (BlockPos a : altars) {
            level.setBlock(a, Blocks.AIR.defaultBlockState(), 3);
        }
        extras.forEach(Entity::discard);
        // Players leave after the altars are removed, so each fight has already ended when its
        // participants go.
        players.forEach(server.getPlayerList()::leave);
        Config.SUMMONING_ARENA_ABANDON_TICKS.set(abandonTicks);
        Config.SUMMONING_ARENA_TELEPORT_INTRUDERS.set(intruders);
        Config.SUMMONING_ARENA_USE_BARRIER_BLOCKS.set(barriers);
        // These checks depend on the altar removal above, which ends every fight started by the
        // test.
        assertFalse(SummoningAltarFightHandler.hasActiveFightIn(level));
        assertFalse(SummoningAltarArenaState.get(level).isFightActive());
    }

    /**
     * The player stands at the altar's Y, offset from the block centre by dx and dz.
     */
    private ServerPlayer join(String name, BlockPos altar, double dx, double dz) {
        ServerPlayer p = server.getPlayerList().join(name);
        players.add(p);
        put(p, altar, dx, 0, dz);
        return p;
    }

    /**
     * The 0.5 offsets centre the entity on the altar block; dy is relative to the altar's Y.
     */
    private static void put(Entity e, BlockPos altar, double dx, double dy, double dz) {
        e.moveTo(altar.getX() + 0.5 + dx, altar.getY() + dy, altar.getZ() + 0.5 + dz, 0f, 0f);
    }

    /**
     * Horizontal distance only, from the altar block's centre; an entity at dx 3, dz 4 gives 5
     * whatever its height.
     */
    private static double dist(Entity e, BlockPos altar) {
        return Math.hypot(e.getX() - altar.getX() - 0.5, e.getZ() - altar.getZ() - 0.5);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
        }
    }

    /**
     * The caller's stack object is placed in the hand and used, so any change to its count shows
     * in the caller's variable.
     */
    private static void use(ServerPlayer p, ItemStack stack, BlockPos on) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItemOn(p, p.serverLevel(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false));
    }

    /** Places an altar, offers the demo recipe as the summoner and runs the 80-tick ritual. */
    private Map.Entry<UUID, SummoningAltarFightHandler.ActiveFight> startFight(BlockPos altar, ServerPlayer summoner) {
        level.setBlock(altar, FsUtils.SUMMONING_ALTAR.get().defaultBlockState(), 3);
        altars.add(altar);
        for (Item item : List.of(Items.ROTTEN_FLESH, Items.ROTTEN_FLESH, Items.ROTTEN_FLESH, Items.BONE, Items.BONE)) {
            use(summoner, new ItemStack(item), altar);
        }
        tick(80);
        // The key is the boss's UUID, later given to level.getEntity; orElseThrow fails the test
        // if the ritual started no fight.
        var fight = SummoningAltarFightHandler.getFirstFightIn(level).orElseThrow();
        assertTrue(fight.getValue().arenaActive());
        return fight;
    }

    /**
     * Counting matching messages shows whether a warning came once or on every tick.
     */
    private static long told(ServerPlayer p, String key) {
        String text = Component.translatable(key).getString();
        return p.receivedMessages().stream().filter(m -> m.getString().equals(text)).count();
    }

    @Test
    void moversPushingPastTheRimAreSetBackAndBouncedInward() {
        BlockPos altar = new BlockPos(5000, 64, 0);
        ServerPlayer p = join("arenaWall", altar, 3, 0);
        var fight = startFight(altar, p);
        // Radius 16: a player centre may reach 16 - 0.31, the zombie boss 16 - (0.3 + 0.08).
        // Every level ticks: the rebound is 0.3 outward x 1.12 and the 0.25 slide along the wall is kept.
        put(p, altar, 15.5, 0, -0.25);
        // The tick at (15.5, -0.25) gives the step to (15.8, 0): +0.3 outward and +0.25 along the
        // wall. 15.8 is past the 15.69 limit, so the player is set back to 15.69 with x motion
        // -0.3 × 1.12 = -0.336.
        tick(1);
        put(p, altar, 15.8, 0, 0);
        tick(1);
        assertEquals(15.69, dist(p, altar), EPS);
        assertEquals(-0.336, p.getDeltaMovement().x, EPS);
        assertEquals(0.25, p.getDeltaMovement().z, EPS);
        assertTrue(fight.getValue().participantMap().containsKey(p.getUUID()));

        LivingEntity boss = (LivingEntity) level.getEntity(fight.getKey());
        // The boss is placed 30 blocks outside on the other side; one tick pulls it in to the boss
        // limit 16 - 0.38 = 15.62.
        put(boss, altar, -30, 1, 0);
        tick(1);
        assertEquals(15.62, dist(boss, altar), EPS);
        // A mounted boss: what it rides is the mover walled in.
        Entity mount = EntityType.VEX.create(level);
        // Listed so cleanUp discards the vex.
        extras.add(mount);
        put(mount, altar, 0, 1, 30);
        level.addFreshEntity(mount);
        boss.startRiding(mount);
        tick(1);
        // The mount, not the riding boss, ends at 15.69.
        assertEquals(15.69, dist(mount, altar), EPS);
    }

    @Test
    void participantOutsideIsToldOnceThenExiledAndTheLastLeaverEndsTheFightWithoutLoot() {
        Config.SUMMONING_ARENA_ABANDON_TICKS.set(20);
        BlockPos altar = new BlockPos(5100, 64, 0);
        ServerPlayer a = join("arenaLeaveA", altar, 2, 0);
        ServerPlayer b = join("arenaLeaveB", altar, -2, 0);
        var fight = startFight(altar, a);
        var roster = fight.getValue().participantMap();
        assertTrue(roster.containsKey(b.getUUID()));

        put(a, altar, 25, 0, 0);
        // After 19 of the 20 configured ticks outside, the player has been warned once and is
        // still on the roster.
        tick(19);
        assertEquals(1, told(a, NOT_IN_ARENA));
        assertTrue(roster.containsKey(a.getUUID()));
        // The twentieth tick outside removes the player and sends the abandon message once.
        tick(1);
        assertFalse(roster.containsKey(a.getUUID()));
        assertEquals(1, told(a, "message.fsutils.summoning_altar.arena_abandoned"));
        // Exiled: coming back in teleports them out (radius 16 + 3.5 with barriers on), intruder option or not.
        Config.SUMMONING_ARENA_TELEPORT_INTRUDERS.set(false);
        put(a, altar, 5, 0, 0);
        tick(1);
        assertEquals(19.5, dist(a, altar), EPS);

        LivingEntity boss = (LivingEntity) level.getEntity(fight.getKey());
        // b is now the only participant, so its 20 ticks outside end the fight.
        put(b, altar, -25, 0, 0);
        tick(20);
        assertFalse(SummoningAltarFightHandler.hasActiveFightIn(level));
        assertFalse(SummoningAltarArenaState.get(level).isFightActive());
        assertFalse(boss.isAlive());
        // A fight abandoned this way gives neither experience nor items; the box reaches 40 blocks
        // around the altar.
        assertEquals(0, boss.droppedExperience());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(altar).inflate(40), e -> true).isEmpty());
    }

    @Test
    void intrudersAreTeleportedOutsideUnlessTheOptionIsOffOrTheyAreSpectators() {
        BlockPos altar = new BlockPos(5200, 64, 0);
        startFight(altar, join("arenaGuard", altar, 2, 0));
        // Joining after the fight started makes this player an intruder rather than a participant.
        ServerPlayer intruder = join("arenaIntruder", altar, 5, 0);
        tick(1);
        assertEquals(19.5, dist(intruder, altar), EPS);

        Config.SUMMONING_ARENA_TELEPORT_INTRUDERS.set(false);
        put(intruder, altar, 5, 0, 0);
        tick(1);
        // With the option off the intruder stays where it was put.
        assertEquals(5, dist(intruder, altar), EPS);

        Config.SUMMONING_ARENA_TELEPORT_INTRUDERS.set(true);
        intruder.setGameMode(GameType.SPECTATOR);
        // The spectator is still at 5 from the previous step and is not moved even with the option
        // back on.
        tick(1);
        assertEquals(5, dist(intruder, altar), EPS);
    }

    private Set<BlockPos> barriersAround(BlockPos altar) {
        Set<BlockPos> out = new HashSet<>();
        // Scans a 41-block cube around the altar; immutable() is needed because betweenClosed
        // reuses one mutable position while iterating.
        for (BlockPos p : BlockPos.betweenClosed(altar.offset(-20, -20, -20), altar.offset(20, 20, 20))) {
            if (level.getBlockState(p).is(Blocks.BARRIER)) {
                out.add(p.immutable());
            }
        }
        return out;
    }

    @Test
    void beginningTheArenaPlacesTheBarrierRingAndEndingTheFightTakesItAway() {
        BlockPos altar = new BlockPos(5300, 64, 0);
        // Sand on a ring cell at altar Y + 1 shows that only air cells receive barriers.
        BlockPos sandOnRing = altar.offset(0, 1, 16);
        level.setBlock(sandOnRing, Blocks.SAND.defaultBlockState(), 3);
        ServerPlayer p = join("arenaRing", altar, 2, 0);
        startFight(altar, p);
        // Air cells of the radius-16 midpoint ring, from the altar's Y up to Y + wall height 8 (exclusive).
        Set<BlockPos> expected = new HashSet<>();
        for (int y = 64; y < 72; y++) {
            for (int dx = -16; dx <= 16; dx++) {
                for (int dz = -16; dz <= 16; dz++) {
                    if (SummoningAltarArenaMinecraftCircle.isOnOutline(dx, dz, 16)) {
                        expected.add(new BlockPos(altar.getX() + dx, y, altar.getZ() + dz));
                    }
                }
            }
        }
        // Removing the sand cell fails the test if that cell was not on the ring.
        assertTrue(expected.remove(sandOnRing));
        assertEquals(expected, barriersAround(altar));

        // The summoner may break the fight's own altar, which ends the fight.
        assertTrue(p.gameMode.destroyBlock(altar));
        assertFalse(SummoningAltarFightHandler.hasActiveFightIn(level));
        assertEquals(Set.of(), barriersAround(altar));
        // Taking the ring away leaves the sand that was there before the fight.
        assertTrue(level.getBlockState(sandOnRing).is(Blocks.SAND));

        Config.SUMMONING_ARENA_USE_BARRIER_BLOCKS.set(false);
        BlockPos plain = new BlockPos(5300, 64, 100);
        // With barriers off the second fight places none; cleanUp ends it by removing its altar.
        startFight(plain, join("arenaRingOff", plain, 2, 0));
        assertEquals(Set.of(), barriersAround(plain));
    }

    @Test
    void breakingAndPlacingInsideTheArenaAreCancelledDuringTheFight() {
        BlockPos altar = new BlockPos(5400, 64, 0);
        // Restricted: radius 16 + 6 columns, from 16 below the altar up to the wall top (72, exclusive).
        BlockPos inside = altar.offset(20, 0, 0);
        // inside is 20 columns out, within 22; atFloor is at Y 48, the lowest restricted layer.
        BlockPos atFloor = altar.offset(3, -16, 0);
        // Each free block lies just past one limit: 23 columns out, Y 47, and Y 72.
        List<BlockPos> free = List.of(altar.offset(23, 0, 0), altar.offset(3, -17, 0), altar.offset(3, 8, 0));
        for (BlockPos s : List.of(inside, atFloor, altar.offset(5, -18, 0), altar.offset(30, 0, 0))) {
            level.setBlock(s, Blocks.SAND.defaultBlockState(), 3);
        }
        free.forEach(s -> level.setBlock(s, Blocks.SAND.defaultBlockState(), 3));
        ServerPlayer p = join("arenaMason", altar, 2, 0);
        startFight(altar, p);

        // Starting on a tick where game time is a multiple of 15, the second refused break one
        // tick later leaves the message count at 1.
        while (level.getGameTime() % 15 != 0) {
            tick(1);
        }
        String noBreak = "message.fsutils.summoning_altar.arena_no_break";
        assertFalse(p.gameMode.destroyBlock(inside));
        assertEquals(1, told(p, noBreak));
        tick(1);
        assertFalse(p.gameMode.destroyBlock(atFloor));
        assertEquals(1, told(p, noBreak));
        assertTrue(level.getBlockState(inside).is(Blocks.SAND) && level.getBlockState(atFloor).is(Blocks.SAND));
        // The position string names the failing block in the assertion message.
        free.forEach(s -> assertTrue(p.gameMode.destroyBlock(s), s.toString()));

        ItemStack sand = new ItemStack(Items.SAND, 4);
        // Placing on top of inside is cancelled and the stack keeps all four items.
        use(p, sand, inside);
        assertTrue(level.getBlockState(inside.above()).isAir());
        assertEquals(4, sand.getCount());
        use(p, sand, altar.offset(30, 0, 0));
        assertTrue(level.getBlockState(altar.offset(30, 1, 0)).is(Blocks.SAND));
        // A door below the floor whose upper half reaches the floor is cancelled whole.
        ItemStack door = new ItemStack(Items.OAK_DOOR, 2);
        // The lower half would sit at Y 47, outside, but the upper half at Y 48 is inside, so
        // neither half is placed.
        use(p, door, altar.offset(5, -18, 0));
        assertTrue(level.getBlockState(altar.offset(5, -17, 0)).isAir() && level.getBlockState(altar.offset(5, -16, 0)).isAir());
        // The sand placed above now sits at altar offset (30, 1, 0), so the door fills Y +2 and +3
        // outside the arena, using one door.
        use(p, door, altar.offset(30, 1, 0));
        assertTrue(level.getBlockState(altar.offset(30, 3, 0)).is(Blocks.OAK_DOOR));
        assertEquals(1, door.getCount());

        // Breaking the altar ends the fight, after which the formerly restricted block can be
        // broken.
        assertTrue(p.gameMode.destroyBlock(altar));
        assertTrue(p.gameMode.destroyBlock(inside));
    }

    @Test
    void flightAndGlidingStopInsideTheArenaButSpectatorsKeepFlying() {
        BlockPos altar = new BlockPos(5500, 64, 0);
        ServerPlayer flyer = join("arenaFlyer", altar, 2, 0);
        ServerPlayer ghost = join("arenaGhost", altar, -2, 0);
        startFight(altar, flyer);
        flyer.getAbilities().mayfly = true;
        flyer.getAbilities().flying = true;
        // Creative-style flight and elytra gliding are both set before one tick, which must clear
        // both.
        flyer.startFallFlying();
        ghost.setGameMode(GameType.SPECTATOR);
        tick(1);
        assertFalse(flyer.getAbilities().flying);
        assertFalse(flyer.isFallFlying());
        assertTrue(ghost.getAbilities().flying);

        put(flyer, altar, 30, 0, 0);
        flyer.getAbilities().flying = true;
        tick(1);
        // Outside the radius the same participant keeps flying.
        assertTrue(flyer.getAbilities().flying);
    }

    @Test
    void pearlsAndChorusFruitCannotTakeAParticipantOutOfTheArena() {
        BlockPos altar = new BlockPos(5600, 64, 0);
        ServerPlayer p = join("arenaPearl", altar, 2, 0);
        startFight(altar, p);
        double x = p.getX();
        // x + 30 is 32 blocks from the altar column, and Y 72 is at the wall top; both are refused
        // and the player does not move.
        assertFalse(p.gameMode.enderPearlTeleport(x + 30, 64, 0.5));
        assertFalse(p.gameMode.chorusFruitTeleport(x, 72, 0.5));
        assertEquals(x, p.getX(), EPS);
        // Targets within the arena, 10 blocks along X and Y 70, are allowed.
        assertTrue(p.gameMode.enderPearlTeleport(x - 10, 64, 0.5));
        assertEquals(x - 10, p.getX(), EPS);
        assertTrue(p.gameMode.chorusFruitTeleport(x, 70, 0.5));
        assertEquals(70, p.getY(), EPS);
        // Players outside the fight are not held.
        ServerPlayer guest = join("arenaPearlGuest", altar, 40, 0);
        // The guest starts 40 blocks out and is not a participant, so its pearl is not blocked.
        assertTrue(guest.gameMode.enderPearlTeleport(guest.getX() + 20, 64, 0.5));
    }

    @Test
    void participantsGetTheArenaHudEveryFiveTicksAndItReachesTheOverlay() {
        BlockPos altar = new BlockPos(5700, 64, 0);
        ServerPlayer c = join("arenaHudF", altar, 2, 0);
        ServerPlayer a = join("arenaHudB", altar, -2, 0);
        ServerPlayer b = join("arenaHudD", altar, 0, 3);
        ServerPlayer x = join("arenaHudX", altar, 40, 0);
        Minecraft mc = Minecraft.getInstance();
        mc.joinWorld(a);
        startFight(altar, c);
        // Stops when game time mod 5 is 4; the following tick sends exactly one payload, and the
        // four after it send none.
        while (level.getGameTime() % 5 != 4) {
            tick(1);
        }
        // b is moved outside before the sending tick, so its payload reports 1 tick outside while
        // a and c report 0.
        put(b, altar, 0, 0, 25);
        PacketDistributor.clearReceived();
        tick(1);
        List<UUID> battlers = List.of(a.getUUID(), b.getUUID(), c.getUUID());
        int threshold = Config.SUMMONING_ARENA_ABANDON_TICKS.get();
        assertEquals(List.of(new SummoningArenaHudPayload(true, 0, threshold, battlers)), PacketDistributor.receivedBy(a.getUUID()));
        assertEquals(List.of(new SummoningArenaHudPayload(true, 1, threshold, battlers)), PacketDistributor.receivedBy(b.getUUID()));
        assertEquals(List.of(new SummoningArenaHudPayload(true, 0, threshold, battlers)), PacketDistributor.receivedBy(c.getUUID()));
        SummoningArenaHudPayload hidden = new SummoningArenaHudPayload(false, 0, 0, List.of());
        // The non-participant x receives only the hidden payload, with no battlers.
        assertEquals(List.of(hidden), PacketDistributor.receivedBy(x.getUUID()));
        // The client joined as a, so its overlay shows a heading and the three battler names.
        assertEquals(List.of("Battlers", "arenaHudB", "arenaHudD", "arenaHudF"), mc.renderGui(0, 0, 0f).texts());
        tick(4);
        assertEquals(1, PacketDistributor.receivedBy(a.getUUID()).size());

        assertTrue(c.gameMode.destroyBlock(altar));
        for (ServerPlayer p : List.of(a, b, c, x)) {
            List<?> got = PacketDistributor.receivedBy(p.getUUID());
            // After the altar breaks, every player's latest payload is the hidden one, checked per
            // player by name.
            assertEquals(hidden, got.get(got.size() - 1), p.getGameProfile().getName());
        }
        assertFalse(mc.renderGui(0, 0, 0f).texts().contains("Battlers"));
    }
}
