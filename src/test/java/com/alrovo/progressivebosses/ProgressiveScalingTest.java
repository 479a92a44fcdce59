/*
 * Runs progressive mob scaling end to end on a live server. Players join at fixed x positions in
 * the 3000s and land killing blows, and the tests read the per-id kill counts back from
 * TeamKillSavedData in the overworld. Those counts then set the max health and attack of mobs that
 * spawn near a player. The tests also check that the counts are listed by the progressive
 * commands, survive a restart and combine with per-entity rules loaded from a datapack. Tests that
 * change a Config value put the old value back in a finally block, and logOut removes each player
 * whose name starts with "prog".
 */
package com.alrovo.progressivebosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrovo.launchpad.Config;
import com.alrovo.summoningaltar.SummoningAltarFightHandler;
import com.mojang.authlib.GameProfile;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.data.PartyTeam;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.util.FakePlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Progressive scaling through the booted stand-in: kills, spawn scaling, commands, datapack rules (x 3000..3999). */
class ProgressiveScalingTest {
    /**
     * Registry ids used both as keys into the kill map and as arguments to the scaling-rule
     * lookups.
     */
    private static final ResourceLocation WITHER = ResourceLocation.withDefaultNamespace("wither");
    private static final ResourceLocation ZOMBIE = ResourceLocation.withDefaultNamespace("zombie");
    private static final ResourceLocation VEX = ResourceLocation.withDefaultNamespace("vex");

    /**
     * Every helper goes through this call, so all tests act on whatever server it returns.
     */
    private static MinecraftServer server() {
        return ModLoader.boot(null);
    }

    /**
     * Places the new player at height 64, z 0 of the given level, so only x tells players and mobs
     * apart within a test.
     */
    private static ServerPlayer join(String name, ServerLevel level, double x) {
        ServerPlayer p = server().getPlayerList().join(name);
        p.teleportTo(level, x, 64, 0, 0, 0);
        return p;
    }

    /**
     * Always spawns into the overworld at height 64, z 0, whatever level the players are in, as a
     * command spawn.
     */
    private static <T extends LivingEntity> T spawn(EntityType<T> type, double x) {
        return type.spawn(server().overworld(), null, null, BlockPos.containing(x, 64, 0), MobSpawnType.COMMAND, false, false);
    }

    /**
     * The id is a progression id: a solo player's UUID, or the party's id once the player is in a
     * party.
     */
    private static int kills(UUID id, ResourceLocation type) {
        return TeamKillSavedData.get(server().overworld()).getKills(id, type);
    }

    /**
     * Used as a whole-map snapshot, so a comparison before and after proves that no id and no type
     * gained a count.
     */
    private static Map<UUID, Map<ResourceLocation, Integer>> allKills() {
        return TeamKillSavedData.get(server().overworld()).copyAllKills();
    }

    /** The player lands the final melee hit on a freshly spawned mob of the type next to it. */
    private static LivingEntity killNear(ServerPlayer killer, EntityType<? extends LivingEntity> type) {
        // Health 1 makes a single melee hit lethal, and the mob stands one block east of the
        // killer, within reach.
        LivingEntity mob = spawn(type, killer.getX() + 1);
        mob.setHealth(1.0F);
        killer.attack(mob);
        assertTrue(mob.isRemoved(), "the hit kills the mob");
        return mob;
    }

    /**
     * Scaling is checked on the attribute's base value, so any modifiers added on top do not
     * affect these comparisons.
     */
    private static double hp(LivingEntity e) {
        return e.getAttribute(Attributes.MAX_HEALTH).getBaseValue();
    }

    private static double dmg(LivingEntity e) {
        return e.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue();
    }

    /**
     * Clearing the inbox first leaves only the replies to this one command in the returned list.
     */
    private static List<String> said(ServerPlayer p, String command) {
        p.receivedMessages().clear();
        server().getCommands().performPrefixedCommand(p.createCommandSourceStack(), command);
        return p.receivedMessages().stream().map(Component::getString).toList();
    }


    @AfterEach
    void logOut() {
        // Only test-named players are logged out, because other players may still be listed on the
        // shared server.
        for (ServerPlayer p : server().getPlayerList().getPlayers()) {
            if (p.getGameProfile().getName().startsWith("prog")) server().getPlayerList().leave(p);
        }
    }

