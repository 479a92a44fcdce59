/*
 * Draws summoning-altar arena boundaries in the world and resets the arena HUD on the client. On
 * login it clears the overlay's static HUD state. Once per frame, in the after-translucent-blocks
 * stage, it reads the positions from the visual registry snapshot and gets each position's altar
 * block entity. It places the pose at that altar's corner and hands the synced radius and height
 * to the cylinder renderer. It then flushes the two render types that renderer writes to.
 */
package com.alrovo.summoningaltar.client;

import com.alrovo.summoningaltar.SummoningAltarArenaVisualRegistry;
import com.alrovo.summoningaltar.block.entity.SummoningAltarBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "fsutils", value = Dist.CLIENT)
public final class SummoningAltarArenaClientEvents {
	private SummoningAltarArenaClientEvents() {
	}

	@SubscribeEvent
	public static void onClientLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
		// The overlay keeps its state in static fields, so a battler list or countdown from an
		// earlier server or world would otherwise stay on screen until the first new HUD payload
		// arrives.
		SummoningAltarArenaOverlay.clearHud();
	}

	/**
	 * Draws the arena cylinder of every altar in the visual registry, with its synced radius and
	 * height, after translucent blocks.
	 */
	@SubscribeEvent
	public static void onRenderLevelAfterTranslucent(RenderLevelStageEvent event) {
		// The event fires once for each stage, so filtering to a single stage keeps the cylinders
		// from being drawn several times in one frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		if (level == null) {
			return;
		}
		Vec3 cam = event.getCamera().getPosition();
		PoseStack pose = event.getPoseStack();
		MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
		boolean drewAny = false;
		for (BlockPos pos : SummoningAltarArenaVisualRegistry.snapshot(level)) {
			// Registry positions whose block entity is missing or is not an altar are skipped
			// quietly.
			if (!(level.getBlockEntity(pos) instanceof SummoningAltarBlockEntity altar)) {
				continue;
			}
			// The pose is relative to the camera, so each altar is offset by the camera position.
			pose.pushPose();
			pose.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
			SummoningAltarArenaCylinderRenderer.render(level, pos, pose, buffer,
				altar.getClientArenaCylinderRadius(), altar.getClientArenaCylinderHeight());
			pose.popPose();
			drewAny = true;
		}
		// Flushing here draws the geometry in this stage instead of with some later batch. The
		// translucent wall quads go first, then the lines. Nothing is flushed when no altar drew.
		if (drewAny) {
			buffer.endBatch(RenderType.debugQuads());
			buffer.endBatch(RenderType.lines());
		}
	}
}
