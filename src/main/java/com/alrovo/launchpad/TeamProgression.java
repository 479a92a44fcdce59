package com.alrovo.launchpad;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamStagesHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * FTB Teams stages tied to launch pad tiers and islands.
 *
 * <p>Stages:
 * <ul>
 *   <li>Launch pad tier stages are added when a pad is upgraded to tier II or III.</li>
 *   <li>Tier I islands grant {@code island_tier1_Y} on arrival.</li>
 *   <li>Tier II/III islands grant both {@code visited_tierX_Y} and {@code island_tierX_Y} on arrival.</li>
 * </ul>
 */
public final class TeamProgression
{
    /** Granted when a launch pad is upgraded to tier II. */
    public static final String STAGE_LAUNCHPAD_TIER_2 = "fsutils:launchpad_tier_2";
    /** Tier I arrival at island X_Y. */
    public static final String STAGE_ISLAND_TIER1_1 = "fsutils:island_tier1_1";
    public static final String STAGE_ISLAND_TIER1_2 = "fsutils:island_tier1_2";
    public static final String STAGE_ISLAND_TIER1_3 = "fsutils:island_tier1_3";
    public static final String STAGE_ISLAND_TIER1_4 = "fsutils:island_tier1_4";
    /** Tier II island-chain stages, granted on arrival. */
    public static final String STAGE_ISLAND_TIER2_1 = "fsutils:island_tier2_1";
    public static final String STAGE_ISLAND_TIER2_2 = "fsutils:island_tier2_2";
    public static final String STAGE_ISLAND_TIER2_3 = "fsutils:island_tier2_3";
    public static final String STAGE_ISLAND_TIER2_4 = "fsutils:island_tier2_4";
    public static final String STAGE_ISLAND_TIER2_5 = "fsutils:island_tier2_5";
    public static final String STAGE_ISLAND_TIER2_6 = "fsutils:island_tier2_6";
    /** Granted when a launch pad is upgraded to tier III. */
    public static final String STAGE_LAUNCHPAD_TIER_3 = "fsutils:launchpad_tier_3";
    /** Tier III island-chain stages, granted on arrival. */
    public static final String STAGE_ISLAND_TIER3_1 = "fsutils:island_tier3_1";
    public static final String STAGE_ISLAND_TIER3_2 = "fsutils:island_tier3_2";
    public static final String STAGE_ISLAND_TIER3_3 = "fsutils:island_tier3_3";
    public static final String STAGE_ISLAND_TIER3_4 = "fsutils:island_tier3_4";
    public static final String STAGE_ISLAND_TIER3_5 = "fsutils:island_tier3_5";
    public static final String STAGE_ISLAND_TIER3_6 = "fsutils:island_tier3_6";

    /** Visit stages for tier II/III islands, granted on arrival. */
    public static final String STAGE_VISITED_TIER2_1 = "fsutils:visited_tier2_1";
    public static final String STAGE_VISITED_TIER2_2 = "fsutils:visited_tier2_2";
    public static final String STAGE_VISITED_TIER2_3 = "fsutils:visited_tier2_3";
    public static final String STAGE_VISITED_TIER2_4 = "fsutils:visited_tier2_4";
    public static final String STAGE_VISITED_TIER2_5 = "fsutils:visited_tier2_5";
    public static final String STAGE_VISITED_TIER2_6 = "fsutils:visited_tier2_6";
    public static final String STAGE_VISITED_TIER3_1 = "fsutils:visited_tier3_1";
    public static final String STAGE_VISITED_TIER3_2 = "fsutils:visited_tier3_2";
    public static final String STAGE_VISITED_TIER3_3 = "fsutils:visited_tier3_3";
    public static final String STAGE_VISITED_TIER3_4 = "fsutils:visited_tier3_4";
    public static final String STAGE_VISITED_TIER3_5 = "fsutils:visited_tier3_5";
    public static final String STAGE_VISITED_TIER3_6 = "fsutils:visited_tier3_6";

    /**
     * Static holder for stage ids and grant helpers; never instantiated.
     */
    private TeamProgression() {}

