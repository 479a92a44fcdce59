/*
 * Registers the /fsutils commands, each needing permission level 2. The progressive kills command
 * reads per-progression-id kill counts from overworld saved data, and scaling prints the growth
 * formula and the nearest-player radius. The altar commands read, set or list summoning altar
 * recipe ids. The get and set altar paths apply the same checks in order: the caller is a player,
 * the raycast hits a block within 8 blocks, that block is a summoning altar, and its block entity
 * exists. Handlers return 1 when they report a result and 0 after sending a failure.
 */
package com.alrovo.progressivebosses;

import com.alrovo.launchpad.Config;
import com.alrovo.launchpad.FsUtils;
import com.alrovo.summoningaltar.SummoningAltarRecipes;
import com.alrovo.summoningaltar.block.entity.SummoningAltarBlockEntity;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Subscribed under the fsutils mod id so the static register method receives
 * RegisterCommandsEvent.
 */
@EventBusSubscriber(modid = "fsutils")
public final class ProgressiveBossCommands {
	private ProgressiveBossCommands() {}

	@SubscribeEvent
	public static void register(RegisterCommandsEvent event) {
		// The bare kills node reports only the caller's own progression id; the all child lists
		// every stored id.
		LiteralArgumentBuilder<CommandSourceStack> kills = Commands.literal("kills")
				.requires(s -> s.hasPermission(2))
				.executes(ctx -> {
					Entity entity = ctx.getSource().getEntity();
					if (entity instanceof ServerPlayer sp) {
						// Counts always come from the overworld's saved data, whatever dimension
						// the caller is in, keyed by team id or player UUID.
						sendKillsForId(ctx.getSource(), sp.getServer().overworld(), ProgressionTeamIds.forPlayer(sp), sp.getGameProfile().getName());
						return 1;
					}
					// A console or non-player source reaches here; returning 0 tells Brigadier the
					// command failed.
					ctx.getSource().sendFailure(Component.literal("Run as a player to see your progression id’s kills."));
					return 0;
				})
				.then(Commands.literal("all")
						.executes(ctx -> {
							MinecraftServer server = ctx.getSource().getServer();
							TeamKillSavedData data = TeamKillSavedData.get(server.overworld());
							// Entries print in the returned map's iteration order, grouped by
							// progression id and then entity type.
							Map<UUID, Map<ResourceLocation, Integer>> all = data.copyAllKills();
							if (all.isEmpty()) {
								ctx.getSource().sendSuccess(() -> Component.literal("No kill stats yet."), false);
								return 1;
							}
							ctx.getSource().sendSuccess(() -> Component.literal("FS Utils progressive kills (all progression ids):"), false);
							for (Map.Entry<UUID, Map<ResourceLocation, Integer>> e : all.entrySet()) {
								// Each id gets a human label; without FTB Teams the label only
								// shows the raw UUID.
								String label = resolveTeamLabel(e.getKey());
								ctx.getSource().sendSuccess(() -> Component.literal("  " + label), false);
								for (Map.Entry<ResourceLocation, Integer> k : e.getValue().entrySet()) {
									ResourceLocation id = k.getKey();
									int n = k.getValue();
									ctx.getSource().sendSuccess(() -> Component.literal("    " + id + " = " + n), false);
								}
							}
							return 1;
						}));

		LiteralArgumentBuilder<CommandSourceStack> scaling = Commands.literal("scaling")
				.requires(s -> s.hasPermission(2))
				.executes(ctx -> {
					// Bases come from ProgressiveKillScaling so the message follows them; for
					// example, 16 kills gives HP × 1.07^4 ≈ 1.31 and attack × 1.09^4 ≈ 1.41.
					double h = ProgressiveKillScaling.HEALTH_KILLS_PER_LEVEL_BASE;
					double d = ProgressiveKillScaling.DAMAGE_KILLS_PER_LEVEL_BASE;
					ctx.getSource().sendSuccess(() -> Component.literal(
							"World (nearest player’s team): HP = vanilla × "
									+ h + "^√kills; attack = vanilla × "
									+ d + "^√kills (HP and attack bases rounded to 2 dp). Altar: same with players^(2/3) and weighted kills. Nearest-player radius (blocks): "
									+ Config.PROGRESSIVE_NEAREST_PLAYER_RADIUS.get()
					), false);
					// Informational only; nothing in this handler reads those legacy settings.
					ctx.getSource().sendSuccess(() -> Component.literal(
							"Legacy config progressiveHealthBonusPerKill / progressiveMaxKillsForScaling / datapack progressive_scaling/ are not used for HP (kept for compatibility)."
					), false);
					return 1;
				});

		// The permission check here covers all three altar subcommands.
		LiteralArgumentBuilder<CommandSourceStack> altar = Commands.literal("altar")
				.requires(s -> s.hasPermission(2))
				.then(Commands.literal("get_recipe")
						.executes(ctx -> getLookedAtAltarRecipe(ctx.getSource())))
				.then(Commands.literal("list_recipes")
						.executes(ctx -> listAltarRecipes(ctx.getSource())))
				.then(Commands.literal("set_recipe")
						.then(Commands.argument("id", ResourceLocationArgument.id())
								.executes(ctx -> {
									// Any well-formed id parses here; whether a recipe with that
									// id is loaded is checked inside setLookedAtAltarRecipe.
									ResourceLocation recipeId = ResourceLocationArgument.getId(ctx, "id");
									return setLookedAtAltarRecipe(ctx.getSource(), recipeId);
								})));

		// Resulting tree: /fsutils progressive kills [all], /fsutils progressive scaling, and
		// /fsutils altar get_recipe|list_recipes|set_recipe <id>.
		event.getDispatcher().register(
				Commands.literal("fsutils")
						.then(Commands.literal("progressive")
								.then(kills)
								.then(scaling))
						.then(altar));
	}

