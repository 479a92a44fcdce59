package com.alrovo.launchpad.client;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.launchpad.block.LaunchPortalBlock;
import com.alrovo.launchpad.block.entity.LaunchPortalBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.joml.Matrix4f;

/**
 * Renders a translucent portal body above the lower launch plate half.
 *
 * Uses {@code RenderType.entityTranslucent(texture)} so the portal body has:
 *   – correct world-space depth (proper occlusion by terrain)
 *   – colour-tintable vertex colours per frame
 *   – natural alpha blending over whatever is behind it
 *
 * Submitted geometry:
 *   – a six-faced translucent body
 *   – two faint tinted overlays on the front and back faces
 *   – contour lines along all twelve edges
 */
public final class LaunchPortalRenderer implements BlockEntityRenderer<LaunchPortalBlockEntity> {

    /**
     * Sampled by the body and tint quads; their vertex colours and alpha supply all of the visible
     * colour.
     */
    private static final ResourceLocation PORTAL_TEXTURE =
            FsUtils.id("textures/block/magnifying_plate/transparent_white.png");

    /**
     * Body size in blocks. Only WIDTH and DEPTH feed the extents; the vertical span is fixed by
     * minY and maxY below.
     */
    private static final float WIDTH  = 1.0f;
    private static final float HEIGHT = 2.0f;
    private static final float DEPTH  = 0.16f;

    // ── Warm orange contour line colour ─────────
    private static final float LINE_R = 1.00f, LINE_G = 0.78f, LINE_B = 0.30f;
    /**
     * Peak vertical offset in blocks, so the body drifts between -0.05 and +0.05.
     */
    private static final float BOB_AMPLITUDE = 0.05f;

    public LaunchPortalRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(LaunchPortalBlockEntity be, float partialTick,
                       PoseStack pose, MultiBufferSource buffer,
                       int packedLight, int packedOverlay) {
        BlockState state = be.getBlockState();
        // Only the lower half draws, so a two-high portal is submitted once. The upper half and
        // states without HALF draw nothing.
        if (!state.hasProperty(LaunchPortalBlock.HALF)) return;
        if (state.getValue(LaunchPortalBlock.HALF) != DoubleBlockHalf.LOWER) return;
        // Without a level the clock reads 0 and the animation stays at its starting phase.
        long gameTime = be.getLevel() != null ? be.getLevel().getGameTime() : 0L;
        // World-space block centre, used only to aim the body at the player; the drawing itself
        // stays in block-local space.
        renderPortalGeometry(state.getValue(LaunchPortalBlock.AXIS), gameTime, partialTick, pose, buffer,
                be.getBlockPos().getX() + 0.5,
                be.getBlockPos().getZ() + 0.5);
    }

    public static RenderType portalRenderType() {
        return RenderType.entityTranslucent(PORTAL_TEXTURE);
    }

    /** Line RenderType for contour lines (standard world-space line type). */
    public static RenderType portalGlowRenderType() {
        return RenderType.lines();
    }

