/*
 * Holds one open launch portal: its level, the pad it came from, the destination island, the
 * portal block positions and the fuel to give back. The constructor stores an immutable pad
 * position and copies the block list and fuel stack, so later changes by the caller don't reach
 * the session. Callers use it to clear the portal blocks, return the fuel to the pad's fuel
 * handler, or send a player to the island's destination.
 */
package com.alrovo.launchpad;

import com.alrovo.launchpad.block.entity.LaunchPadBlockEntity;
import com.google.common.collect.ImmutableList;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public final class LaunchPortalSession {
	private final ServerLevel serverLevel;
	private final BlockPos padPos;
	private final LaunchIsland island;
	private final ImmutableList<BlockPos> portalBlocks;
	private final ItemStack fuelRefund;

	public LaunchPortalSession(
		final ServerLevel serverLevel,
		final BlockPos padPos,
		final LaunchIsland island,
		final List<BlockPos> portalBlocks,
		final ItemStack fuelRefund)
	{
		this.serverLevel = serverLevel;
		this.padPos = padPos.immutable();
		this.island = island;
		this.portalBlocks = ImmutableList.copyOf(portalBlocks);
		this.fuelRefund = fuelRefund.copy();
	}

	public BlockPos getPadPos() {
		return this.padPos;
	}

	public ServerLevel getLevel() {
		return this.serverLevel;
	}

	public List<BlockPos> getPortalBlocks() {
		return this.portalBlocks;
	}

	public void teleportPlayer(final ServerPlayer player) {
		TeamProgression.onPlayerArrivedAtIsland(player, this.island);
		BlockPos d = IslandDestinations.blockPos(this.island);
		// Adding 0.5 to X and Z centres the player on the destination block; Y stays at the
		// block's base, and the player's facing is kept.
		player.teleportTo(
			this.serverLevel,
			d.getX() + 0.5,
			d.getY(),
			d.getZ() + 0.5,
			player.getYRot(),
			player.getXRot());
		this.serverLevel.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
		player.sendSystemMessage(Component.translatable("message.fsutils.launch_pad.teleported"));
	}

	public void clearPortalBlocksOnly() {
		for (BlockPos bp : this.portalBlocks) {
			// UPDATE_ALL notifies neighbours and syncs to clients.
			this.serverLevel.setBlock(bp, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		}
	}

	public void refundFuelToLaunchPad() {
		if (this.fuelRefund.isEmpty()) {
			return;
		}
		BlockEntity be = this.serverLevel.getBlockEntity(this.padPos);
		// If the block entity at the pad is gone or of another type, no fuel is returned.
		if (be instanceof LaunchPadBlockEntity lp) {
			// A copy is inserted so the stored refund stays intact; anything the handler cannot
			// take is dropped just above the pad, not lost.
			ItemStack remainder = ItemHandlerHelper.insertItem(lp.getFuel(), this.fuelRefund.copy(), false);
			if (!remainder.isEmpty()) {
				Containers.dropItemStack(
					this.serverLevel,
					this.padPos.getX() + 0.5,
					this.padPos.getY() + 1.0,
					this.padPos.getZ() + 0.5,
					remainder);
			}
			lp.setChanged();
		}
	}
}
