/*
 * Draws an altar's deposited items and, when conditions allow, a tinted vex above the block each
 * frame. `render` checks the level, gathers the deposits and the ritual state, and returns early
 * when none of them needs drawing. Otherwise it orbits the items around the block centre. It then
 * calls `renderPurpleVex`, which gets a cached client-side `Vex` from `animProxy` for wing
 * animation and faces the model toward the local player. The cached proxy and its level are the
 * only mutable state, and they persist across frames.
 */
package com.alrovo.summoningaltar.client;

import com.alrovo.summoningaltar.block.entity.SummoningAltarBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.VexModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Deposited loot rotates over the plate (GUI view). A <strong>purple vex</strong> hovers while no altar fight is
 * active, no cooldown remains and the local player is in range; while
 * {@link SummoningAltarBlockEntity#getRitualTicksRemaining()} &gt; 0 it sinks about one block over four seconds.
 * A client-side {@link net.minecraft.world.entity.monster.Vex} is used for animation.
 */
public final class SummoningAltarRenderer implements BlockEntityRenderer<SummoningAltarBlockEntity> {
    private static final ResourceLocation VEX_TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/illager/vex.png");

    /** Soft purple multiply (ARGB #FFE8AAFF). */
    private static final int PURPLE_TINT = 0xFFE8AAFF;

    /**
     * Distance in blocks from the altar centre within which the local player must stand for the
     * vex to appear; it is compared squared, as 28 × 28 = 784.
     */
    private static final double SPIRIT_FOLLOW_RANGE = 28.0D;

    /** Half-width orbit, block units. */
    private static final float ORBIT_RADIUS = 0.44F;
    /** Vertical bob amplitude (±). */
    private static final float BOB_AMPLITUDE = 0.055F;
    /** Center of hover band above the block origin. */
    private static final float BASE_Y = 0.86F;

    /**
     * Uniform scale applied to each orbiting item after billboarding.
     */
    private static final float ITEM_SCALE = 0.34F;

    /** Vex hover height above the block origin. */
    private static final float VEX_BASE_Y = 0.68F;
    /**
     * Bob amplitude (±) used only outside a ritual.
     */
    private static final float VEX_BOB = 0.03F;
    /**
     * Vex model scale; it also shrinks the later 0.38 lift to about 0.18 block.
     */
    private static final float VEX_SCALE = 0.48F;

    private final VexModel vexModel;
    /**
     * Level the cached proxy was created in; when it differs, `animProxy` rebuilds the proxy.
     */
    private ClientLevel vexProxyLevel;
    private Vex vexAnimProxy;

    public SummoningAltarRenderer(BlockEntityRendererProvider.Context ctx) {
        this.vexModel = new VexModel(ctx.bakeLayer(ModelLayers.VEX));
    }

    @Override
    public void render(
            SummoningAltarBlockEntity be,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffer,
            int packedLight,
            int packedOverlay) {
        Level level = be.getLevel();
        if (level == null) {
            return;
        }

        BlockPos pos = be.getBlockPos();
        List<ItemStack> items = be.getDepositedForRender();
        // Slots may hold empty stacks, so only non-empty ones count as deposits.
        boolean hasDeposits = items.stream().anyMatch(s -> !s.isEmpty());
        int ritual = be.getRitualTicksRemaining();
        boolean showVex = shouldShowSpirit(be, pos);

        // Nothing to draw: no items, no ritual and no vex.
        if (!hasDeposits && ritual <= 0 && !showVex) {
            return;
        }

        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        long time = level.getGameTime();
        // During a ritual the orbit spins 1.5 times as fast.
        float ritualBoost = ritual > 0 ? 1.5F : 1.0F;
        float spin = (time + partialTick) * 0.092F * ritualBoost;
        ItemRenderer itemRenderer = Minecraft.getInstance().getItemRenderer();

        // Spacing divides the circle by the slot count, not the filled count, so with 4 slots and
        // 2 items the two sit 90° apart. The max keeps the divisor nonzero.
        int count = Math.max(1, items.size());
        int idx = 0;
        for (ItemStack stack : items) {
            if (stack.isEmpty()) {
                continue;
            }
            // `idx` advances only for drawn stacks, so filled items are packed into consecutive
            // spacing positions.
            float angle = spin + idx * (Mth.TWO_PI / count);
            float ox = Mth.cos(angle) * ORBIT_RADIUS;
            float oz = Mth.sin(angle) * ORBIT_RADIUS;
            // The per-item phase offset of 1.35 keeps items from bobbing in unison.
            float bob = Mth.sin((time + partialTick) * 0.17F + idx * 1.35F) * BOB_AMPLITUDE;

            pose.pushPose();
            pose.translate(0.5F + ox, BASE_Y + bob, 0.5F + oz);
            // Undoing the camera yaw and pitch billboards each item toward the viewer.
            pose.mulPose(Axis.YP.rotationDegrees(-camera.getYRot()));
            pose.mulPose(Axis.XP.rotationDegrees(camera.getXRot()));
            pose.scale(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);

            // Light is sampled from the cell above the altar instead of using the passed
            // `packedLight`.
            int light = LevelRenderer.getLightColor(level, pos.above());
            // The item index is passed as the render seed.
            itemRenderer.renderStatic(stack, ItemDisplayContext.GUI, light, packedOverlay, pose, buffer, level, idx);
            pose.popPose();
            idx++;
        }

        // The proxy vex must be created in a `ClientLevel`, so other level types skip it.
        if (showVex && level instanceof ClientLevel clientLevel) {
            renderPurpleVex(clientLevel, partialTick, time, pose, buffer, pos, ritual);
        }
    }

    private static boolean shouldShowSpirit(SummoningAltarBlockEntity be, BlockPos pos) {
        // An active fight or a remaining cooldown hides the vex before any player lookup.
        if (be.isAltarFightActive()) {
            return false;
        }
        if (be.getCooldownTicksRemaining() > 0) {
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return false;
        }
        Vec3 center = Vec3.atCenterOf(pos);
        return player.position().distanceToSqr(center) <= SPIRIT_FOLLOW_RANGE * SPIRIT_FOLLOW_RANGE;
    }

    private void renderPurpleVex(
            ClientLevel level,
            float partialTick,
            long time,
            PoseStack pose,
            MultiBufferSource buffer,
            BlockPos altarPos,
            int ritualTicks) {
        // Entity creation can yield null, in which case the vex is simply not drawn.
        Vex proxy = animProxy(level);
        if (proxy == null) {
            return;
        }

        float ageInTicks = time + partialTick;

        float sink = 0.0F;
        if (ritualTicks > 0) {
            // Smoothstep sink over the 80-tick ritual
            float t = 1.0F - (ritualTicks - partialTick) / SummoningAltarBlockEntity.RITUAL_DURATION_TICKS;
            // The clamp keeps the sink within 0 and the full depth even if the remaining ticks
            // exceed the duration or go negative. For example, halfway through the ritual t = 0.5
            // gives u = 0.5, so the vex has sunk half the depth.
            t = Mth.clamp(t, 0.0F, 1.0F);
            float u = t * t * (3.0F - 2.0F * t);
            sink = u * SummoningAltarBlockEntity.RITUAL_SINK_DEPTH_BLOCKS;
        }

        boolean ritual = ritualTicks > 0;
        // Bobbing is off during a ritual so the descent is smooth.
        float bob = ritual ? 0f : Mth.sin(ageInTicks * 0.09F) * VEX_BOB;
        float y = VEX_BASE_Y + bob - sink;

        pose.pushPose();
        // Order matters: move to the block centre, yaw about that centre, scale, then lift in
        // scaled model units.
        pose.translate(0.5F, y, 0.5F);
        pose.mulPose(Axis.YP.rotationDegrees(computeYawToLocalPlayer(altarPos)));
        pose.scale(VEX_SCALE, VEX_SCALE, VEX_SCALE);
        pose.translate(0f, 0.38f, 0f);

        // Limb swing and head angles are zero; only the age drives the wing flap.
        vexModel.setupAnim(proxy, 0f, 0f, ageInTicks, 0f, 0f);

        // Full-bright lighting keeps the vex lit regardless of the block's light level.
        int light = LightTexture.FULL_BRIGHT;
        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.entityTranslucent(VEX_TEXTURE));
        vexModel.renderToBuffer(pose, vertexConsumer, light, OverlayTexture.NO_OVERLAY, PURPLE_TINT);
        pose.popPose();
    }

    private static float computeYawToLocalPlayer(BlockPos altarPos) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Without a local player the vex keeps a fixed yaw of 0.
        if (player == null) {
            return 0f;
        }
        double centerX = altarPos.getX() + 0.5;
        double centerZ = altarPos.getZ() + 0.5;
        double dx = player.getX() - centerX;
        double dz = player.getZ() - centerZ;
        // The +180 turns the model toward the player: a player due +Z gives atan2=0, so yaw is
        // 180°.
        return (float) (Mth.atan2(dx, dz) * Mth.RAD_TO_DEG + 180.0);
    }

    private Vex animProxy(ClientLevel level) {
        // The proxy is reused across frames and altars until the client level changes.
        if (vexAnimProxy == null || vexProxyLevel != level) {
            vexProxyLevel = level;
            vexAnimProxy = EntityType.VEX.create(level);
        }
        return vexAnimProxy;
    }
}
