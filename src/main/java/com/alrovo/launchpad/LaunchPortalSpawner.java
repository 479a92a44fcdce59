/*
 * Places a two-block launch portal directly above a pad, lower half then upper half, both on the X
 * axis, and returns their positions. Nothing is placed unless both spots are replaceable, so a
 * half portal never appears.
 */
package com.alrovo.launchpad;

import com.alrovo.launchpad.block.LaunchPortalBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.jetbrains.annotations.Nullable;

public final class LaunchPortalSpawner {
	private LaunchPortalSpawner() {
	}

	public record Placement(List<BlockPos> portalBlocks) {
	}

	/**
	 * @return placement result, or null if the two blocks above the pad can't be replaced
	 */
	@Nullable
	public static Placement place(final ServerLevel level, final BlockPos padPos) {
		BlockPos lower = padPos.above();
		BlockPos upper = padPos.above(2);
		BlockState spec = FsUtils.LAUNCH_PORTAL.get()
			.defaultBlockState()
			.setValue(LaunchPortalBlock.AXIS, Direction.Axis.X);
		BlockState lowerState = spec.setValue(LaunchPortalBlock.HALF, DoubleBlockHalf.LOWER);
		BlockState upperState = spec.setValue(LaunchPortalBlock.HALF, DoubleBlockHalf.UPPER);
		// Both spots are checked before either is set, so a solid block two above the pad returns
		// null with the lower spot left untouched.
		if (!level.getBlockState(lower).canBeReplaced() || !level.getBlockState(upper).canBeReplaced()) {
			return null;
		}
		// UPDATE_ALL_IMMEDIATE notifies neighbours, syncs to clients and re-renders immediately.
		level.setBlock(lower, lowerState, Block.UPDATE_ALL_IMMEDIATE);
		level.setBlock(upper, upperState, Block.UPDATE_ALL_IMMEDIATE);
		return new Placement(List.of(lower.immutable(), upper.immutable()));
	}
}