    /** Stage granted to the team when a member arrives at this island. */
    public static String stageGrantedOnFirstArrival(LaunchIsland island)
    {
        return switch (island)
        {
            case TIER1_1 -> STAGE_ISLAND_TIER1_1;
            case TIER1_2 -> STAGE_ISLAND_TIER1_2;
            case TIER1_3 -> STAGE_ISLAND_TIER1_3;
            case TIER1_4 -> STAGE_ISLAND_TIER1_4;
            case TIER2_1 -> STAGE_VISITED_TIER2_1;
            case TIER2_2 -> STAGE_VISITED_TIER2_2;
            case TIER2_3 -> STAGE_VISITED_TIER2_3;
            case TIER2_4 -> STAGE_VISITED_TIER2_4;
            case TIER2_5 -> STAGE_VISITED_TIER2_5;
            case TIER2_6 -> STAGE_VISITED_TIER2_6;
            case TIER3_1 -> STAGE_VISITED_TIER3_1;
            case TIER3_2 -> STAGE_VISITED_TIER3_2;
            case TIER3_3 -> STAGE_VISITED_TIER3_3;
            case TIER3_4 -> STAGE_VISITED_TIER3_4;
            case TIER3_5 -> STAGE_VISITED_TIER3_5;
            case TIER3_6 -> STAGE_VISITED_TIER3_6;
        };
    }

    /** Called after a launch pad is upgraded with a core. */
    public static void onLaunchPadUpgraded(ServerPlayer player, LaunchPadTier newTier)
    {
        // Without a loaded FTB Teams manager no stage is granted and the call returns quietly.
        if (!FTBTeamsAPI.api().isManagerLoaded()) return;

        // When no team resolves for the player, nothing is granted.
        IslandUnlock.resolveTeamForStages(player).ifPresent(team ->
        {
            if (newTier == LaunchPadTier.TIER_2)
                TeamStagesHelper.addTeamStages(team, List.of(STAGE_LAUNCHPAD_TIER_2));
            else if (newTier == LaunchPadTier.TIER_3)
                TeamStagesHelper.addTeamStages(team, List.of(STAGE_LAUNCHPAD_TIER_3));
        });
    }

    /**
     * Island-chain stage id for a Tier II/III island.
     * Throws for islands without a chain stage.
     */
    public static String stageIslandChainOnVisit(LaunchIsland island)
    {
        return switch (island)
        {
            case TIER2_1 -> STAGE_ISLAND_TIER2_1;
            case TIER2_2 -> STAGE_ISLAND_TIER2_2;
            case TIER2_3 -> STAGE_ISLAND_TIER2_3;
            case TIER2_4 -> STAGE_ISLAND_TIER2_4;
            case TIER2_5 -> STAGE_ISLAND_TIER2_5;
            case TIER2_6 -> STAGE_ISLAND_TIER2_6;
            case TIER3_1 -> STAGE_ISLAND_TIER3_1;
            case TIER3_2 -> STAGE_ISLAND_TIER3_2;
            case TIER3_3 -> STAGE_ISLAND_TIER3_3;
            case TIER3_4 -> STAGE_ISLAND_TIER3_4;
            case TIER3_5 -> STAGE_ISLAND_TIER3_5;
            case TIER3_6 -> STAGE_ISLAND_TIER3_6;
            default -> throw new IllegalArgumentException("No tier-II/III chain stage for " + island);
        };
    }

    /** Grants the arrival stages for {@code island} to the player's team. */
    public static void onPlayerArrivedAtIsland(ServerPlayer player, LaunchIsland island)
    {
        if (!FTBTeamsAPI.api().isManagerLoaded()) return;

        IslandUnlock.resolveTeamForStages(player).ifPresent(team ->
        {
            // Holds at most two ids: the arrival stage plus, for tier II/III islands, the chain
            // stage.
            var stages = new ArrayList<String>(2);
            stages.add(stageGrantedOnFirstArrival(island));

            // Tier II/III islands also grant their island-chain stage.
            if (island.tier() == LaunchPadTier.TIER_2 || island.tier() == LaunchPadTier.TIER_3)
                stages.add(stageIslandChainOnVisit(island));

            // Both stages go to the team in one call. If an island reports tier II or III but has
            // no chain mapping, stageIslandChainOnVisit throws first and neither stage is added.
            TeamStagesHelper.addTeamStages(team, stages);
        });
    }
}