    /**
     * @param axis        axis of the portal block (not used by the geometry)
     * @param gameTime    level.getGameTime() for the pulse and bob animation
     * @param partialTick partial tick for smooth timing
     */
    public static void renderPortalGeometry(Direction.Axis axis, long gameTime, float partialTick,
                                            PoseStack pose, MultiBufferSource buffer,
                                            double worldCenterX, double worldCenterZ) {
        // Full block and sky light, so the portal looks the same in darkness as in daylight.
        int light = LightTexture.FULL_BRIGHT;
        float ageInTicks = gameTime + partialTick;
        float phase = ageInTicks * 0.03f;
        // pulse runs 0..1 at 0.03*0.55 = 0.0165 rad per tick, a period of about 381 ticks (about
        // 19 s).
        float pulse = 0.5f + 0.5f * Mth.sin(phase * 0.55f);
        // Alpha therefore stays between 0.62 and 0.72.
        float interiorAlpha = 0.62f + 0.10f * pulse;
        // Bob period is 2π/0.09, about 70 ticks.
        float bob = Mth.sin(ageInTicks * 0.09f) * BOB_AMPLITUDE;
        float yawToLocalPlayer = computeYawToLocalPlayer(worldCenterX, worldCenterZ);

        // Must stay paired with popPose at the end, or the translate and rotation leak into later
        // block entity rendering.
        pose.pushPose();
        // Center-matched dolly: movement is symmetric around the block center.
        pose.translate(0.5, bob, 0.5);
        // Rotate as one body around local +Y, so both ends move in synchronized phase.
        pose.mulPose(Axis.YP.rotationDegrees(yawToLocalPlayer));

        // Extents in the rotated frame are X ±0.5 and Z ±0.08. Y runs from -0.35 to 1.65, which is
        // 2.0 tall and matches HEIGHT, before bob is added.
        float minX = -WIDTH / 2f;
        float maxX =  WIDTH / 2f;
        float minY = -0.35f;
        float maxY = 1.65f;
        float minZ = -DEPTH  / 2f;
        float maxZ =  DEPTH  / 2f;

        // ── Six-face solid body (1×2 with thin depth), sampling transparent_white ──
        VertexConsumer faces = buffer.getBuffer(portalRenderType());
        // Keep the fill colors subdued so the contours remain the focus.
        float fr = 0.06f, fg = 0.05f, fb = 0.08f;
        // +Z face
        addFaceQuad(faces, pose, light,
            minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ,
            0f, 0f, 1f, fr, fg, fb, interiorAlpha);
        // -Z face
        addFaceQuad(faces, pose, light,
            maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ,
            0f, 0f, -1f, fr, fg, fb, interiorAlpha);
        // -X face
        addFaceQuad(faces, pose, light,
            minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ,
            -1f, 0f, 0f, fr, fg, fb, interiorAlpha);
        // +X face
        addFaceQuad(faces, pose, light,
            maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ,
            1f, 0f, 0f, fr, fg, fb, interiorAlpha);
        // top face
        addFaceQuad(faces, pose, light,
            minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ,
            0f, 1f, 0f, fr, fg, fb, interiorAlpha);
        // bottom face
        addFaceQuad(faces, pose, light,
            minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ,
            0f, -1f, 0f, fr, fg, fb, interiorAlpha);

        // Faint pulsing warm tint on front/back only.
        float tint = 0.06f + 0.06f * pulse;
        // Slight push-out keeps the tint from z-fighting with the body faces.
        addFaceQuad(faces, pose, light,
            minX, minY, maxZ + 0.0002f, maxX, minY, maxZ + 0.0002f, maxX, maxY, maxZ + 0.0002f, minX, maxY, maxZ + 0.0002f,
            0f, 0f, 1f, 1f, 0.65f, 0.20f, tint);
        // Mirror of the front tint. Vertex order is reversed so it winds the same way when seen
        // from -Z.
        addFaceQuad(faces, pose, light,
            maxX, minY, minZ - 0.0002f, minX, minY, minZ - 0.0002f, minX, maxY, minZ - 0.0002f, maxX, maxY, minZ - 0.0002f,
            0f, 0f, -1f, 1f, 0.65f, 0.20f, tint);

        // ── Contour lines ───────────────
        VertexConsumer lines = buffer.getBuffer(RenderType.lines());
        // +Z face boundary
        addLine(lines, pose, minX, maxY, maxZ, maxX, maxY, maxZ, 1f, 0f, 0f);
        // For the lines render type the normal carries the segment direction: (1,0,0) for X edges,
        // (0,1,0) for vertical edges, (0,0,1) for depth edges.
        addLine(lines, pose, minX, minY, maxZ, maxX, minY, maxZ, 1f, 0f, 0f);
        addLine(lines, pose, minX, minY, maxZ, minX, maxY, maxZ, 0f, 1f, 0f);
        addLine(lines, pose, maxX, minY, maxZ, maxX, maxY, maxZ, 0f, 1f, 0f);

        // -Z face boundary
        addLine(lines, pose, minX, maxY, minZ, maxX, maxY, minZ, 1f, 0f, 0f);
        addLine(lines, pose, minX, minY, minZ, maxX, minY, minZ, 1f, 0f, 0f);
        addLine(lines, pose, minX, minY, minZ, minX, maxY, minZ, 0f, 1f, 0f);
        addLine(lines, pose, maxX, minY, minZ, maxX, maxY, minZ, 0f, 1f, 0f);

        // Connect front/back along depth (Z) to keep full 3D contour
        addLine(lines, pose, minX, minY, minZ, minX, minY, maxZ, 0f, 0f, 1f);
        addLine(lines, pose, maxX, minY, minZ, maxX, minY, maxZ, 0f, 0f, 1f);
        addLine(lines, pose, minX, maxY, minZ, minX, maxY, maxZ, 0f, 0f, 1f);
        addLine(lines, pose, maxX, maxY, minZ, maxX, maxY, maxZ, 0f, 0f, 1f);

        pose.popPose();
    }

