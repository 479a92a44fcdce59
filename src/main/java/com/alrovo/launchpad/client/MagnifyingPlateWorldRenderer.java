/*
 * Draws focus beams for plates in active fusion during world rendering, after translucent blocks.
 * Each frame it scans block entities within 16 blocks horizontally and 4 vertically of the camera,
 * and skips plates with no fusion ticks left or outside the view frustum. Each remaining plate
 * goes to renderFocusBeam with its pull and facing. The two beam render types are flushed once
 * after the scan.
 */
package com.alrovo.launchpad.client;

import com.alrovo.launchpad.block.entity.MagnifyingPlateBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "fsutils", value = Dist.CLIENT)
public final class MagnifyingPlateWorldRenderer {

    private static final int RADIUS_XZ = 16;
    private static final int RADIUS_Y = 4;

    private MagnifyingPlateWorldRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevelAfterTranslucent(RenderLevelStageEvent event) {
        // The event fires for many stages, and beams are drawn only in this one.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }

        Vec3 cam = event.getCamera().getPosition();
        int ccx = (int) Math.floor(cam.x);
        int ccy = (int) Math.floor(cam.y);
        int ccz = (int) Math.floor(cam.z);

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        long gameTime = level.getGameTime();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        boolean drewAny = false;
        // Inclusive box of 33 by 9 by 33 positions, each of which is looked up every frame.
        BlockPos min = new BlockPos(ccx - RADIUS_XZ, ccy - RADIUS_Y, ccz - RADIUS_XZ);
        BlockPos max = new BlockPos(ccx + RADIUS_XZ, ccy + RADIUS_Y, ccz + RADIUS_XZ);

        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            BlockEntity raw = level.getBlockEntity(pos);
            if (!(raw instanceof MagnifyingPlateBlockEntity be)) {
                continue;
            }

            int fusionRem = be.getFusionTicksRemaining();
            if (fusionRem <= 0) {
                continue;
            }

            // The block's box is grown by 0.4 on each side for the visibility test.
            AABB box = new AABB(pos).inflate(0.4);
            if (!event.getFrustum().isVisible(box)) {
                continue;
            }

            // Same pull formula as render, so the beam fade and the clay slide stay in step.
            float rem = fusionRem - partialTick;
            float pull = 1.0F - Mth.clamp(rem / MagnifyingPlateBlockEntity.CRAFT_ANIM_TICKS, 0.0F, 1.0F);
            float facingYaw = MagnifyingPlateRenderer.facingYawDegrees(be.getBlockState());

            pose.pushPose();
            // This pose stack is relative to the camera, so the block origin is offset by the
            // camera position.
            pose.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
            MagnifyingPlateRenderer.renderFocusBeam(pose, buffer, gameTime, partialTick, pull, facingYaw);
            pose.popPose();

            drewAny = true;
        }

        // Flushes the lightning and lines batches only when at least one beam was queued.
        if (drewAny) {
            buffer.endBatch(RenderType.lightning());
            buffer.endBatch(RenderType.lines());
        }
    }
}
