/*
 * Works out which launch islands a player may travel to, using team stages from the teams library.
 * The team comes from the player's current team or, failing that, the known-player record, and a
 * player team is swapped for its effective team when that one is valid. Each island needs the
 * stage of the island before it, each tier's first island above tier 1 needs a launch-pad tier
 * stage, and the first island is always open. Results come as a yes/no per island or as a bitmask
 * over island indices.
 */
package com.alrovo.launchpad;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.ftb.mods.ftbteams.api.TeamStagesHelper;
import dev.ftb.mods.ftbteams.data.AbstractTeam;
import dev.ftb.mods.ftbteams.data.PlayerTeam;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

public final class IslandUnlock {
	private IslandUnlock() {
	}

	/**
	 * Team used for stage checks: the player's current team, or else the entry recorded in
	 * {@link dev.ftb.mods.ftbteams.api.TeamManager#getKnownPlayerTeams()}, resolved to its effective team.
	 */
	public static Optional<Team> resolveTeamForStages(ServerPlayer player) {
		if (!FTBTeamsAPI.api().isManagerLoaded()) {
			return Optional.empty();
		}
		TeamManager manager = FTBTeamsAPI.api().getManager();
		Optional<Team> fromManager = manager.getTeamForPlayer(player);
		if (fromManager.isPresent()) {
			return Optional.of(teamForStageChecks(fromManager.get()));
		}
		Team recorded = manager.getKnownPlayerTeams().get(player.getUUID());
		return recorded != null ? Optional.of(teamForStageChecks(recorded)) : Optional.empty();
	}

	/**
	 * A player team with a valid effective team is replaced by it; otherwise, including when the
	 * effective team is null, the given team is used as is.
	 */
	private static Team teamForStageChecks(Team team) {
		if (team instanceof PlayerTeam pt) {
			AbstractTeam eff = pt.getEffectiveTeam();
			if (eff != null && eff.isValid()) {
				return eff;
			}
		}
		return team;
	}

	public static boolean isUnlocked(ServerPlayer player, LaunchIsland island) {
		if (!FTBTeamsAPI.api().isManagerLoaded()) {
			return island == LaunchIsland.TIER1_1;
		}
		if (island == LaunchIsland.TIER1_1) {
			return true;
		}
		return IslandUnlock.resolveTeamForStages(player)
			.map(team -> teamCanAccessIsland(team, island))
			.orElse(false);
	}

	private static boolean teamCanAccessIsland(Team team, LaunchIsland island) {
		return switch (island) {
			case TIER1_1 -> true;
			case TIER1_2 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier1_1");
			case TIER1_3 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier1_2");
			case TIER1_4 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier1_3");
			// The first island of tier 2 is gated by the launch-pad tier stage, not by the last
			// tier 1 island.
			case TIER2_1 -> TeamStagesHelper.hasTeamStage(team, "fsutils:launchpad_tier_2");
			case TIER2_2 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier2_1");
			case TIER2_3 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier2_2");
			case TIER2_4 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier2_3");
			case TIER2_5 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier2_4");
			case TIER2_6 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier2_5");
			case TIER3_1 -> TeamStagesHelper.hasTeamStage(team, "fsutils:launchpad_tier_3");
			case TIER3_2 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier3_1");
			case TIER3_3 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier3_2");
			case TIER3_4 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier3_3");
			case TIER3_5 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier3_4");
			case TIER3_6 -> TeamStagesHelper.hasTeamStage(team, "fsutils:island_tier3_5");
		};
	}

	public static int computeUnlockMask(ServerPlayer player) {
		if (!FTBTeamsAPI.api().isManagerLoaded()) {
			// Bit i is set when the island with index i is unlocked; with no manager only bit 0 is
			// set, giving 1.
			return 1 << LaunchIsland.TIER1_1.index();
		}
		Optional<Team> resolved = IslandUnlock.resolveTeamForStages(player);
		int mask = 0;
		for (LaunchIsland island : LaunchIsland.VALUES) {
			if (island == LaunchIsland.TIER1_1) {
				mask |= 1 << island.index();
				continue;
			}
			// Without a team, only the first island's bit is set; a team holding only the first
			// island's stage yields bits 0 and 1, a mask of 3.
			if (resolved.isPresent() && teamCanAccessIsland(resolved.get(), island)) {
				mask |= 1 << island.index();
			}
		}
		return mask;
	}
}
