package com.alrovo.progressivebosses;

/**
 * Progressive entity scaling from kills vs vanilla base:
 * {@code HealthKillFactor = 1.07^√(totalKills)},
 * {@code DamageKillFactor = 1.09^√(totalKills)}.
 * Scaled bases are <b>rounded to 2 decimals</b> (halves up: {@code floor(x*100+0.5)/100}).
 */
public final class ProgressiveKillScaling {
	/** Per-level base for health growth: vanilla × base^√kills. */
	public static final double HEALTH_KILLS_PER_LEVEL_BASE = 1.07D;
	/** Per-level base for attack growth: vanilla × base^√kills. */
	public static final double DAMAGE_KILLS_PER_LEVEL_BASE = 1.09D;
	/**
	 * Keys in the entity's persistent data that hold its pre-scaling bases.
	 */
	public static final String VANILLA_BASE_HP_NBT = "fsutils:progressive_vanilla_base_hp";
	public static final String VANILLA_BASE_ATTACK_DAMAGE_NBT = "fsutils:progressive_vanilla_base_attack_damage";
	private ProgressiveKillScaling() {}

	/**
	 * Multiplier on max HP. Vanilla (1.0) when kills ≤ 0.
	 *
	 * @param totalKills FTB team or solo (player UUID) progression total for that world entity id
	 */
	public static double killFactorFromTotalKills(long totalKills) {
		return killFactor(totalKills, HEALTH_KILLS_PER_LEVEL_BASE);
	}

	/** Multiplier on attack damage. Vanilla (1.0) when kills ≤ 0. */
	public static double killFactorForDamageFromTotalKills(long totalKills) {
		return killFactor(totalKills, DAMAGE_KILLS_PER_LEVEL_BASE);
	}

	private static double killFactor(long totalKills, double perLevelBase) {
		// Zero or negative kills give exactly 1.0, so the stats stay vanilla.
		if (totalKills <= 0) {
			return 1.0D;
		}
		// Example with 25 kills: √25 = 5. 1.07^5 ≈ 1.4026, so 20 HP becomes 28.05. 1.09^5 ≈
		// 1.5386, so 3 damage becomes 4.62.
		return Math.pow(perLevelBase, Math.sqrt(totalKills));
	}

	/**
	 * Rounds a computed scaling result to 2 decimals (halves round up); NaN and infinite values are returned unchanged.
	 */
	public static double roundScalingBase(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		// Math.round rounds halves up. Products beyond the long range saturate at Long.MAX_VALUE
		// or MIN_VALUE before dividing.
		return Math.round(value * 100D) / 100D;
	}

}
