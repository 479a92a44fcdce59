package com.alrovo.launchpad;

import net.minecraft.world.level.Level;

/**
 * Solar noon matches vanilla day time 6000; a window is allowed around noon.
 */
public final class SolarTime {
	public static final long DAY_LENGTH = 24_000L;
	public static final long SOLAR_NOON_TICK = 6_000L;
	/** Ticks allowed on either side of solar noon */
	public static final long HALF_WINDOW_TICKS = 1_400L;

	private SolarTime() {
	}

	public static boolean isSolarNoon(final Level level) {
		if (!level.dimensionType().hasSkyLight()) {
			return false;
		}
		// Day time keeps growing across days; the modulo gives the tick within the current day.
		long day = level.getDayTime() % DAY_LENGTH;
		// Example: tick 5,000 is 1,000 from noon, so it falls inside the window of 4,600 to 7,400.
		long d = wrappedDistance(day, SOLAR_NOON_TICK, DAY_LENGTH);
		return d <= HALF_WINDOW_TICKS;
	}

	private static long wrappedDistance(final long t, final long target, final long period) {
		long a = Math.abs(t - target);
		// Takes the shorter way around the day, so tick 23,500 is 6,500 from noon, not 17,500.
		return Math.min(a, period - a);
	}
}