    @Test
    void playerKillDirectOrByArrowAddsOneKillToTheProgressionId() {
        ServerPlayer p = join("progKiller", server().overworld(), 3010);
        int before = kills(p.getUUID(), WITHER);
        killNear(p, EntityType.WITHER);
        assertEquals(before + 1, kills(p.getUUID(), WITHER));

        LivingEntity shot = spawn(EntityType.WITHER, 3030);
        shot.setHealth(1.0F);
        // The arrow's owner is the player, so this kill is credited to the same id and the count
        // reaches before + 2.
        new Arrow(server().overworld(), p).hitEntity(shot);
        assertTrue(shot.isRemoved());
        assertEquals(before + 2, kills(p.getUUID(), WITHER));
    }

    @Test
    void killsThatMustNotCountAndPartyKills() {
        ServerLevel ow = server().overworld();
        ServerPlayer p = join("progRules", ow, 3050);
        Map<UUID, Map<ResourceLocation, Integer>> snapshot = allKills();

        // A generic kill has no player behind it.
        spawn(EntityType.WITHER, 3051).hurt(ow.damageSources().genericKill(), 1.0E6F);
        // A FakePlayer lands this blow, and its kill must not be counted either.
        FakePlayer fake = new FakePlayer(ow, new GameProfile(UUID.randomUUID(), "progFake"));
        fake.moveTo(3050, 64, 0, 0, 0);
        killNear(fake, EntityType.WITHER);
        LivingEntity boss = spawn(EntityType.WITHER, 3051);
        // The altar-boss flag excludes this kill, even though a real player delivers it.
        boss.getPersistentData().putBoolean(SummoningAltarFightHandler.TAG_ALTAR_BOSS, true);
        boss.setHealth(1.0F);
        p.attack(boss);
        assertTrue(boss.isRemoved());
        // The zombie is not in the progressive tag by default; the datapack test adds it and then
        // sees zombie kills count.
        killNear(p, EntityType.ZOMBIE);
        // With progressive scaling switched off, even a player's wither kill is ignored; finally
        // turns it back on even if the assertion inside fails.
        Config.PROGRESSIVE_ENTITY_ENABLED.set(false);
        try {
            killNear(p, EntityType.WITHER);
        } finally {
            Config.PROGRESSIVE_ENTITY_ENABLED.set(true);
        }
        assertEquals(snapshot, allKills(), "none of these kills was counted");

        // In a party, the kill goes to the party's id, not the player's own.
        ServerPlayer owner = join("progPartyOwner", ow, 3060);
        ServerPlayer member = join("progPartyMember", ow, 3062);
        // The owner creates the party and the member is added, so the member's progression id
        // becomes the party id.
        PartyTeam party = FTBTeamsAPI.api().getManager().createParty(owner, "progParty");
        FTBTeamsAPI.api().getManager().addMember(party, member);
        int partyBefore = kills(party.getId(), WITHER);
        killNear(member, EntityType.WITHER);
        assertEquals(partyBefore + 1, kills(party.getId(), WITHER));
        // Nothing lands on the member's own UUID, which shows the kill went only to the party.
        assertEquals(0, kills(member.getUUID(), WITHER));
    }

    @Test
    void killCountsSurviveAServerRestart() {
        ServerPlayer p = join("progRestart", server().overworld(), 3080);
        killNear(p, EntityType.WITHER);
        int count = kills(p.getUUID(), WITHER);
        assertTrue(count > 0);
        server().getPlayerList().leave(p);
        MinecraftServer restarted = ModLoader.restart();
        // The restarted server's overworld data is queried through the returned server, keyed by
        // the UUID still held from before the restart.
        assertEquals(count, TeamKillSavedData.get(restarted.overworld()).getKills(p.getUUID(), WITHER));
    }

    @Test
    void taggedMobJoiningNearAPlayerIsScaledFromItsKills() {
        ServerPlayer p = join("progScaler", server().overworld(), 3100);
        // Four kills make √4 = 2 the exponent in both formulas of the comment below.
        for (int i = 0; i < 4; i++) killNear(p, EntityType.WITHER);
        assertEquals(4, kills(p.getUUID(), WITHER));
        LivingEntity wither = spawn(EntityType.WITHER, 3105);
        // 300 × 1.07^2 = 343.47; 2 × 1.09^2 = 2.3762 -> 2.38
        assertEquals(343.47, hp(wither), 1e-9);
        assertEquals(2.38, dmg(wither), 1e-9);
        // Current health is raised to the new maximum as well, not left at the vanilla 300.
        assertEquals(343.47F, wither.getHealth(), 1e-3F);
    }