	/**
	 * Validates the recipe id before the raycast, so an unknown id fails even when the player is
	 * not looking at an altar.
	 */
	private static int setLookedAtAltarRecipe(CommandSourceStack source, ResourceLocation recipeId) {
		ServerPlayer player;
		try {
			// Non-player sources make this throw, and any exception here becomes the player-only
			// failure message.
			player = source.getPlayerOrException();
		} catch (Exception ex) {
			source.sendFailure(Component.literal("Run this command as a player while looking at a summoning altar."));
			return 0;
		}

		if (SummoningAltarRecipes.get(recipeId).isEmpty()) {
			source.sendFailure(Component.literal("Unknown summoning altar recipe id: " + recipeId + " (add data/<namespace>/summoning_altar_recipes/<id>.json and /reload)."));
			return 0;
		}

		// Raycast reach is 8 blocks with partial tick 0, and fluids are ignored so the ray passes
		// through water to the block behind.
		HitResult hit = player.pick(8.0D, 0.0F, false);
		// A miss still yields a BlockHitResult of type MISS, so the type must be checked as well
		// as the class.
		if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK) {
			source.sendFailure(Component.literal("Look directly at a summoning altar within 8 blocks."));
			return 0;
		}

		ServerLevel level = source.getLevel();
		BlockPos pos = blockHit.getBlockPos();
		// The block state must match the registered altar block; other blocks are rejected before
		// any block entity lookup.
		if (!level.getBlockState(pos).is(FsUtils.SUMMONING_ALTAR.get())) {
			source.sendFailure(Component.literal("Target block is not a summoning altar: " + pos.toShortString()));
			return 0;
		}

		// Null when the position has no altar block entity, which is reported as a separate
		// failure.
		SummoningAltarBlockEntity altar = SummoningAltarBlockEntity.get(level, pos);
		if (altar == null) {
			source.sendFailure(Component.literal("No summoning altar block entity found at: " + pos.toShortString()));
			return 0;
		}

