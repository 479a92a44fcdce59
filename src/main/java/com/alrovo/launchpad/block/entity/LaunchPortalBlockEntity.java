/*
 * A block entity with no state or behaviour of its own, bound to the launch portal block through
 * the LAUNCH_PORTAL_BE type.
 */
package com.alrovo.launchpad.block.entity;

import com.alrovo.launchpad.FsUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class LaunchPortalBlockEntity extends BlockEntity {

    public LaunchPortalBlockEntity(BlockPos pos, BlockState state) {
        super(FsUtils.LAUNCH_PORTAL_BE.get(), pos, state);
    }
}
