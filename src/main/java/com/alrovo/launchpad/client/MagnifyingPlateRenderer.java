/*
 * Draws the magnifying plate's contents in the world and provides the focus-beam drawer that the
 * world-stage renderer calls. render turns the pose about the block center to follow the facing,
 * then shows the sand-slot item and up to four clay items around it. While fusion ticks remain,
 * the clay slides toward the center. While showcase ticks remain, a tier-1 core replaces them,
 * rising and bobbing. renderFocusBeam builds a tilted square frustum from fill triangles, quads
 * and lines, and both paths share facingYawDegrees so the beam and the items turn together.
 */
package com.alrovo.launchpad.client;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.launchpad.block.MagnifyingPlateBlock;
import com.alrovo.launchpad.block.entity.MagnifyingPlateBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public final class MagnifyingPlateRenderer implements BlockEntityRenderer<MagnifyingPlateBlockEntity> {

    /**
     * Height of the plate surface in block units; clay items sit here and the center item starts
     * here.
     */
    private static final float PLATE_Y = 0.16F;
    /**
     * Distance of each clay item from the block center along one axis.
     */
    private static final float CLAY_RADIUS = 0.24F;
    private static final float ITEM_SCALE = 0.38F;
    /**
     * Extra lift for the core during showcase, so it starts at 0.28 before its rise and bob.
     */
    private static final float CORE_Y_OFFSET = 0.12F;

    /**
     * Beam geometry in block units, relative to the block center: a square top ring with corners
     * 0.32 from its center at height 0.68, shifted 0.05 in z and tilted -15 degrees about x,
     * narrowing to a ring with corners 0.07 out at height 0.22.
     */
    private static final float BEAM_TOP_Y = 0.68F;
    private static final float BEAM_BOTTOM_Y = 0.22F;
    private static final float BEAM_TOP_OFFSET_X = 0.0F;
    private static final float BEAM_TOP_OFFSET_Z = 0.05F;
    private static final float BEAM_TOP_TILT_DEG = -15.0F;
    private static final float BEAM_TOP_HALF = 0.32F;
    private static final float BEAM_BOTTOM_HALF = 0.07F;

    /**
     * Warm yellow shared by every beam fill and line vertex.
     */
    private static final float BEAM_R = 1.0F;
    private static final float BEAM_G = 0.95F;
    private static final float BEAM_B = 0.35F;

    public MagnifyingPlateRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(MagnifyingPlateBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Without a level there is nothing to render against, and the item renderer also takes the
        // level.
        Level level = be.getLevel();
        if (level == null) {
            return;
        }

        ItemRenderer items = Minecraft.getInstance().getItemRenderer();
        // The pose turns by the negative facing yaw about the block center so the local layout
        // follows the block's facing; the push is skipped when no turn is needed and is matched by
        // the pop at the end.
        float poseYaw = -facingYawDegrees(be.getBlockState());
        boolean rotated = poseYaw != 0.0F;
        if (rotated) {
            pose.pushPose();
            pose.translate(0.5F, 0.0F, 0.5F);
            pose.mulPose(Axis.YP.rotationDegrees(poseYaw));
            pose.translate(-0.5F, 0.0F, -0.5F);
        }

        int fusionRem = be.getFusionTicksRemaining();
        int showcaseRem = be.getShowcaseTicksRemaining();
        boolean fusionPhase = fusionRem > 0;
        boolean showcasePhase = showcaseRem > 0;

        // pull runs from 0 to 1 over the fusion animation: with CRAFT_ANIM_TICKS remaining it is
        // 0, at half remaining it is 0.5, and at 0 remaining it is 1, with partialTick smoothing
        // between ticks; after fusion, the showcase holds it at 1.
        float pull;
        if (fusionPhase) {
            float rem = fusionRem - partialTick;
            pull = 1.0F - Mth.clamp(rem / MagnifyingPlateBlockEntity.CRAFT_ANIM_TICKS, 0.0F, 1.0F);
        } else {
            pull = showcasePhase ? 1.0F : 0.0F;
        }

        // During showcase the core replaces the sand item and the clay is hidden.
        boolean showCore = showcasePhase;
        float cx = 0.5F;
        float cz = 0.5F;
        float cy = PLATE_Y;
        float centerY = showCore ? cy + CORE_Y_OFFSET : cy;

        if (showcasePhase) {
            // Ease-out rise of up to 0.05 plus a 0.015 bob: halfway through showcase, frac 0.5
            // gives easedRise 0.75, which lifts the core 0.0375 above 0.28 before the bob is
            // added.
            float showcaseFrac = 1.0F - (showcaseRem - partialTick) / MagnifyingPlateBlockEntity.SHOWCASE_TICKS;
            showcaseFrac = Mth.clamp(showcaseFrac, 0.0F, 1.0F);
            float easedRise = 1.0F - (1.0F - showcaseFrac) * (1.0F - showcaseFrac);
            float bob = Mth.sin(((be.getLevel() != null ? be.getLevel().getGameTime() : 0L) + partialTick) * 0.25F) * 0.015F;
            centerY += (easedRise * 0.05F) + bob;
        }

        // The core stack is built fresh each frame only for display; it is never put into the
        // block entity's items.
        ItemStack centerStack = showCore
                ? new ItemStack(FsUtils.LAUNCHPAD_CORE_TIER_1.get())
                : be.getItems().get(MagnifyingPlateBlockEntity.SLOT_SAND);

        if (!centerStack.isEmpty()) {
            renderItem(level, pose, buffer, items, centerStack, cx, centerY, cz,
                    packedLight, packedOverlay, 0);
        }

        if (!showCore) {
            // Offsets in the order north, east, south, west, matching the slot array below, where
            // north is -z and east is +x.
            float[][] clayLocal = {
                    {0.0F, -CLAY_RADIUS},
                    {CLAY_RADIUS, 0.0F},
                    {0.0F, CLAY_RADIUS},
                    {-CLAY_RADIUS, 0.0F},
            };
            int[] slots = {
                    MagnifyingPlateBlockEntity.SLOT_CLAY_N,
                    MagnifyingPlateBlockEntity.SLOT_CLAY_E,
                    MagnifyingPlateBlockEntity.SLOT_CLAY_S,
                    MagnifyingPlateBlockEntity.SLOT_CLAY_W,
            };

            // Seeds 1 to 4 give each clay item its own render seed, distinct from the center
            // item's 0.
            for (int i = 0; i < 4; i++) {
                ItemStack clay = be.getItems().get(slots[i]);
                if (clay.isEmpty()) {
                    continue;
                }
                float lx = cx + clayLocal[i][0];
                float lz = cz + clayLocal[i][1];
                // Only fusion slides the clay inward; at pull 0.5 the north item sits at z 0.38,
                // halfway from 0.26 to 0.5.
                if (fusionPhase) {
                    lx = Mth.lerp(pull, lx, cx);
                    lz = Mth.lerp(pull, lz, cz);
                }
                renderItem(level, pose, buffer, items, clay, lx, cy, lz, packedLight, packedOverlay, i + 1);
            }
        }

        // Balances the push made when rotated.
        if (rotated) {
            pose.popPose();
        }
    }

    /**
     * Maps FACING to a yaw in degrees; NORTH, any other direction, a state without the property
     * and a null state all give 0.
     */
    public static float facingYawDegrees(BlockState state) {
        if (state == null || !state.hasProperty(MagnifyingPlateBlock.FACING)) {
            return 0.0F;
        }
        Direction facing = state.getValue(MagnifyingPlateBlock.FACING);
        return switch (facing) {
            case EAST -> 90.0F;
            case SOUTH -> 180.0F;
            case WEST -> 270.0F;
            default -> 0.0F;
        };
    }

    /**
     * Draws the beam for one plate; the caller must already have translated the pose to the
     * block's origin, and vertices go into the lightning and lines buffers without being flushed
     * here.
     */
    public static void renderFocusBeam(PoseStack pose, MultiBufferSource buffer, long gameTime,
                                        float partialTick, float pull, float facingYawDegrees) {
        float ageInTicks = gameTime + partialTick;
        // fade reaches full strength once pull hits 0.2, so the beam fades in over the first fifth
        // of fusion; pulse swings between 0.4 and 1.0 with game time.
        float fade = Mth.clamp(pull * 5.0F, 0.0F, 1.0F);
        float pulse = 0.70F + 0.30F * Mth.sin(ageInTicks * 0.55F);
        float topHalf = BEAM_TOP_HALF;
        float botHalf = BEAM_BOTTOM_HALF;
        float alpha = fade * pulse;

        // cs and sn form an identity rotation, so the corner rotations below leave the offsets
        // unchanged.
        float cs = 1.0F;
        float sn = 0.0F;

        pose.pushPose();
        // Turns about the block center with the same sign that render uses, which keeps the beam
        // aligned with the items.
        pose.translate(0.5F, 0.0F, 0.5F);
        if (facingYawDegrees != 0.0F) {
            pose.mulPose(Axis.YP.rotationDegrees(-facingYawDegrees));
        }

        final int sides = 4;
        final float[] tx = new float[sides], ty = new float[sides], tz = new float[sides];
        final float[] bx = new float[sides];
        final float[] bz = new float[sides];

        float topTiltRad = (float) Math.toRadians(BEAM_TOP_TILT_DEG);
        float topTcs = Mth.cos(topTiltRad);
        float topTsn = Mth.sin(topTiltRad);
        // Starting at 45 degrees puts the corners on the diagonals, so the square's edges run
        // along x and z.
        float cornerAngOffset = (Mth.PI / 4.0F);

        // Top corners are tilted -15 degrees about x: for corner 0, ltz of about 0.226 gives y of
        // about 0.621 and z of about 0.269. Bottom corners stay flat and centered.
        for (int i = 0; i < sides; i++) {
            float ang = (Mth.TWO_PI * i) / sides + cornerAngOffset;
            float c = Mth.cos(ang);
            float s = Mth.sin(ang);
            float ltx = c * topHalf;
            float ltz = s * topHalf;
            float ltxRot = ltx * cs - ltz * sn;
            float ltzRot = ltx * sn + ltz * cs;
            tx[i] = BEAM_TOP_OFFSET_X + ltxRot;
            ty[i] = BEAM_TOP_Y + ltzRot * topTsn;
            tz[i] = BEAM_TOP_OFFSET_Z + ltzRot * topTcs;

            float lbx = c * botHalf;
            float lbz = s * botHalf;
            bx[i] = lbx * cs - lbz * sn;
            bz[i] = lbx * sn + lbz * cs;
        }

        // Fill uses the lightning render type, and alpha of 0.18 times fade and pulse keeps the
        // faces faint; the top cap is drawn 1.4 times stronger.
        VertexConsumer fill = buffer.getBuffer(RenderType.lightning());
        float fillAlpha = 0.18F * fade * pulse;

        // The top cap is a fan of triangles from the tilted ring's center, which sits at z 0.05
        // and height 0.68 because its ltz is 0.
        for (int i = 0; i < sides; i++) {
            int j = (i + 1) % sides;
            addBeamTri(
                    fill, pose,
                    BEAM_TOP_OFFSET_X, BEAM_TOP_Y, BEAM_TOP_OFFSET_Z,
                    tx[i], ty[i], tz[i],
                    tx[j], ty[j], tz[j],
                    fillAlpha * 1.4F);
        }
        // Each side face joins top edge i to j with the matching bottom edge, wound top i, top j,
        // bottom j, bottom i.
        for (int i = 0; i < sides; i++) {
            int j = (i + 1) % sides;
            addBeamQuad(fill, pose,
                    tx[i], ty[i], tz[i],
                    tx[j], ty[j], tz[j],
                    bx[j], BEAM_BOTTOM_Y, bz[j],
                    bx[i], BEAM_BOTTOM_Y, bz[i],
                    fillAlpha);
        }

        // Bright spot at the narrow end, lifted 0.001 above the bottom ring's height.
        float focusAlpha = 0.55F * fade * pulse;
        float focusY = BEAM_BOTTOM_Y + 0.001F;
        for (int i = 0; i < sides; i++) {
            int j = (i + 1) % sides;
            addBeamTri(fill, pose, 0.0F, focusY, 0.0F,
                    bx[i], focusY, bz[i], bx[j], focusY, bz[j], focusAlpha);
        }

        // The outline draws, per side, one slanted edge plus one top and one bottom ring edge,
        // twelve segments in all.
        VertexConsumer lines = buffer.getBuffer(RenderType.lines());
        for (int i = 0; i < sides; i++) {
            int j = (i + 1) % sides;
            addBeamLine(lines, pose, tx[i], ty[i], tz[i], bx[i], BEAM_BOTTOM_Y, bz[i], alpha);
            addBeamLine(lines, pose, tx[i], ty[i], tz[i], tx[j], ty[j], tz[j], alpha);
            addBeamLine(lines, pose, bx[i], BEAM_BOTTOM_Y, bz[i], bx[j], BEAM_BOTTOM_Y, bz[j], alpha);
        }

        pose.popPose();
    }

    private static void addBeamLine(VertexConsumer lines, PoseStack pose,
                                    float x1, float y1, float z1,
                                    float x2, float y2, float z2,
                                    float alpha) {
        // Each line vertex carries the unit direction as its normal, which the lines render type
        // uses to orient the line; a segment shorter than 1e-4 keeps its raw direction rather than
        // dividing by a near-zero length.
        Matrix4f mat = pose.last().pose();
        PoseStack.Pose pl = pose.last();
        float dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len > 1.0e-4F) {
            dx /= len;
            dy /= len;
            dz /= len;
        }
        lines.addVertex(mat, x1, y1, z1).setColor(BEAM_R, BEAM_G, BEAM_B, alpha).setNormal(pl, dx, dy, dz);
        lines.addVertex(mat, x2, y2, z2).setColor(BEAM_R, BEAM_G, BEAM_B, alpha).setNormal(pl, dx, dy, dz);
    }

    // The fill buffer takes quads, so a triangle repeats its last vertex.
    private static void addBeamTri(VertexConsumer buf, PoseStack pose,
                                   float ax, float ay, float az,
                                   float bx, float by, float bz,
                                   float cx, float cy, float cz,
                                   float alpha) {
        Matrix4f mat = pose.last().pose();
        buf.addVertex(mat, ax, ay, az).setColor(BEAM_R, BEAM_G, BEAM_B, alpha);
        buf.addVertex(mat, bx, by, bz).setColor(BEAM_R, BEAM_G, BEAM_B, alpha);
        buf.addVertex(mat, cx, cy, cz).setColor(BEAM_R, BEAM_G, BEAM_B, alpha);
        buf.addVertex(mat, cx, cy, cz).setColor(BEAM_R, BEAM_G, BEAM_B, alpha);
    }

    /**
     * Four vertices in the given order form one quad of the fill buffer.
     */
    private static void addBeamQuad(VertexConsumer buf, PoseStack pose,
                                    float ax, float ay, float az,
                                    float bx, float by, float bz,
                                    float cx, float cy, float cz,
                                    float dx, float dy, float dz,
                                    float alpha) {
        Matrix4f mat = pose.last().pose();
        buf.addVertex(mat, ax, ay, az).setColor(BEAM_R, BEAM_G, BEAM_B, alpha);
        buf.addVertex(mat, bx, by, bz).setColor(BEAM_R, BEAM_G, BEAM_B, alpha);
        buf.addVertex(mat, cx, cy, cz).setColor(BEAM_R, BEAM_G, BEAM_B, alpha);
        buf.addVertex(mat, dx, dy, dz).setColor(BEAM_R, BEAM_G, BEAM_B, alpha);
    }

    /**
     * Draws the stack in the GUI display context at 0.38 scale about the given point; the push and
     * pop keep the scale from leaking into later items.
     */
    private static void renderItem(Level level, PoseStack pose, MultiBufferSource buffer,
                                   ItemRenderer itemRenderer, ItemStack stack,
                                   float lx, float ly, float lz, int packedLight, int packedOverlay, int seed) {
        pose.pushPose();
        pose.translate(lx, ly, lz);
        pose.scale(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);
        itemRenderer.renderStatic(stack, ItemDisplayContext.GUI, packedLight, packedOverlay, pose, buffer, level, seed);
        pose.popPose();
    }
}
