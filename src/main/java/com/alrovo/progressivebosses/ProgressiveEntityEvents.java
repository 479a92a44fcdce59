/*
 * Counts kills of tagged mobs per progression id and rescales those mobs' health and attack when
 * they join a server level. A death credited to a real player adds one kill for that mob's type to
 * the player's team or solo bucket in overworld saved data; altar-summoned bosses are skipped. On
 * join, the mob's unscaled base values are saved in its persistent NBT, and the nearest living
 * player within the configured radius is chosen. That player's kill count for the mob's type then
 * sets the new bases. Both handlers do nothing while the progressive-entity config toggle is off.
 */
package com.alrovo.progressivebosses;

import com.alrovo.launchpad.Config;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "fsutils")
public final class ProgressiveEntityEvents {
	/**
	 * Persistent-data flag set the first time a mob is processed, so a mob reloaded from disk is
	 * not scaled a second time.
	 */
	private static final String TAG_SCALED = "fsutils_progressive_scaled";

	private ProgressiveEntityEvents() {}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		if (!Config.PROGRESSIVE_ENTITY_ENABLED.get()) {
			return;
		}
		LivingEntity victim = event.getEntity();
		if (victim.level().isClientSide() || !(victim.level() instanceof ServerLevel serverLevel)) {
			return;
		}
		if (!victim.getType().is(ModEntityTypeTags.PROGRESSIVE_ENTITY)) {
			return;
		}
		// Bosses summoned by the altar do not count toward world progression
		if (victim.getPersistentData().getBoolean("fsutils:summoning_altar_boss")) {
			return;
		}

