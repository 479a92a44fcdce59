package com.alrovo.summoningaltar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.util.Mth;

/**
 * Midpoint-circle rings for crisp Minecraft block outlines (shell + “true disk” tests).
 * Outlines up to {@link #MAX_CACHED_RADIUS} are cached; larger radii are computed on demand.
 */
public final class SummoningAltarArenaMinecraftCircle {

	/**
	 * Radii from 1 to this value are precomputed at class load; larger radii rebuild the outline
	 * on every call.
	 */
	private static final int MAX_CACHED_RADIUS = 96;

	private static final List<Set<Long>> OUTLINE_CACHE = new ArrayList<>();

	static {
		// Placeholder at index 0 so that OUTLINE_CACHE.get(r) is the outline for radius r.
		OUTLINE_CACHE.add(Set.of());
		for (int r = 1; r <= MAX_CACHED_RADIUS; r++) {
			OUTLINE_CACHE.add(Collections.unmodifiableSet(computeMidpointOutline(r)));
		}
	}

	private SummoningAltarArenaMinecraftCircle() {
	}

	private static long pack(int dx, int dz) {
		// dz is masked to its low 32 bits so a negative dz cannot sign-extend over dx. For
		// example, pack(-1, -1) gives all 64 bits set, and unpacking with p >> 32 and (int) p
		// restores -1 and -1.
		return (((long) dx) << 32) | ((long) dz & 0xFFFF_FFFFL);
	}

	/**
	 * Integer midpoint circle: one octant is walked from (0, r) until x passes z, and each cell is
	 * mirrored into all eight octants. The set drops the duplicates on the diagonals and axes.
	 */
	private static Set<Long> computeMidpointOutline(int radius) {
		HashSet<Long> set = new HashSet<>();
		int x = 0;
		int z = radius;
		int d = 3 - 2 * radius;
		while (x <= z) {
			plot8(set, x, z);
			if (d < 0) {
				d += 4 * x + 6;
			} else {
				d += 4 * (x - z) + 10;
				z--;
			}
			x++;
		}
		return set;
	}

	private static void plot8(Set<Long> set, int x, int z) {
		add(set, x, z);
		add(set, -x, z);
		add(set, x, -z);
		add(set, -x, -z);
		add(set, z, x);
		add(set, -z, x);
		add(set, z, -x);
		add(set, -z, -x);
	}

	private static void add(Set<Long> set, int dx, int dz) {
		set.add(pack(dx, dz));
	}

	/**
	 * Whether {@code (dx, dz)} is on the midpoint-circle pixel outline for integer radius {@code r} (server block columns).
	 */
	public static boolean isOnOutline(int dx, int dz, int r) {
		if (r < 1) {
			return false;
		}
		if (r <= MAX_CACHED_RADIUS) {
			return OUTLINE_CACHE.get(r).contains(pack(dx, dz));
		}
		// This allocates a new set for each query, so large radii cost O(r) per call.
		return computeMidpointOutline(r).contains(pack(dx, dz));
	}

	/**
	 * Filled disk by Euclidean distance.
	 */
	public static boolean isInFilledDisk(int dx, int dz, int r) {
		long rr = (long) r * r;
		long d2 = (long) dx * dx + (long) dz * dz;
		return d2 <= rr;
	}

	/**
	 * All outline cells for radius {@code r}, ordered by polar angle around the center.
	 * Each entry is {@code {localX, localZ}} (block-center offsets) relative to the altar column.
	 */
	public static List<float[]> outlineRingLocalXZ(int r) {
		if (r < 1) {
			return List.of();
		}
		Set<Long> set = r <= MAX_CACHED_RADIUS ? OUTLINE_CACHE.get(r) : computeMidpointOutline(r);
		List<float[]> withAngle = new ArrayList<>(set.size());
		for (long p : set) {
			int dx = (int) (p >> 32);
			int dz = (int) p;
			// Block-center of the outline column.
			float lx = dx + 0.5f;
			float lz = dz + 0.5f;
			double ang = Math.atan2(dz, dx);
			// The angle rides along as a third element only for sorting and is dropped below.
			withAngle.add(new float[]{lx, lz, (float) ang});
		}
		withAngle.sort(Comparator.comparingDouble(a -> {
			double t = a[2];
			// atan2 returns (-π, π]; negatives are shifted into [0, 2π) so the ring starts on the
			// +x axis and runs toward +z.
			return t < 0 ? t + Mth.TWO_PI : t;
		}));
		List<float[]> out = new ArrayList<>(withAngle.size());
		for (float[] t : withAngle) {
			out.add(new float[]{t[0], t[1]});
		}
		return out;
	}
}
