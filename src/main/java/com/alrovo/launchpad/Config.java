/*
 * Declares the mod's server-side settings as one NeoForge ModConfigSpec: where each tier-I,
 * tier-II and tier-III island destination lies, the dimension used for launch pads, the fuel cost
 * per tier, progressive entity health scaling, and the summoning altar arena rules. Every field is
 * a typed handle made by chained calls on a single shared builder, and SPEC is built from that
 * builder after all the entries exist. Because Java runs static initializers in textual order, the
 * order of the fields here is the order of the keys in the spec. Range-checked entries reject
 * values outside their bounds when the config is loaded.
 */
package com.alrovo.launchpad;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static handles and cannot be created, so the class acts purely as a namespace for the
 * config entries.
 */
public final class Config {
    /**
     * Each define call on this builder appends one entry, and a preceding comment call attaches
     * its text only to the next entry defined. That is why only the first coordinate of most
     * islands carries a comment in the generated file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Still defined so the key remains part of the spec, even though the existing comment marks it
     * as legacy.
     */
    public static final ModConfigSpec.BooleanValue TIER1_ISLAND_UNLOCKED_BY_DEFAULT = BUILDER
            .comment("Legacy: kept for config compatibility.")
            .define("tier1IslandUnlockedByDefault", true);

    /**
     * X and Z bounds of ±30,000,000 match the vanilla world border limit, and Y bounds of -64 to
     * 320 match the overworld build height. The default destination is (0, 200, 0).
     */
    public static final ModConfigSpec.IntValue ISLAND_TIER1_X = BUILDER
            .comment("Tier-I island 1 destination X.")
            .defineInRange("islandTier1X", 0, -30_000_000, 30_000_000);
    /**
     * Only the X entry above carries the tier-I island 1 comment, so this Y key and the Z key
     * below have no description in the file.
     */
    public static final ModConfigSpec.IntValue ISLAND_TIER1_Y = BUILDER.defineInRange("islandTier1Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER1_Z = BUILDER.defineInRange("islandTier1Z", 0, -30_000_000, 30_000_000);

    /**
     * The tier-I defaults step 100 blocks along X at Z = 0, giving x = 0, 100, 200, 300 for
     * islands 1 to 4, all at Y 200.
     */
    public static final ModConfigSpec.IntValue ISLAND_TIER1_2_X = BUILDER.defineInRange("islandTier1_2X", 100, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER1_2_Y = BUILDER.defineInRange("islandTier1_2Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER1_2_Z = BUILDER.defineInRange("islandTier1_2Z", 0, -30_000_000, 30_000_000);

    public static final ModConfigSpec.IntValue ISLAND_TIER1_3_X = BUILDER.defineInRange("islandTier1_3X", 200, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER1_3_Y = BUILDER.defineInRange("islandTier1_3Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER1_3_Z = BUILDER.defineInRange("islandTier1_3Z", 0, -30_000_000, 30_000_000);

    /**
     * The comment here applies only to the island 4 X key.
     */
    public static final ModConfigSpec.IntValue ISLAND_TIER1_4_X = BUILDER
            .comment("Tier-I island 4 destination.")
            .defineInRange("islandTier1_4X", 300, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER1_4_Y = BUILDER.defineInRange("islandTier1_4Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER1_4_Z = BUILDER.defineInRange("islandTier1_4Z", 0, -30_000_000, 30_000_000);

    /**
     * The tier-II defaults form a spread on the negative-X side. Islands 1 to 6 sit at (-200,
     * -200), (-280, -120), (-350, 0), (-400, 120), (-450, 200) and (-500, 280) in XZ, all at Y
     * 200.
     */
    public static final ModConfigSpec.IntValue ISLAND_TIER2_1_X = BUILDER
            .comment("Tier-II outer islands 1–6 (default spread; tune to your world).")
            .defineInRange("islandTier2_1X", -200, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_1_Y = BUILDER.defineInRange("islandTier2_1Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_1_Z = BUILDER.defineInRange("islandTier2_1Z", -200, -30_000_000, 30_000_000);

    public static final ModConfigSpec.IntValue ISLAND_TIER2_2_X = BUILDER.defineInRange("islandTier2_2X", -280, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_2_Y = BUILDER.defineInRange("islandTier2_2Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_2_Z = BUILDER.defineInRange("islandTier2_2Z", -120, -30_000_000, 30_000_000);

    public static final ModConfigSpec.IntValue ISLAND_TIER2_3_X = BUILDER.defineInRange("islandTier2_3X", -350, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_3_Y = BUILDER.defineInRange("islandTier2_3Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_3_Z = BUILDER.defineInRange("islandTier2_3Z", 0, -30_000_000, 30_000_000);

    public static final ModConfigSpec.IntValue ISLAND_TIER2_4_X = BUILDER.defineInRange("islandTier2_4X", -400, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_4_Y = BUILDER.defineInRange("islandTier2_4Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_4_Z = BUILDER.defineInRange("islandTier2_4Z", 120, -30_000_000, 30_000_000);

    public static final ModConfigSpec.IntValue ISLAND_TIER2_5_X = BUILDER.defineInRange("islandTier2_5X", -450, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_5_Y = BUILDER.defineInRange("islandTier2_5Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_5_Z = BUILDER.defineInRange("islandTier2_5Z", 200, -30_000_000, 30_000_000);

    public static final ModConfigSpec.IntValue ISLAND_TIER2_6_X = BUILDER.defineInRange("islandTier2_6X", -500, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_6_Y = BUILDER.defineInRange("islandTier2_6Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_6_Z = BUILDER.defineInRange("islandTier2_6Z", 280, -30_000_000, 30_000_000);

    /**
     * The tier-III defaults mirror tier-II across X = 0: the Z values are the same and the X sign
     * is flipped. For example, tier-II island 3 is at (-350, 0) and tier-III island 3 is at (350,
     * 0), so with default values the two outer tiers never overlap.
     */
    public static final ModConfigSpec.IntValue ISLAND_TIER3_1_X = BUILDER.comment("Tier-III outer islands 1–6.")
            .defineInRange("islandTier3_1X", 200, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_1_Y = BUILDER.defineInRange("islandTier3_1Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_1_Z = BUILDER.defineInRange("islandTier3_1Z", -200, -30_000_000, 30_000_000);

    public static final ModConfigSpec.IntValue ISLAND_TIER3_2_X = BUILDER.defineInRange("islandTier3_2X", 280, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_2_Y = BUILDER.defineInRange("islandTier3_2Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_2_Z = BUILDER.defineInRange("islandTier3_2Z", -120, -30_000_000, 30_000_000);

    public static final ModConfigSpec.IntValue ISLAND_TIER3_3_X = BUILDER.defineInRange("islandTier3_3X", 350, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_3_Y = BUILDER.defineInRange("islandTier3_3Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_3_Z = BUILDER.defineInRange("islandTier3_3Z", 0, -30_000_000, 30_000_000);

    public static final ModConfigSpec.IntValue ISLAND_TIER3_4_X = BUILDER.defineInRange("islandTier3_4X", 400, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_4_Y = BUILDER.defineInRange("islandTier3_4Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_4_Z = BUILDER.defineInRange("islandTier3_4Z", 120, -30_000_000, 30_000_000);

    public static final ModConfigSpec.IntValue ISLAND_TIER3_5_X = BUILDER.defineInRange("islandTier3_5X", 450, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_5_Y = BUILDER.defineInRange("islandTier3_5Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_5_Z = BUILDER.defineInRange("islandTier3_5Z", 200, -30_000_000, 30_000_000);

    public static final ModConfigSpec.IntValue ISLAND_TIER3_6_X = BUILDER.defineInRange("islandTier3_6X", 500, -30_000_000, 30_000_000);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_6_Y = BUILDER.defineInRange("islandTier3_6Y", 200, -64, 320);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_6_Z = BUILDER.defineInRange("islandTier3_6Z", 280, -30_000_000, 30_000_000);

    /**
     * This is a plain string entry with no validator beyond its type, so any text is accepted
     * here. Whether it names a real dimension is not checked in this class.
     */
    public static final ModConfigSpec.ConfigValue<String> LAUNCH_HOME_DIMENSION = BUILDER
            .comment("Dimension id where launch pads may be placed and linked (e.g. minecraft:overworld).")
            .define("launchHomeDimension", "minecraft:overworld");

    /**
     * Counts range from 0 to 64, which is one stack of the fuel item. Unlike the two entries
     * below, this comment does not name the item consumed.
     */
    public static final ModConfigSpec.IntValue ISLAND_TIER1_FUEL_COUNT = BUILDER
            .comment("Fuel items consumed only on the team's first visit to each tier-I island.")
            .defineInRange("islandTier1FuelCount", 1, 0, 64);
    public static final ModConfigSpec.IntValue ISLAND_TIER2_FUEL_COUNT = BUILDER
            .comment("Gold ingots per first visit to each tier-II island.")
            .defineInRange("islandTier2FuelCount", 1, 0, 64);
    public static final ModConfigSpec.IntValue ISLAND_TIER3_FUEL_COUNT = BUILDER
            .comment("Diamonds per first visit to each tier-III island.")
            .defineInRange("islandTier3FuelCount", 1, 0, 64);

    /**
     * Under the formula given in the comment, 100 kills gives √100 = 10 and 1.07^10 ≈ 1.97,
     * roughly doubling max health. At 400 kills, √400 = 20 and 1.07^20 ≈ 3.87. Growth slows
     * because the exponent is a square root of the kill count.
     */
    public static final ModConfigSpec.BooleanValue PROGRESSIVE_ENTITY_ENABLED = BUILDER
            .comment(
                    "Track kills for entity types in tag fsutils:progressive_entity; scale max health from FTB team (or solo) kill stats using 1.07^√kills (see /fsutils progressive scaling).")
            .define("progressiveEntityEnabled", true);

    /**
     * This entry and the two after it are described as unused, yet their ranges are still enforced
     * when the file is loaded. A value outside the bounds is therefore still corrected even though
     * it has no effect.
     */
    public static final ModConfigSpec.DoubleValue PROGRESSIVE_HEALTH_BONUS_PER_KILL = BUILDER
            .comment("Legacy: not used for HP (formula is 1.07^√kills). Kept for config compatibility.")
            .defineInRange("progressiveHealthBonusPerKill", 0.02, 0.0, 10.0);

    public static final ModConfigSpec.DoubleValue PROGRESSIVE_ATTACK_DAMAGE_BONUS_PER_KILL = BUILDER
            .comment("Legacy: progressive no longer scales attack damage from these options.")
            .defineInRange("progressiveAttackDamageBonusPerKill", 0.0, 0.0, 10.0);

    public static final ModConfigSpec.IntValue PROGRESSIVE_MAX_KILLS_FOR_SCALING = BUILDER
            .comment("Legacy: not used (no kill cap in the 1.07^√kills formula).")
            .defineInRange("progressiveMaxKillsForScaling", 50, 0, 1_000_000);

    /**
     * The radius is limited to 1 to 512 blocks, with a default of 128. At least one block of
     * radius is always required.
     */
    public static final ModConfigSpec.IntValue PROGRESSIVE_NEAREST_PLAYER_RADIUS = BUILDER
            .comment(
                    "When spawning an entity with no owner, use the nearest ServerPlayer within this block distance for FTB team / solo progression key.")
            .defineInRange("progressiveNearestPlayerRadius", 128, 1, 512);

    /**
     * The keys in this group start with "summoningAltar" while the fields start with
     * "SUMMONING_ARENA". Renaming a field is harmless, but changing a key string moves the value
     * to a new entry in existing config files.
     */
    public static final ModConfigSpec.BooleanValue SUMMONING_ARENA_ENABLED = BUILDER
            .comment(
                    "Enable the summoning arena for altar fights: SavedData bounds, participant tracking, soft leave countdown, intruder teleport, and optional barrier walls. "
                            + "When false, fights spawn the boss with no arena rules.")
            .define("summoningAltarArenaEnabled", true);

    /**
     * Barrier walls and the leave-countdown border are alternatives. This flag picks between them,
     * and it only matters while summoningAltarArenaEnabled is true.
     */
    public static final ModConfigSpec.BooleanValue SUMMONING_ARENA_USE_BARRIER_BLOCKS = BUILDER
            .comment(
                    "If true (and the arena is enabled), place temporary vanilla barrier blocks on the arena ring. If false, the border is enforced with a leave countdown, exile on timeout, and intruder teleport instead.")
            .define("summoningAltarArenaUseBarrierBlocks", true);

    /**
     * At 20 ticks per second, the default of 100 ticks is 5 seconds outside the footprint. The
     * bounds allow 1 second (20 ticks) up to 10 minutes (12,000 ticks).
     */
    public static final ModConfigSpec.IntValue SUMMONING_ARENA_ABANDON_TICKS = BUILDER
            .comment(
                    "Participants who stay outside the arena footprint for this many consecutive ticks are removed from the fight and cannot re-enter; the summoner timing out forfeits the whole fight.")
            .defineInRange("summoningAltarArenaAbandonTicks", 100, 20, 12_000);

    public static final ModConfigSpec.BooleanValue SUMMONING_ARENA_TELEPORT_INTRUDERS = BUILDER
            .comment(
                    "If true, players who are not fight participants are teleported outside the arena while it is active.")
            .define("summoningAltarArenaTeleportIntruders", true);

    /**
     * The span across the disk is 2r + 1 blocks. The allowed radius range of 4 to 64 therefore
     * gives spans from 9 to 129 blocks, and the default of 16 gives 33.
     */
    public static final ModConfigSpec.IntValue SUMMONING_ARENA_RADIUS = BUILDER
            .comment(
                    "Gameplay radius in XZ from the altar column (integer block units): soft boundary and flight use the usual in-grid Euclidean disk (e.g. r=16 → 33-block span). With barrier blocks on, barriers and the client wireframe use a Minecraft-style midpoint outline at the same r (see BARRIER_SHELL_EXTRA_BLOCKS in code if you need an outer offset).")
            .defineInRange("summoningAltarArenaRadius", 16, 4, 64);

    /**
     * Together with the floor depth below, the defaults treat the arena as reaching 16 blocks
     * under the altar and 8 blocks above it.
     */
    public static final ModConfigSpec.IntValue SUMMONING_ARENA_WALL_HEIGHT = BUILDER
            .comment("Arena height in Y, from the altar block upward (clamped to world height).")
            .defineInRange("summoningAltarArenaWallHeight", 8, 1, 64);

    /**
     * A value of 0 limits the protected space to the altar level and above. The depth only widens
     * the gameplay checks and does not change where barrier columns start.
     */
    public static final ModConfigSpec.IntValue SUMMONING_ARENA_FLOOR_DEPTH_BELOW_ALTAR = BUILDER
            .comment(
                    "How many blocks below the summoning altar's Y are still treated as inside the arena for break/place rules, soft boundary, and flight (so players cannot mine under the fight floor). Barrier columns still start at the altar Y.")
            .defineInRange("summoningAltarArenaFloorDepthBelowAltar", 16, 0, 64);

    /**
     * With the arena disabled and the defaults, participants are picked within 32 blocks
     * horizontally and a vertical window of 8 + 2 = 10 blocks from wall height plus jump room.
     */
    public static final ModConfigSpec.IntValue SUMMONING_PARTICIPANT_SCAN_RADIUS = BUILDER
            .comment(
                    "When the summoning arena is disabled, ritual completion uses this horizontal radius (torso-centered Euclidean distance from the altar in XZ) plus wall height (+2 jump room in Y) to pick fight participants. When the arena is enabled, participants must already lie inside the arena cylinder (same test as the soft boundary) using summoningAltarArenaRadius instead — this value is ignored.")
            .defineInRange("summoningAltarParticipantScanRadius", 32, 4, 128);

    /**
     * This option only affects what clients draw. It is independent of the barrier flag and sets
     * no server rule.
     */
    public static final ModConfigSpec.BooleanValue SUMMONING_ARENA_VISUAL_ENABLED = BUILDER
            .comment(
                    "Client-only cylinder outline (cyan ring + shell) at the arena radius while the altar boss lives — shows the border without replacing barrier blocks.")
            .define("summoningAltarArenaVisualEnabled", true);

    /**
     * With summoningAltarArenaUseBarrierBlocks off, both this option and the place restriction
     * below have no effect, even when set to true.
     */
    public static final ModConfigSpec.BooleanValue SUMMONING_ARENA_RESTRICT_BREAKS = BUILDER
            .comment(
                    "During an active summoning fight, players cannot break blocks inside the protected arena volume "
                            + "(filled play disk plus the barrier midpoint ring when barrier blocks are on). "
                            + "Only applies when summoningAltarArenaUseBarrierBlocks is true. "
                            + "The altar block is skipped by the restriction handler if the block type still allows breaking.")
            .define("summoningAltarArenaRestrictBreaks", true);

    /**
     * This option follows the same barrier-flag condition as the break restriction above. Its
     * comment mentions only the cylinder and says nothing about the barrier ring.
     */
    public static final ModConfigSpec.BooleanValue SUMMONING_ARENA_RESTRICT_PLACE = BUILDER
            .comment(
                    "During an active summoning fight, players cannot place blocks inside the arena cylinder. "
                            + "Only applies when summoningAltarArenaUseBarrierBlocks is true.")
            .define("summoningAltarArenaRestrictPlace", true);

    /**
     * Unlike the break and place options, the comment here does not tie this option to the barrier
     * flag.
     */
    public static final ModConfigSpec.BooleanValue SUMMONING_ARENA_DISABLE_FLIGHT = BUILDER
            .comment(
                    "During an active summoning fight, creative flight and elytra gliding are disabled while inside the arena cylinder "
                            + "(spectators unaffected).")
            .define("summoningAltarArenaDisableFlight", true);

    /**
     * Off by default, so a summoner reconnecting after a crash keeps the fight going unless an
     * admin opts in.
     */
    public static final ModConfigSpec.BooleanValue SUMMONING_FORFEIT_ON_SUMMONER_RECONNECT = BUILDER
            .comment(
                    "If true, when the ritual starter logs in again while they are still listed as an active participant on disk "
                            + "(e.g. crashed without a clean logout), the boss is killed with no drops/XP and the arena clears. "
                            + "Normal disconnect removes them from the roster so co-op can continue; this only covers stale saves.")
            .define("summoningAltarForfeitOnSummonerReconnect", false);

    /**
     * The default of 2,400 ticks is 2 minutes, and the maximum of 720,000 ticks is 10 hours. A
     * value of 0 means no wait before the altar accepts items again.
     */
    public static final ModConfigSpec.IntValue SUMMONING_COOLDOWN_TICKS = BUILDER
            .comment("Ticks after a fight ends (boss killed, summoner died, or altar removed) before that altar accepts items again.")
            .defineInRange("summoningAltarCooldownTicks", 2400, 0, 720_000);

    /**
     * This must stay below every define call: a field declared after this line would be added to
     * the builder too late to be part of SPEC. The field is package-private, so only code in this
     * package can reach it.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * The private constructor prevents instances; all members are static.
     */
    private Config() {
    }
}
