/*
 * Scales a summoned boss's max health and attack damage from how many players take part and how
 * many kills their progression teams already have of that entity type, and credits one kill per
 * team when the boss dies. Both methods read the same TeamKillSavedData from the overworld, so
 * kills credited by creditTeamKillsForBossDeath raise the scaling of later summons of that type.
 * Either method does nothing when the progressive config toggle is off or the entity type lacks
 * the progressive tag. The health pass keeps the original base values in the boss's persistent
 * data, so calling it again rescales from those values.
 */
package com.alrovo.summoningaltar;

import com.alrovo.launchpad.Config;
import com.alrovo.launchpad.FsUtils;
import com.alrovo.progressivebosses.ModEntityTypeTags;
import com.alrovo.progressivebosses.ProgressionTeamIds;
import com.alrovo.progressivebosses.ProgressiveKillScaling;
import com.alrovo.progressivebosses.TeamKillSavedData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class SummoningAltarArenaProgressive {

	/** Player count scaling: (players)^(2/3). */
	private static final double PLAYER_COUNT_EXPONENT = 2.0 / 3.0;

	private SummoningAltarArenaProgressive() {
	}

	/**
	 * Applies kill- and player-count-based scaling to a summoned boss.
	 */
	public static void applySummoningBossHealth(ServerLevel level, LivingEntity boss, List<UUID> participantPlayerIds) {
		if (!Config.PROGRESSIVE_ENTITY_ENABLED.get()) return;
		if (!boss.getType().is(ModEntityTypeTags.PROGRESSIVE_ENTITY)) return;
		ResourceLocation typeKey = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType());
		if (typeKey == null) return;

		AttributeInstance healthAttr = boss.getAttribute(Attributes.MAX_HEALTH);
		if (healthAttr == null) return;

		// Remove previous mod modifiers so we always start from base
		healthAttr.removeModifier(FsUtils.id("progressive_health_scaling"));
		AttributeInstance damageAttr = boss.getAttribute(Attributes.ATTACK_DAMAGE);
		if (damageAttr != null) damageAttr.removeModifier(FsUtils.id("progressive_attack_damage_scaling"));

		CompoundTag pd = boss.getPersistentData();
		double baseMax = healthAttr.getBaseValue();
		// A stored vanilla base takes precedence because setBaseValue below overwrites the live
		// base. Reading getBaseValue on a second call would scale an already scaled value, so the
		// first call stores it.
		if (pd.contains("fsutils:progressive_vanilla_base_hp")) {
			baseMax = pd.getDouble("fsutils:progressive_vanilla_base_hp");
		} else {
			pd.putDouble("fsutils:progressive_vanilla_base_hp", baseMax);
		}

		TeamKillSavedData kills = TeamKillSavedData.get(level.getServer().overworld());
		MinecraftServer server = level.getServer();
		// Null and nil UUIDs are dropped, so they neither add to the player count nor pick up
		// kills.
		List<UUID> validParticipants = new ArrayList<>();
		for (UUID pid : participantPlayerIds) {
			if (pid == null || pid.equals(Util.NIL_UUID)) continue;
			validParticipants.add(pid);
		}

		Map<UUID, Integer> playersPerTeam = new HashMap<>();
		for (UUID pid : validParticipants) {
			ServerPlayer p = server.getPlayerList().getPlayer(pid);
			// An offline participant has no player object, so their own UUID stands in as the team
			// key.
			UUID progressionId = (p != null) ? ProgressionTeamIds.forPlayer(p) : pid;
			playersPerTeam.merge(progressionId, 1, Integer::sum);
		}
		// At least 1, so an empty or all-invalid list gives a player factor of 1 rather than 0.
		int playerCount = Math.max(1, validParticipants.size());

		// Each team's kills count once per participant on that team: two players from a team with
		// 5 kills plus one player from a team with 2 kills gives 2*5 + 1*2 = 12.
		long weightedKills = 0;
		for (Map.Entry<UUID, Integer> e : playersPerTeam.entrySet()) {
			int teamKills = kills.getKills(e.getKey(), typeKey);
			weightedKills += (long) e.getValue() * teamKills;
		}

		// Grows slower than linearly: 8 players give 8^(2/3) = 4 times the base.
		double playerFactor = Math.pow(playerCount, PLAYER_COUNT_EXPONENT);
		double healthKillFactor = ProgressiveKillScaling.killFactorFromTotalKills(weightedKills);
		double targetMax = baseMax * playerFactor * healthKillFactor;
		healthAttr.setBaseValue(ProgressiveKillScaling.roundScalingBase(targetMax));
		// Refills the boss to the new maximum so it starts the fight at full scaled health.
		boss.setHealth(boss.getMaxHealth());

		if (damageAttr != null) {
			// As with health, the damage base is stored only on the first call and reused
			// afterwards.
			if (!pd.contains("fsutils:progressive_vanilla_base_attack_damage")) {
				pd.putDouble("fsutils:progressive_vanilla_base_attack_damage", damageAttr.getBaseValue());
			}
			double baseDmg = pd.getDouble("fsutils:progressive_vanilla_base_attack_damage");
			double damageKillFactor = ProgressiveKillScaling.killFactorForDamageFromTotalKills(weightedKills);
			double targetDmg = baseDmg * playerFactor * damageKillFactor;
			// A non-finite result leaves the attack damage at whatever the earlier steps set.
			if (!Double.isNaN(targetDmg) && !Double.isInfinite(targetDmg)) {
				damageAttr.setBaseValue(ProgressiveKillScaling.roundScalingBase(targetDmg));
			}
		}
	}

	/** Call when boss dies to credit kills to all participating teams. */
	public static void creditTeamKillsForBossDeath(ServerLevel level, LivingEntity boss, SummoningAltarFightHandler.ActiveFight fight) {
		if (!Config.PROGRESSIVE_ENTITY_ENABLED.get()) return;
		if (!boss.getType().is(ModEntityTypeTags.PROGRESSIVE_ENTITY)) return;
		ResourceLocation typeKey = BuiltInRegistries.ENTITY_TYPE.getKey(boss.getType());
		if (typeKey == null) return;

		TeamKillSavedData data = TeamKillSavedData.get(level.getServer().overworld());
		MinecraftServer server = level.getServer();
		Set<UUID> credited = new HashSet<>();
		for (UUID pid : fight.participantMap().keySet()) {
			if (pid == null || pid.equals(Util.NIL_UUID)) continue;
			ServerPlayer p = server.getPlayerList().getPlayer(pid);
			UUID progressionId = (p != null) ? ProgressionTeamIds.forPlayer(p) : pid;
			// The set holds team keys, so a team with several participants gains one kill, not one
			// per member.
			if (!credited.add(progressionId)) continue;
			data.addKill(progressionId, typeKey, 1);
		}
	}
}