		ResourceLocation typeKey = BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType());
		if (typeKey == null) {
			return;
		}

		// Kills by fake players are excluded, so only real players advance progression.
		ServerPlayer killer = findCreditingPlayer(event.getSource(), serverLevel);
		if (killer == null || killer instanceof FakePlayer) {
			return;
		}

		UUID progressionId = ProgressionTeamIds.forPlayer(killer);
		// Always written to the overworld, so kills in any dimension share one count per
		// progression id and type.
		TeamKillSavedData.get(serverLevel.getServer().overworld()).addKill(progressionId, typeKey, 1);
	}

	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		if (!Config.PROGRESSIVE_ENTITY_ENABLED.get()) {
			return;
		}
		Entity entity = event.getEntity();
		if (entity.level().isClientSide() || !(entity.level() instanceof ServerLevel serverLevel)) {
			return;
		}
		if (!(entity instanceof LivingEntity living)) {
			return;
		}
		if (!living.getType().is(ModEntityTypeTags.PROGRESSIVE_ENTITY)) {
			return;
		}
		if (living.getPersistentData().getBoolean(TAG_SCALED)) {
			return;
		}

		ResourceLocation typeKey = BuiltInRegistries.ENTITY_TYPE.getKey(living.getType());
		if (typeKey == null) {
			return;
		}

		// The flag is set before the anchor search, so a mob that joins with no player in range is
		// marked and keeps vanilla stats for good.
		living.getPersistentData().putBoolean(TAG_SCALED, true);

		AttributeInstance healthAttr = living.getAttribute(Attributes.MAX_HEALTH);
		if (healthAttr == null) {
			return;
		}
		CompoundTag pd = living.getPersistentData();
		// Saved only once, so later calculations start from the original base rather than an
		// already scaled value.
		if (!pd.contains(ProgressiveKillScaling.VANILLA_BASE_HP_NBT)) {
			pd.putDouble(ProgressiveKillScaling.VANILLA_BASE_HP_NBT, healthAttr.getBaseValue());
		}
		double vanillaHp = pd.getDouble(ProgressiveKillScaling.VANILLA_BASE_HP_NBT);

		AttributeInstance damageAttr = living.getAttribute(Attributes.ATTACK_DAMAGE);
		if (damageAttr != null && !pd.contains(ProgressiveKillScaling.VANILLA_BASE_ATTACK_DAMAGE_NBT)) {
			pd.putDouble(ProgressiveKillScaling.VANILLA_BASE_ATTACK_DAMAGE_NBT, damageAttr.getBaseValue());
		}

		ServerPlayer anchor = findAnchorPlayer(serverLevel, living);
		if (anchor == null) {
			return;
		}

		UUID progressionId = ProgressionTeamIds.forPlayer(anchor);
		// Example: 25 kills gives 1.07^5 ≈ 1.4026, so a vanilla 200 HP becomes 280.51 after
		// rounding.
		int kills = TeamKillSavedData.get(serverLevel.getServer().overworld()).getKills(progressionId, typeKey);
		double healthKillFactor = ProgressiveKillScaling.killFactorFromTotalKills(kills);
		double targetMax = vanillaHp * healthKillFactor;
		// A zero or non-finite target leaves health untouched, and attack scaling is skipped along
		// with it.
		if (targetMax <= 0 || Double.isNaN(targetMax) || Double.isInfinite(targetMax)) {
			return;
		}
		healthAttr.setBaseValue(ProgressiveKillScaling.roundScalingBase(targetMax));
		// Heals to the new maximum; without this the mob would keep its earlier current health.
		living.setHealth(living.getMaxHealth());

		// The stored vanilla value exists only if the mob has an attack damage attribute.
		if (damageAttr != null && pd.contains(ProgressiveKillScaling.VANILLA_BASE_ATTACK_DAMAGE_NBT)) {
			double vanillaDmg = pd.getDouble(ProgressiveKillScaling.VANILLA_BASE_ATTACK_DAMAGE_NBT);
			// Example: 25 kills gives 1.09^5 ≈ 1.5386, so a vanilla 6 attack becomes 9.23.
			double damageKillFactor = ProgressiveKillScaling.killFactorForDamageFromTotalKills(kills);
			double targetDmg = vanillaDmg * damageKillFactor;
			if (!Double.isNaN(targetDmg) && !Double.isInfinite(targetDmg)) {
				damageAttr.setBaseValue(ProgressiveKillScaling.roundScalingBase(targetDmg));
			}
		}
	}

	/**
	 * Credits the player in this order: the causing entity, then the direct entity, then the owner
	 * of a projectile in either position; returns null if none of these is a server player.
	 */
	@Nullable
	private static ServerPlayer findCreditingPlayer(DamageSource source, ServerLevel level) {
		Entity cause = source.getEntity();
		if (cause instanceof ServerPlayer sp) {
			return sp;
		}
		Entity direct = source.getDirectEntity();
		if (direct instanceof ServerPlayer sp) {
			return sp;
		}
		if (direct instanceof Projectile proj && proj.getOwner() instanceof ServerPlayer sp) {
			return sp;
		}
		if (cause instanceof Projectile proj && proj.getOwner() instanceof ServerPlayer sp) {
			return sp;
		}
		return null;
	}

	/**
	 * Returns the closest living player inside a cube extending r blocks from the mob on each
	 * axis, or null if there is none; on equal distances the first found wins.
	 */
	@Nullable
	private static ServerPlayer findAnchorPlayer(ServerLevel level, LivingEntity entity) {
		Vec3 pos = entity.position();
		double r = Config.PROGRESSIVE_NEAREST_PLAYER_RADIUS.get();
		AABB box = new AABB(pos, pos).inflate(r);
		List<ServerPlayer> nearby = level.getEntitiesOfClass(ServerPlayer.class, box, LivingEntity::isAlive);
		ServerPlayer closest = null;
		double best = Double.MAX_VALUE;
		for (ServerPlayer p : nearby) {
			// Squared distance is enough for comparison and avoids a square root.
			double d = p.distanceToSqr(entity);
			if (d < best) {
				best = d;
				closest = p;
			}
		}
		return closest;
	}
}
