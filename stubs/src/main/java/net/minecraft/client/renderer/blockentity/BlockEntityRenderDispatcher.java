// Stand-in for Minecraft's block entity render dispatcher (host stand-in).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        BlockEntityType<?> type = blockEntity.getType();
        BlockEntityRenderer<?> r = renderers.get(type);
        // Renderers are built on first use for each type; the game builds them all on resource
        // reload.
        if (r == null) {
            BlockEntityRendererProvider<?> p = BlockEntityRenderers.get(type);
            if (p == null) {
                return null;
            }
            r = p.create(new BlockEntityRendererProvider.Context());
            renderers.put(type, r);
        }
        return (BlockEntityRenderer<E>) r;
    }

    /** Draws the block entity with the pose at its block corner (the caller translates the pose). */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack,
                                               MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> r = getRenderer(blockEntity);
        // No view-distance check against the camera is made here, unlike the game's dispatcher.
        if (r == null || blockEntity.getLevel() == null) {
            return;
        }
        int light = LevelRenderer.getLightColor(blockEntity.getLevel(), blockEntity.getBlockPos());
        r.render(blockEntity, partialTick, poseStack, bufferSource, light, OverlayTexture.NO_OVERLAY);
    }
}
