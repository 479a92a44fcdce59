/*
 * Decides, per island tier, which item stacks count as launch fuel, how many a launch costs and
 * which translation key labels the fuel in the GUI. The cost comes from config per tier and drops
 * to zero once the player's resolved team holds the island's first-arrival stage, while the
 * display count always shows the config value.
 */
package com.alrovo.launchpad;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamStagesHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class IslandFuel {
	private IslandFuel() {
	}

	public static boolean isValidFuel(ItemStack stack, LaunchIsland island) {
		return switch (island.tier()) {
			// Tier 1 accepts either the mod's fuel tag or any log, so matching either tag is
			// enough.
			case TIER_1 -> stack.is(ModTags.TIER0_LAUNCH_FUEL) || stack.is(ItemTags.LOGS);
			case TIER_2 -> stack.is(Items.GOLD_INGOT);
			case TIER_3 -> stack.is(Items.DIAMOND);
		};
	}

	public static int baseFuelCount(LaunchIsland island) {
		return switch (island.tier()) {
			case TIER_1 -> Config.ISLAND_TIER1_FUEL_COUNT.get();
			case TIER_2 -> Config.ISLAND_TIER2_FUEL_COUNT.get();
			case TIER_3 -> Config.ISLAND_TIER3_FUEL_COUNT.get();
		};
	}

	/**
	 * Fuel needed to launch; drops to 0 once the player's team has the island's
	 * first-arrival stage.
	 */
	public static int requiredCount(LaunchIsland island, ServerPlayer player) {
		// Without a loaded team manager no stage can be checked, so the full config cost applies;
		// a player with no resolvable team also pays the full cost.
		if (!FTBTeamsAPI.api().isManagerLoaded()) {
			return baseFuelCount(island);
		}
		return IslandUnlock.resolveTeamForStages(player)
			.map(team -> TeamStagesHelper.hasTeamStage(team, TeamProgression.stageGrantedOnFirstArrival(island)) ? 0 : baseFuelCount(island))
			.orElse(baseFuelCount(island));
	}

	/** Count shown in the GUI (full base cost). */
	public static int requiredCountForDisplay(LaunchIsland island) {
		return baseFuelCount(island);
	}

	public static String fuelLabelKey(LaunchIsland island) {
		return switch (island.tier()) {
			case TIER_1 -> "gui.fsutils.launch_pad.fuel.logs";
			case TIER_2 -> "gui.fsutils.launch_pad.fuel.gold";
			case TIER_3 -> "gui.fsutils.launch_pad.fuel.diamond";
		};
	}
}
