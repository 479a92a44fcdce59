package com.alrovo.progressivebosses;

import com.alrovo.launchpad.IslandUnlock;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Maps a player to the UUID used as kill-bucket key: FTB team id when they are on a team, otherwise their personal UUID.
 */
public final class ProgressionTeamIds {
	private ProgressionTeamIds() {}

	/**
	 * Team ids and personal UUIDs share one key space in the kill data. Joining or leaving a team
	 * switches which bucket is read and written.
	 */
	public static UUID forPlayer(ServerPlayer player) {
		return IslandUnlock.resolveTeamForStages(player)
				.map(Team::getId)
				.orElseGet(player::getUUID);
	}
}