    /**
     * Yaw in degrees about +Y. A player straight along +Z gives atan2(0, 1) = 0, so the +Z face
     * already points at them. A player along +X gives 90°, turning +Z toward +X. Height difference
     * is ignored.
     */
    private static float computeYawToLocalPlayer(double worldCenterX, double worldCenterZ) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            // Fallback faces the camera when there is no player.
            Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
            // With no player, fall back to the negated camera yaw.
            return -camera.getYRot();
        }

        // Yaw toward the local player so the portal faces them.
        double dx = player.getX() - worldCenterX;
        double dz = player.getZ() - worldCenterZ;
        return (float) (Mth.atan2(dx, dz) * Mth.RAD_TO_DEG);
    }

    /** Adds a Quad: v0→v1 bottom-left→bottom-right, v2 top-right, v3 top-left. */
    private static void addFaceQuad(VertexConsumer consumer, PoseStack pose, int light,
            float ax, float ay, float az,
            float bx, float by, float bz,
            float cx, float cy, float cz,
            float dx, float dy, float dz,
            float nx, float ny, float nz,
            float red, float green, float blue, float alpha) {
        // The same pose entry transforms positions and normals, so normals follow the bob and yaw.
        Matrix4f mat = pose.last().pose();
        PoseStack.Pose last = pose.last();
        // UVs map the whole texture onto each quad, from (0,1) at a to (1,0) at c. NO_OVERLAY
        // leaves no damage tint.
        consumer.addVertex(mat, ax, ay, az).setColor(red, green, blue, alpha).setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(last, nx, ny, nz);
        consumer.addVertex(mat, bx, by, bz).setColor(red, green, blue, alpha).setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(last, nx, ny, nz);
        consumer.addVertex(mat, cx, cy, cz).setColor(red, green, blue, alpha).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(last, nx, ny, nz);
        consumer.addVertex(mat, dx, dy, dz).setColor(red, green, blue, alpha).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(last, nx, ny, nz);
    }

    private static void addLine(VertexConsumer lines, PoseStack pose,
            float x1, float y1, float z1,
            float x2, float y2, float z2,
            float nx, float ny, float nz) {
        Matrix4f mat = pose.last().pose();
        PoseStack.Pose last = pose.last();
        lines.addVertex(mat, x1, y1, z1).setColor(LINE_R, LINE_G, LINE_B, 1.0f).setNormal(last, nx, ny, nz);
        lines.addVertex(mat, x2, y2, z2).setColor(LINE_R, LINE_G, LINE_B, 1.0f).setNormal(last, nx, ny, nz);
    }


}