    @Test
    void scalingUsesNearestPlayerInRadiusOnceOnlyAndNeverLater() {
        ServerLevel ow = server().overworld();
        ServerLevel nether = server().getLevel(Level.NETHER);
        // The old radius is saved so the finally block can restore it.
        int radius = Config.PROGRESSIVE_NEAREST_PLAYER_RADIUS.get();
        Config.PROGRESSIVE_NEAREST_PLAYER_RADIUS.set(16);
        try {
            ServerPlayer far = join("progFarZero", ow, 3360);
            ServerPlayer near = join("progNearFour", ow, 3340);
            for (int i = 0; i < 4; i++) killNear(near, EntityType.WITHER);
            assertEquals(4, kills(near.getUUID(), WITHER));
            // No player within 16 blocks (one is 40 away, inside the default 128): vanilla.
            LivingEntity lonely = spawn(EntityType.WITHER, 3300);
            assertEquals(300.0, hp(lonely), 1e-9);
            assertEquals(2.0, dmg(lonely), 1e-9);

            // Both players in range: the nearer one (4 kills) decides, not the first joined (0 kills).
            far.teleportTo(ow, 3305, 64, 0, 0, 0);
            near.teleportTo(ow, 3302, 64, 0, 0, 0);
            // The nearer player is 2 blocks away and the other 5, and the result 343.47 matches
            // the nearer player's 4 kills.
            LivingEntity scaled = spawn(EntityType.WITHER, 3300);
            assertEquals(343.47, hp(scaled), 1e-9);
            // Ten fall damage leaves 333.47, which is checked at the end to show that current
            // health is not reset later either.
            scaled.hurt(ow.damageSources().fall(), 10.0F);

            // More kills, then both mobs join another level next to that player: nothing changes.
            for (int i = 0; i < 5; i++) killNear(near, EntityType.WITHER);
            assertEquals(9, kills(near.getUUID(), WITHER));
            near.teleportTo(nether, 3301, 64, 0, 0, 0);
            for (LivingEntity mob : List.of(lonely, scaled)) {
                // Moving each mob into the nether by hand and adding it there makes it join a
                // level again, right next to the player.
                mob.setLevel(nether);
                mob.moveTo(3300, 64, 0, 0, 0);
                nether.addDuringTeleport(mob);
            }
            assertEquals(300.0, hp(lonely), 1e-9);
            assertEquals(343.47, hp(scaled), 1e-9);
            assertEquals(2.38, dmg(scaled), 1e-9);
            assertEquals(333.47F, scaled.getHealth(), 1e-3F);
        } finally {
            Config.PROGRESSIVE_NEAREST_PLAYER_RADIUS.set(radius);
        }
    }

    @Test
    void commandsListKillsAndFormulaForOperatorsOnly() {
        ServerLevel ow = server().overworld();
        ServerPlayer op = join("progOp", ow, 3500);
        // Permission level 2 unlocks the progressive commands; the guest below keeps the default
        // level and is refused.
        op.setPermissionLevel(2);
        killNear(op, EntityType.WITHER);
        int n = kills(op.getUUID(), WITHER);
        // A solo id is the player's personal team, labelled with the player's name.
        assertEquals(List.of("Progressive kills for progOp (FTB team \"progOp\" / " + op.getUUID() + "):",
                "  minecraft:wither = " + n), said(op, "/fsutils progressive kills"));

        ServerPlayer mate = join("progCmdMate", ow, 3510);
        // The mate creates its own party, so its kill is credited to the party id and listed under
        // the party name.
        PartyTeam team = FTBTeamsAPI.api().getManager().createParty(mate, "progCmdTeam");
        killNear(mate, EntityType.WITHER);
        // The reply lines are joined with newlines so that an id and its indented count can be
        // matched as one block.
        String all = String.join("\n", said(op, "/fsutils progressive kills all"));
        assertTrue(all.startsWith("FS Utils progressive kills (all progression ids):"), all);
        assertTrue(all.contains("  FTB team \"progOp\" / " + op.getUUID() + "\n    minecraft:wither = " + n), all);
        assertTrue(all.contains("  FTB team \"progCmdTeam\" / " + team.getId() + "\n    minecraft:wither = 1"), all);

        int radius = Config.PROGRESSIVE_NEAREST_PLAYER_RADIUS.get();
        // A non-default radius of 48 shows that the scaling command reports the current setting.
        Config.PROGRESSIVE_NEAREST_PLAYER_RADIUS.set(48);
        try {
            String scaling = String.join("\n", said(op, "/fsutils progressive scaling"));
            assertTrue(scaling.contains("HP = vanilla × 1.07^√kills; attack = vanilla × 1.09^√kills"), scaling);
            assertTrue(scaling.contains("radius (blocks): 48"), scaling);
        } finally {
            Config.PROGRESSIVE_NEAREST_PLAYER_RADIUS.set(radius);
        }

        ServerPlayer guest = join("progGuest", ow, 3520);
        // For a player without permission, each subcommand is rejected by the command dispatcher
        // as unknown or as a bad argument instead of running.
        for (String cmd : List.of("/fsutils progressive kills", "/fsutils progressive kills all", "/fsutils progressive scaling")) {
            List<String> refused = said(guest, cmd);
            assertFalse(refused.isEmpty(), cmd);
            assertTrue(refused.get(0).matches("(Unknown or incomplete|Incorrect argument for) command.*"), cmd + " -> " + refused);
        }
    }