		altar.setRecipeId(recipeId);
		// Passing true lets the server log the change and notify other operators, unlike the
		// read-only commands.
		source.sendSuccess(() -> Component.literal("Summoning altar at " + pos.toShortString() + " now uses recipe: " + recipeId), true);
		return 1;
	}

	/**
	 * Read-only counterpart of setLookedAtAltarRecipe with the same player, raycast and altar
	 * checks but no recipe lookup; the reply is not broadcast.
	 */
	private static int getLookedAtAltarRecipe(CommandSourceStack source) {
		ServerPlayer player;
		try {
			player = source.getPlayerOrException();
		} catch (Exception ex) {
			source.sendFailure(Component.literal("Run this command as a player while looking at a summoning altar."));
			return 0;
		}

		HitResult hit = player.pick(8.0D, 0.0F, false);
		if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK) {
			source.sendFailure(Component.literal("Look directly at a summoning altar within 8 blocks."));
			return 0;
		}

		ServerLevel level = source.getLevel();
		BlockPos pos = blockHit.getBlockPos();
		if (!level.getBlockState(pos).is(FsUtils.SUMMONING_ALTAR.get())) {
			source.sendFailure(Component.literal("Target block is not a summoning altar: " + pos.toShortString()));
			return 0;
		}

		SummoningAltarBlockEntity altar = SummoningAltarBlockEntity.get(level, pos);
		if (altar == null) {
			source.sendFailure(Component.literal("No summoning altar block entity found at: " + pos.toShortString()));
			return 0;
		}

		// Prints whatever id the block entity currently holds, using string concatenation.
		ResourceLocation recipeId = altar.getRecipeId();
		source.sendSuccess(() -> Component.literal("Summoning altar at " + pos.toShortString() + " recipe: " + recipeId), false);
		return 1;
	}

	/**
	 * Ids are sorted by their string form so the listing order stays stable regardless of the
	 * recipe map's order; an empty set is reported as a failure returning 0.
	 */
	private static int listAltarRecipes(CommandSourceStack source) {
		ArrayList<ResourceLocation> ids = new ArrayList<>(SummoningAltarRecipes.all().keySet());
		ids.sort(Comparator.comparing(ResourceLocation::toString));

		if (ids.isEmpty()) {
			source.sendFailure(Component.literal("No summoning altar recipes are currently loaded."));
			return 0;
		}

		source.sendSuccess(() -> Component.literal("Loaded summoning altar recipe ids (" + ids.size() + "):"), false);
		for (ResourceLocation id : ids) {
			source.sendSuccess(() -> Component.literal(" - " + id), false);
		}
		return 1;
	}

	/**
	 * Sends a header naming the player and team label, then one line per entity type, or a single
	 * "(none yet)" line when the bucket is empty.
	 */
	private static void sendKillsForId(CommandSourceStack source, ServerLevel overworld, UUID progressionId, String playerLabel) {
		TeamKillSavedData data = TeamKillSavedData.get(overworld);
		Map<ResourceLocation, Integer> kills = data.getKillsForTeam(progressionId);
		String teamLine = resolveTeamLabel(progressionId);
		source.sendSuccess(() -> Component.literal("Progressive kills for " + playerLabel + " (" + teamLine + "):"), false);
		if (kills.isEmpty()) {
			source.sendSuccess(() -> Component.literal("  (none yet)"), false);
			return;
		}
		for (Map.Entry<ResourceLocation, Integer> e : kills.entrySet()) {
			source.sendSuccess(() -> Component.literal("  " + e.getKey() + " = " + e.getValue()), false);
		}
	}

	/**
	 * Yields one of three labels: FTB Teams not loaded, a known team's short name plus id, or a
	 * solo id, which is a player UUID that FTB Teams does not map to a team.
	 */
	private static String resolveTeamLabel(UUID progressionId) {
		// Checking isManagerLoaded first means getManager is only called once the manager exists.
		if (!FTBTeamsAPI.api().isManagerLoaded()) {
			return "id " + progressionId + " (FTB Teams not loaded)";
		}
		return FTBTeamsAPI.api().getManager()
				.getTeamByID(progressionId)
				.map(t -> "FTB team \"" + t.getShortName() + "\" / " + progressionId)
				.orElseGet(() -> "solo progression id (player UUID) " + progressionId);
	}
}
