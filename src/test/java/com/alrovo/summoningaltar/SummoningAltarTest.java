/*
 * Drives the summoning altar on a live server. Recipes come from datapack folders written into a
 * temporary directory, players right-click items onto altar blocks, and the ritual completes as
 * server ticks run. The tests then inspect the spawned boss, SummoningAltarArenaState, the fight
 * handler, the block entity and the team kill counts. Altars are placed at y 70 in the x 4000s and
 * recorded in altars, so that cleanUp can turn them back into air. cleanUp also logs out players
 * named "altar…", resets three summoning settings and reloads without the datapack, so each test
 * starts with only the built-in demo recipe.
 */
package com.alrovo.summoningaltar;

import static org.junit.jupiter.api.Assertions.*;

import com.alrovo.launchpad.Config;
import com.alrovo.launchpad.FsUtilsStartTest;
import com.alrovo.launchpad.FsUtils;
import com.alrovo.progressivebosses.ProgressionTeamIds;
import com.alrovo.progressivebosses.TeamKillSavedData;
import com.alrovo.summoningaltar.block.entity.SummoningAltarBlockEntity;
import com.alrovo.summoningaltar.network.SummoningArenaHudPayload;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamManager;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Summoning altar (issue 6): recipes, commands, offering, ritual, fight end, restart. Region x 4000..4999. */
class SummoningAltarTest {
    /**
     * One diamond summons a wither.
     */
    private static final String WITHER_RECIPE = "{\"entity_type\":\"minecraft:wither\",\"ingredients\":[{\"item\":\"minecraft:diamond\"}]}";
    /**
     * JUnit makes a new instance for each test, so this list holds only the altars placed by the
     * current test.
     */
    private final List<BlockPos> altars = new ArrayList<>();

    private static MinecraftServer server() { return ModLoader.boot(null); }

    private static ServerLevel ow() { return server().overworld(); }

    private static ResourceLocation id(String s) { return ResourceLocation.parse(s); }

    private static SummoningAltarRecipe.Ingredient ing(ResourceLocation item, int count) { return new SummoningAltarRecipe.Ingredient(item, count); }

    private BlockPos altar(int x, int z) {
        BlockPos p = new BlockPos(x, 70, z);
        // Flag 3 both updates neighbours and sends the change to clients, so the altar block and
        // its block entity exist at once.
        ow().setBlock(p, FsUtils.SUMMONING_ALTAR.get().defaultBlockState(), 3);
        altars.add(p);
        return p;
    }

    private static SummoningAltarBlockEntity be(BlockPos p) { return SummoningAltarBlockEntity.get(ow(), p); }

    /**
     * The offsets are measured from the centre of the altar block's column, at the altar's height.
     */
    private static ServerPlayer join(String name, BlockPos near, double dx, double dz) {
        ServerPlayer p = server().getPlayerList().join(name);
        p.teleportTo(near.getX() + 0.5 + dx, near.getY(), near.getZ() + 0.5 + dz);
        return p;
    }