    @Test
    void datapackRulesAndTagLoadAtEachReload(@TempDir Path pack) throws Exception {
        // Rule files sit under data/fsutils/progressive_scaling/<namespace>/<path>.json, so the
        // file path gives the entity id.
        Path rules = pack.resolve("data/fsutils/progressive_scaling");
        Files.createDirectories(rules.resolve("minecraft"));
        // A valid rule for zombie: health bonus 0.5 per kill, at most 10 kills counted, attack
        // bonus 0.25.
        Files.writeString(rules.resolve("minecraft/zombie.json"),
                "{\"health_bonus_per_kill\": 0.5, \"max_kills_for_scaling\": 10, \"attack_damage_bonus_per_kill\": 0.25}");
        // Every field of the vex rule is out of range.
        Files.writeString(rules.resolve("minecraft/vex.json"),
                "{\"health_bonus_per_kill\": 150, \"max_kills_for_scaling\": -1, \"attack_damage_bonus_per_kill\": 101}");
        // A JSON array instead of an object, so no override is loaded for wither.
        Files.writeString(rules.resolve("minecraft/wither.json"), "[1, 2]");
        // This file has no namespace folder above it, and it yields no override.
        Files.writeString(rules.resolve("loose.json"), "{\"health_bonus_per_kill\": 0.9}");
        Path tags = pack.resolve("data/fsutils/tags/entity_type");
        Files.createDirectories(tags);
        // Adds zombie to the progressive entity tag for as long as the pack is active.
        Files.writeString(tags.resolve("progressive_entity.json"), "{\"values\": [\"minecraft:zombie\"]}");
        // Boots the server before any Config value is read or changed.
        server();
        double legacyHp = Config.PROGRESSIVE_HEALTH_BONUS_PER_KILL.get();
        try {
            ModLoader.setDatapack(pack);
            ModLoader.reload();
            // Only zombie and vex become overrides; the array file and the loose file are dropped.
            assertEquals(Set.of(ZOMBIE, VEX), ProgressiveScalingRules.overridesView().keySet());
            assertEquals(new ProgressiveScalingRules.ScalingRule(0.5, 10, 0.25), ProgressiveScalingRules.forEntity(ZOMBIE));
            // Vex keeps an override entry, but each rejected field falls back: health 0.02, kill
            // cap 50 and attack 0.0.
            assertEquals(new ProgressiveScalingRules.ScalingRule(0.02, 50, 0.0), ProgressiveScalingRules.forEntity(VEX));
            Config.PROGRESSIVE_HEALTH_BONUS_PER_KILL.set(0.3);
            // A type without an override follows the configured health bonus, now 0.3, with the
            // same fallback cap and attack.
            assertEquals(new ProgressiveScalingRules.ScalingRule(0.3, 50, 0.0), ProgressiveScalingRules.forEntity(WITHER));

            // The datapack extends the tag: zombie kills now count.
            ServerPlayer p = join("progPack", server().overworld(), 3700);
            int before = kills(p.getUUID(), ZOMBIE);
            killNear(p, EntityType.ZOMBIE);
            assertEquals(before + 1, kills(p.getUUID(), ZOMBIE));

            Files.delete(rules.resolve("minecraft/zombie.json"));
            // Each reload rebuilds the rules from the files, so the deleted zombie file no longer
            // counts.
            ModLoader.reload();
            assertEquals(Set.of(VEX), ProgressiveScalingRules.overridesView().keySet());
            // Zombie now falls back to the configured values, just like wither.
            assertEquals(new ProgressiveScalingRules.ScalingRule(0.3, 50, 0.0), ProgressiveScalingRules.forEntity(ZOMBIE));
        } finally {
            Config.PROGRESSIVE_HEALTH_BONUS_PER_KILL.set(legacyHp);
            ModLoader.setDatapack(null);
            // Dropping the pack and reloading again leaves no overrides for later tests, which the
            // final assert confirms.
            ModLoader.reload();
        }
        assertTrue(ProgressiveScalingRules.overridesView().isEmpty());
    }
}
