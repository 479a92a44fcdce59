package com.alrovo.launchpad;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Open-sky test: every block directly above the plate must be air up to the build limit.
 */
public final class MagnifyingSkyAccess {
	private MagnifyingSkyAccess() {
	}

	public static boolean isColumnAirToSky(final Level level, final BlockPos platePos) {
		// Dimensions without skylight always fail.
		if (!level.dimensionType().hasSkyLight()) {
			return false;
		}
		BlockPos.MutableBlockPos mutable = platePos.above().mutable();

		// Checks up to, but not including, the build limit. Any non-air block, even a transparent
		// one, blocks the sky.
		while (mutable.getY() < level.getMaxBuildHeight()) {
			BlockState blockState = level.getBlockState(mutable);
			if (!blockState.isAir()) {
				return false;
			}
			mutable.move(Direction.UP);
		}

		return true;
	}
}