    /**
     * Puts the stack in the main hand and right-clicks the top face of pos, so the altar may take
     * items from this same stack.
     */
    private static void use(ServerPlayer p, ItemStack stack, BlockPos pos) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItemOn(p, p.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    private static void offerDemo(ServerPlayer p, BlockPos a) {
        // One item per use: three rotten flesh, then two bones. The ritual tests show this
        // completes the demo recipe, which summons a zombie.
        for (Item item : List.of(Items.ROTTEN_FLESH, Items.ROTTEN_FLESH, Items.ROTTEN_FLESH, Items.BONE, Items.BONE)) use(p, new ItemStack(item), a);
    }

    private static void ticks(int n) { for (int i = 0; i < n; i++) server().tickServer(); }

    /** The living boss tagged for the altar at a, or null. */
    private static LivingEntity boss(ServerLevel level, BlockPos a) {
        // The match needs both the boss flag and the altar position stored as a packed long. A
        // boss tied to another altar within 3 blocks is therefore skipped.
        return level.getEntitiesOfClass(LivingEntity.class, new AABB(a).inflate(3), e -> e.getPersistentData()
                .getBoolean(SummoningAltarFightHandler.TAG_ALTAR_BOSS) && e.getPersistentData()
                .getLong(SummoningAltarFightHandler.TAG_ALTAR_POS) == a.asLong()).stream().findFirst().orElse(null);
    }

    private static int dropped(Item item, Vec3 at) {
        // Sums the stack sizes of matching item entities within 3 blocks of the point.
        return ow().getEntitiesOfClass(ItemEntity.class, new AABB(at, at).inflate(3), e -> e.getItem().is(item))
                .stream().mapToInt(e -> e.getItem().getCount()).sum();
    }

    private static int count(ServerPlayer p, Item item) {
        // Only the main inventory list is counted, not armour or offhand.
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    private static List<String> cmd(ServerPlayer p, String command) {
        // Earlier messages are kept, and only those that arrive after this command starts are
        // returned.
        int before = p.receivedMessages().size();
        server().getCommands().performPrefixedCommand(p.createCommandSourceStack(), command);
        return p.receivedMessages().subList(before, p.receivedMessages().size()).stream().map(Component::getString).toList();
    }


    private static void lookDown(ServerPlayer p, BlockPos at, int above) {
        // Pitch 90 looks straight down, so the player targets the block that sits above blocks
        // below it.
        p.moveTo(at.getX() + 0.5, at.getY() + above, at.getZ() + 0.5, 0.0F, 90.0F);
    }

    /** Writes recipe files (name, json, ...) into a datapack folder, enables it and reloads. */
    private static void recipes(Path pack, String... nameJson) throws IOException {
        Path dir = Files.createDirectories(pack.resolve("data/fsutils/summoning_altar_recipes"));
        // Arguments come in name and JSON pairs, so the count must be even.
        for (int i = 0; i < nameJson.length; i += 2) Files.writeString(dir.resolve(nameJson[i] + ".json"), nameJson[i + 1]);
        ModLoader.setDatapack(pack);
        ModLoader.reload();
    }

    @AfterEach
    void cleanUp() {
        MinecraftServer srv = server();
        // Placed altars are removed first, before players and settings are reset.
        for (BlockPos p : altars) srv.overworld().setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        for (ServerPlayer p : srv.getPlayerList().getPlayers()) {
            if (p.getGameProfile().getName().startsWith("altar")) srv.getPlayerList().leave(p);
        }
        Config.SUMMONING_ARENA_ENABLED.set(true);
        Config.SUMMONING_PARTICIPANT_SCAN_RADIUS.set(32);
        Config.SUMMONING_FORFEIT_ON_SUMMONER_RECONNECT.set(false);
        ModLoader.setDatapack(null);
        // Reloading without the pack restores the recipe set to the demo alone.
        ModLoader.reload();
    }

    @Test
    void recipeFilesLoadAtEachReload(@TempDir Path pack) throws IOException {
        // The bone entry has no count, and the asserts below show it loads with count 1.
        recipes(pack, "altar_vex", "{\"entity_type\":\"minecraft:vex\",\"ingredients\":[{\"item\":\"minecraft:diamond\",\"count\":2},{\"item\":\"minecraft:bone\"}]}");
        // The built-in demo is listed next to the pack's recipe, giving two ids.
        assertEquals(List.of("Loaded summoning altar recipe ids (2):", " - fsutils:altar_vex", " - fsutils:demo"),
                FsUtilsStartTest.console("/fsutils altar list_recipes"));
        SummoningAltarRecipe vex = SummoningAltarRecipes.get(id("fsutils:altar_vex")).orElseThrow();
        assertEquals(id("minecraft:vex"), vex.entityTypeId());
        assertEquals(List.of(ing(id("minecraft:diamond"), 2),
                ing(id("minecraft:bone"), 1)), vex.ingredients());
        Files.delete(pack.resolve("data/fsutils/summoning_altar_recipes/altar_vex.json"));
        ModLoader.reload();
        assertEquals(List.of("Loaded summoning altar recipe ids (1):", " - fsutils:demo"), FsUtilsStartTest.console("/fsutils altar list_recipes"));
    }

    @Test
    void badRecipeFilesAreSkippedAndTheDemoStaysUnlessOverridden(@TempDir Path pack) throws IOException {
        // Only partial and demo survive. not_object is an array, bad_entity has an invalid id,
        // no_entity lacks its type and no_ingredients has no valid ingredient left. partial keeps
        // only its diamond entry.
        recipes(pack,
                "not_object", "[1]",
                "bad_entity", "{\"entity_type\":\"Not An Id\",\"ingredients\":[{\"item\":\"minecraft:bone\"}]}",
                "no_entity", "{\"ingredients\":[{\"item\":\"minecraft:bone\"}]}",
                "no_ingredients", "{\"entity_type\":\"minecraft:vex\",\"ingredients\":[{\"item\":\"Bad Item\"},{\"item\":\"minecraft:bone\",\"count\":0},5]}",
                "partial", "{\"entity_type\":\"minecraft:vex\",\"ingredients\":[{\"item\":\"minecraft:bone\",\"count\":-1},{\"count\":2},{\"item\":\"minecraft:diamond\",\"count\":3}]}",
                "demo", "{\"entity_type\":\"minecraft:vex\",\"ingredients\":[{\"item\":\"minecraft:clay_ball\"}]}");
        assertEquals(Set.of(id("fsutils:partial"), id("fsutils:demo")), SummoningAltarRecipes.all().keySet());
        assertEquals(List.of(ing(id("minecraft:diamond"), 3)),
                SummoningAltarRecipes.get(id("fsutils:partial")).orElseThrow().ingredients());
        // A pack file named demo replaces the built-in demo, here with vex.
        assertEquals(id("minecraft:vex"), SummoningAltarRecipes.get(id("fsutils:demo")).orElseThrow().entityTypeId());
        Files.delete(pack.resolve("data/fsutils/summoning_altar_recipes/demo.json"));
        ModLoader.reload();
        // Once the pack's demo file is gone, the reload brings back the built-in demo, which
        // summons a zombie.
        assertEquals(id("minecraft:zombie"), SummoningAltarRecipes.get(id("fsutils:demo")).orElseThrow().entityTypeId());
    }

    @Test
    void operatorGetsAndSetsTheRecipeOfTheAltarLookedAt(@TempDir Path pack) throws IOException {
        recipes(pack, "altar_wither", WITHER_RECIPE);
        BlockPos a = altar(4100, 4000);
        ServerPlayer op = join("altarOp", a, 0, 0);
        op.setPermissionLevel(2);
        lookDown(op, a, 1);
        // A newly placed altar starts with the demo recipe.
        assertEquals(List.of("Summoning altar at 4100, 70, 4000 recipe: fsutils:demo"), cmd(op, "/fsutils altar get_recipe"));
        assertEquals(List.of("Summoning altar at 4100, 70, 4000 now uses recipe: fsutils:altar_wither"),
                cmd(op, "/fsutils altar set_recipe fsutils:altar_wither"));
        assertEquals(id("fsutils:altar_wither"), be(a).getRecipeId());
    }

    @Test
    void altarCommandsFailEachWithItsOwnMessage() {
        BlockPos a = altar(4100, 4050);
        // Sand 3 blocks east gives the player a target that is not an altar; the test turns it
        // back into air at the end.
        ow().setBlock(a.offset(3, 0, 0), Blocks.SAND.defaultBlockState(), 3);
        ServerPlayer op = join("altarOp2", a, 0, 0);
        op.setPermissionLevel(2);
        // The console has no player who could look at anything.
        assertEquals(List.of("Run this command as a player while looking at a summoning altar."), FsUtilsStartTest.console("/fsutils altar get_recipe"));
        lookDown(op, a, 10); // the altar lies beyond 8 blocks
        assertEquals(List.of("Look directly at a summoning altar within 8 blocks."), cmd(op, "/fsutils altar get_recipe"));
        // The altar is still out of reach, yet the unknown id is reported, so the recipe id is
        // checked before the target.
        assertTrue(cmd(op, "/fsutils altar set_recipe fsutils:nope").get(0).startsWith("Unknown summoning altar recipe id: fsutils:nope"));
        lookDown(op, a.offset(3, 0, 0), 1);
        assertEquals(List.of("Target block is not a summoning altar: 4103, 70, 4050"), cmd(op, "/fsutils altar set_recipe fsutils:demo"));
        // At permission 0 the reply comes from the command system rather than from the altar code.
        op.setPermissionLevel(0);
        lookDown(op, a, 1);
        List<String> refused = cmd(op, "/fsutils altar get_recipe");
        assertTrue(refused.get(0).contains("command") && !refused.get(0).startsWith("Summoning altar"), refused.toString());
        ow().setBlock(a.offset(3, 0, 0), Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void offeringGoesInAndPunchOrBreakGivesItBack() {
        BlockPos a = altar(4200, 4000);
        ServerPlayer p = join("altarOffer", a, 2, 0);
        // The same two-item stack is used twice, one item per use, until it is empty.
        ItemStack flesh = new ItemStack(Items.ROTTEN_FLESH, 2);
        use(p, flesh, a);
        use(p, flesh, a);
        use(p, new ItemStack(Items.BONE), a);
        assertEquals(0, flesh.getCount());
        assertEquals(Map.of(Items.ROTTEN_FLESH, 2, Items.BONE, 1), be(a).currentCounts());
        // A punch without sneaking hands back the bone, the item offered last, into the inventory.
        assertFalse(p.gameMode.punchBlock(a, Direction.UP));
        assertEquals(1, count(p, Items.BONE));
        assertEquals(Map.of(Items.ROTTEN_FLESH, 2), be(a).currentCounts());
        // Breaking the altar drops what is still offered at its centre.
        assertTrue(p.gameMode.destroyBlock(a));
        assertEquals(2, dropped(Items.ROTTEN_FLESH, Vec3.atCenterOf(a)));
    }

    @Test
    void offeringRefusesWhatTheRecipeLacksOrHasEnoughOf() {
        BlockPos a = altar(4200, 4050);
        ServerPlayer p = join("altarOffer2", a, 2, 0), c = join("altarCreative", a, -2, 0);
        ItemStack flesh = new ItemStack(Items.ROTTEN_FLESH, 4), diamond = new ItemStack(Items.DIAMOND);
        // Four uses, but the altar takes only three flesh and refuses the fourth, leaving one in
        // the stack.
        for (int i = 0; i < 4; i++) use(p, flesh, a);
        // Diamond is not part of the demo recipe, so it is refused.
        use(p, diamond, a);
        assertEquals(1, flesh.getCount());
        assertEquals(1, diamond.getCount());
        // In creative mode the bone is counted as offered, yet the stack keeps its item.
        c.getAbilities().instabuild = true;
        ItemStack bone = new ItemStack(Items.BONE);
        use(c, bone, a);
        assertEquals(1, bone.getCount());
        assertEquals(Map.of(Items.ROTTEN_FLESH, 3, Items.BONE, 1), be(a).currentCounts());
        p.setShiftKeyDown(true);
        // A sneaking punch takes nothing back; the later checks still find the bone and all three
        // flesh.
        assertTrue(p.gameMode.punchBlock(a, Direction.UP));
        p.setShiftKeyDown(false);
        // With every slot full of sand, the bone punched out next has no room and drops at the
        // player's feet.
        for (int i = 0; i < p.getInventory().items.size(); i++) p.getInventory().items.set(i, new ItemStack(Items.SAND, 64));
        assertFalse(p.gameMode.punchBlock(a, Direction.UP));
        assertEquals(1, dropped(Items.BONE, p.position()));
        assertEquals(Map.of(Items.ROTTEN_FLESH, 3), be(a).currentCounts());
    }

    @Test
    void completedOfferingRunsTheRitualAndSummonsIntoTheArena() {
        BlockPos a = altar(4300, 4000);
        // Blocks one and three above the altar are cleared when the boss is summoned.
        ow().setBlock(a.above(), Blocks.SAND.defaultBlockState(), 3);
        ow().setBlock(a.above(3), Blocks.SAND.defaultBlockState(), 3);
        // n stands at (-5, 4), about 6.4 blocks away, and joins the fight; the player 30 blocks
        // east does not.
        ServerPlayer s = join("altarSum", a, 3, 0), n = join("altarNear", a, -5, 4);
        join("altarFar", a, 30, 0);
        offerDemo(s, a);
        assertEquals(SummoningAltarBlockEntity.RITUAL_DURATION_TICKS, be(a).getRitualTicksRemaining());
        // 79 ticks are not enough, and the 80th tick summons the boss.
        ticks(79);
        assertNull(boss(ow(), a));
        ticks(1);
        LivingEntity boss = boss(ow(), a);
        assertNotNull(boss);
        assertEquals(EntityType.ZOMBIE, boss.getType());
        // The boss appears one block above the altar.
        assertEquals(a.above(), boss.blockPosition());
        assertTrue(ow().getBlockState(a.above()).isAir() && ow().getBlockState(a.above(3)).isAir());
        SummoningAltarArenaState st = SummoningAltarArenaState.get(ow());
        assertTrue(st.isFightActive());
        assertEquals(a, st.altarBlockPos());
        assertEquals(boss.getUUID(), st.bossUuid());
        assertEquals(s.getUUID(), st.summonerUuid());
        // The summoner comes first in the participant list.
        assertEquals(List.of(s.getUUID(), n.getUUID()), st.participantUuids());
        assertTrue(SummoningAltarFightHandler.isTrackedBoss(boss.getUUID()));
    }

    @Test
    void arenaOffUsesTheScanRadiusAndOnlyOneFightRunsPerDimension() {
        // With the arena off, participants come from the scan radius, set to 10 below.
        Config.SUMMONING_ARENA_ENABLED.set(false);
        Config.SUMMONING_PARTICIPANT_SCAN_RADIUS.set(10);
        BlockPos a = altar(4400, 4000), b = altar(4450, 4000);
        // in stands at (6, 8), exactly 10 blocks away, and is included; out, 10.5 blocks away, is
        // not.
        ServerPlayer s = join("altarScanS", a, 1, 0), in = join("altarScanIn", a, 6, 8), o = join("altarOther", b, 1, 0);
        join("altarScanOut", a, 0, 10.5);
        offerDemo(s, a);
        ItemStack late = new ItemStack(Items.BONE);
        use(s, late, a);
        ticks(80);
        // The fight is still tracked by the handler even though no arena state is active.
        var fight = SummoningAltarFightHandler.getFirstFightIn(ow()).orElseThrow().getValue();
        assertEquals(a, fight.altarPos());
        assertEquals(Set.of(s.getUUID(), in.getUUID()), fight.participantMap().keySet());
        assertFalse(SummoningAltarArenaState.get(ow()).isFightActive());
        use(s, late, a);
        assertEquals(1, late.getCount());
        ItemStack flesh = new ItemStack(Items.ROTTEN_FLESH, 3), bones = new ItemStack(Items.BONE, 2);
        // o fills altar b with three flesh and one bone. The second bone would complete the
        // offering, but it is refused because a fight already runs in the overworld.
        for (int i = 0; i < 3; i++) use(o, flesh, b);
        use(o, bones, b);
        use(o, bones, b);
        assertEquals(1, bones.getCount());
        assertEquals("A summoning fight is already running in this dimension.", o.receivedMessages().getLast().getString());
        assertEquals(0, be(b).getRitualTicksRemaining());
        assertEquals(Map.of(Items.ROTTEN_FLESH, 3, Items.BONE, 1), be(b).currentCounts());
    }

    @Test
    void bossDeathCreditsEachTeamOnceClearsTheArenaAndStartsTheCooldown(@TempDir Path pack) throws IOException {
        recipes(pack, "altar_wither", WITHER_RECIPE);
        BlockPos a = altar(4500, 4000);
        ServerPlayer p1 = join("altarKillA", a, 2, 0), p2 = join("altarKillB", a, -2, 0), solo = join("altarKillC", a, 0, 2);
        TeamManager teams = FTBTeamsAPI.api().getManager();
        teams.addMember(teams.createParty(p1, "altarParty"), p2);
        // A wild wither killed by solo 40 blocks away gives solo's team at least one kill.
        LivingEntity wild = EntityType.WITHER.spawn(ow(), null, null, a.offset(40, 0, 0), MobSpawnType.COMMAND, false, false);
        wild.hurt(ow().damageSources().playerAttack(solo), Float.MAX_VALUE);
        TeamKillSavedData kills = TeamKillSavedData.get(ow());
        // p1 and p2 share the party id; solo keeps an id of its own.
        UUID party = ProgressionTeamIds.forPlayer(p1), soloTeam = ProgressionTeamIds.forPlayer(solo);
        ResourceLocation wither = id("minecraft:wither");
        int kp = kills.getKills(party, wither), ks = kills.getKills(soloTeam, wither);
        assertTrue(ks >= 1);
        p1.setPermissionLevel(2);
        lookDown(p1, a, 1);
        cmd(p1, "/fsutils altar set_recipe fsutils:altar_wither");
        use(p1, new ItemStack(Items.DIAMOND), a);
        ticks(80);
        LivingEntity boss = boss(ow(), a);
        // Three participants give the factor 3^(2/3) ≈ 2.08. The kill exponent weighs each
        // participant's id, so the party counts twice: √(2·kp + ks). With kp = 0 and ks = 1, HP
        // would be 300 × 2.08 × 1.07 ≈ 667.71, rounded to hundredths.
        double players = Math.pow(3, 2.0 / 3.0), weighted = Math.sqrt(2.0 * kp + ks);
        assertEquals(Math.round(300 * players * Math.pow(1.07, weighted) * 100) / 100.0, boss.getMaxHealth(), 0.01);
        assertEquals(Math.round(2 * players * Math.pow(1.09, weighted) * 100) / 100.0,
                boss.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue(), 0.001);
        boss.hurt(ow().damageSources().playerAttack(p1), Float.MAX_VALUE);
        // The party gains only one kill even though two of its members took part.
        assertEquals(kp + 1, kills.getKills(party, wither));
        assertEquals(ks + 1, kills.getKills(soloTeam, wither));
        assertFalse(SummoningAltarArenaState.get(ow()).isFightActive());
        // The last HUD payload sent to p2 hides the arena display.
        assertFalse(((SummoningArenaHudPayload) PacketDistributor.receivedBy(p2.getUUID()).getLast()).show());
        assertEquals(Config.SUMMONING_COOLDOWN_TICKS.get(), be(a).getCooldownTicksRemaining());
        ItemStack again = new ItemStack(Items.DIAMOND);
        // During the cooldown a new diamond is refused.
        use(p1, again, a);
        assertEquals(1, again.getCount());
    }

    @Test
    void scalingTheSameBossAgainStartsFromItsVanillaHealth() {
        // Created without spawning, so no scaling has run on it yet.
        LivingEntity boss = EntityType.WITHER.create(ow());
        List<UUID> two = List.of(UUID.randomUUID(), UUID.randomUUID());
        // Random ids have no kills, so only the player factor applies. The second call starts
        // again from vanilla 300, giving 300 × 2^(2/3) ≈ 476.22 instead of about 756 compounded.
        SummoningAltarArenaProgressive.applySummoningBossHealth(ow(), boss, two);
        SummoningAltarArenaProgressive.applySummoningBossHealth(ow(), boss, two);
        assertEquals(Math.round(300 * Math.pow(2, 2.0 / 3.0) * 100) / 100.0, boss.getMaxHealth(), 0.01);
    }

    @Test
    void recipeOfAnUnknownMobSummonsNothing(@TempDir Path pack) throws IOException {
        BlockPos a = altar(4550, 4000);
        // A recipe naming an unregistered mob still loads and can be assigned to the altar.
        recipes(pack, "altar_unknown", "{\"entity_type\":\"fsutils:no_such_mob\",\"ingredients\":[{\"item\":\"minecraft:diamond\"}]}");
        ServerPlayer p = join("altarUnknown", a, 2, 0);
        p.setPermissionLevel(2);
        lookDown(p, a, 1);
        cmd(p, "/fsutils altar set_recipe fsutils:altar_unknown");
        use(p, new ItemStack(Items.DIAMOND), a);
        ticks(80);
        assertTrue(ow().getEntitiesOfClass(LivingEntity.class, new AABB(a).inflate(3), e -> !(e instanceof ServerPlayer)).isEmpty());
        assertFalse(SummoningAltarFightHandler.hasActiveFightAtAltar(ow(), a));
        // The offering is used up even though nothing was summoned and no fight started.
        assertTrue(be(a).currentCounts().isEmpty());
    }

    @Test
    void whenTheLastParticipantLeavesTheBossDiesWithoutLoot() {
        BlockPos a = altar(4600, 4000);
        ServerPlayer s = join("altarLeaveS", a, 2, 0), n = join("altarLeaveN", a, -2, 0);
        offerDemo(s, a);
        ticks(80);
        LivingEntity boss = boss(ow(), a);
        // A dead participant is dropped from the list while the boss lives on.
        n.hurt(ow().damageSources().genericKill(), Float.MAX_VALUE);
        assertEquals(List.of(s.getUUID()), SummoningAltarArenaState.get(ow()).participantUuids());
        assertTrue(boss.isAlive());
        // Once the last participant leaves, the boss dies with no experience and no drops, and the
        // cooldown starts.
        server().getPlayerList().leave(s);
        assertFalse(boss.isAlive());
        assertEquals(0, boss.droppedExperience());
        assertEquals(0, dropped(Items.ROTTEN_FLESH, boss.position()));
        assertFalse(SummoningAltarArenaState.get(ow()).isFightActive());
        assertEquals(Config.SUMMONING_COOLDOWN_TICKS.get(), be(a).getCooldownTicksRemaining());
    }

    @Test
    void breakingTheAltarCancelsTheFightAndRemovesTheBoss() {
        BlockPos a = altar(4700, 4000);
        ServerPlayer s = join("altarBreak", a, 2, 0);
        offerDemo(s, a);
        ticks(80);
        LivingEntity boss = boss(ow(), a);
        // A barrier block of the arena stands 16 blocks east of the altar while the fight runs.
        assertTrue(ow().getBlockState(a.offset(16, 0, 0)).is(Blocks.BARRIER));
        assertTrue(s.gameMode.destroyBlock(a));
        assertTrue(boss.isRemoved());
        assertEquals(-1, boss.droppedExperience());
        assertFalse(SummoningAltarFightHandler.isTrackedBoss(boss.getUUID()));
        assertFalse(SummoningAltarArenaState.get(ow()).isFightActive());
        // Breaking the altar also clears that barrier.
        assertTrue(ow().getBlockState(a.offset(16, 0, 0)).isAir());
    }

    @Test
    void restartReRegistersTheSavedFightAndTheSummonerForfeitsOnReconnect() {
        // With forfeit on, the summoner's reconnect ends the fight after the restart.
        Config.SUMMONING_FORFEIT_ON_SUMMONER_RECONNECT.set(true);
        BlockPos a = altar(4800, 4000);
        offerDemo(join("altarRestart", a, 2, 0), a);
        ticks(80);
        UUID bossId = boss(ow(), a).getUUID();
        // A saved nether fight that lacks its boss (as left by a crash).
        server().getLevel(Level.NETHER).getDataStorage().save();
        CompoundTag broken = new CompoundTag(), wrapper = new CompoundTag();
        broken.putBoolean("FightActive", true);
        broken.putLong("AltarPos", new BlockPos(4900, 70, 4000).asLong());
        wrapper.put("data", broken);
        server().getSavedWorld().dimension(Level.NETHER).savedData.put("fsutils_summoning_arena", wrapper);

        // After the restart the bossless nether fight is no longer active. The overworld fight is
        // registered again, and its block entity reports the configured arena size.
        MinecraftServer srv = ModLoader.restart();
        assertFalse(SummoningAltarArenaState.get(srv.getLevel(Level.NETHER)).isFightActive());
        assertTrue(be(a).isFightInProgress());
        assertEquals(Config.SUMMONING_ARENA_RADIUS.get(), be(a).getClientArenaCylinderRadius());
        assertEquals(Config.SUMMONING_ARENA_WALL_HEIGHT.get(), be(a).getClientArenaCylinderHeight());
        LivingEntity boss = (LivingEntity) srv.overworld().getEntity(bossId);
        assertTrue(boss.isAlive());

        // The same name rejoins as the summoner, and one tick lets the forfeit run.
        join("altarRestart", a, 2, 0);
        ticks(1);
        assertFalse(boss.isAlive());
        assertEquals(0, boss.droppedExperience());
        assertEquals(0, dropped(Items.ROTTEN_FLESH, boss.position()));
        assertFalse(SummoningAltarArenaState.get(srv.overworld()).isFightActive());
        // The cooldown was already counting down within that one tick, so one tick is gone.
        assertEquals(Config.SUMMONING_COOLDOWN_TICKS.get() - 1, be(a).getCooldownTicksRemaining());
    }
}
