/*
 * Builds an altar's arena boundary in altar-local coordinates, with the origin at the altar
 * block's corner; the caller must have translated the pose there. A circle of points around the
 * block centre is sampled against the terrain heightmap, and the lowest and highest surface set
 * how far the wall reaches down and up. Thin translucent wall quads go into the debug-quads
 * buffer. Line segments for the bottom ring, the vertical ribs, the top ring and optional middle
 * rings go into the lines buffer. The caller flushes both buffers.
 */
package com.alrovo.summoningaltar.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

import org.joml.Matrix4f;

/**
 * 竞技场范围：底面平环线框 + 荧光粉半透明壁面 + 高处顶框。
 * 荧光粉调色（≈ 232,170,255）；顶面至少为指定高度。
 */
public final class SummoningAltarArenaCylinderRenderer {
	/**
	 * Colour channels are scaled from 0–255 to the 0–1 floats that setColor takes here.
	 */
	private static final float SPIRIT_R = 232f / 255f;
	private static final float SPIRIT_G = 170f / 255f;
	private static final float SPIRIT_B = 255f / 255f;

	/**
	 * Local height of the flat bottom ring, just above the altar block's bottom face (local y 0).
	 */
	private static final float FLAT_BOTTOM_RING_Y = 0.04F;

	/**
	 * Used as the terrain height for any sampled column whose chunk is not loaded.
	 */
	private static final float FALLBACK_SURFACE_LOCAL = FLAT_BOTTOM_RING_Y;

	/** 方块格子中心相对方块角 (0,y,0) */
	private static final float CX = 0.5F;

	private static final float CZ = 0.5F;
	/** 半透明墙面 alpha */
	private static final float FILL_ALPHA_SIDE = 0.08F;

	private SummoningAltarArenaCylinderRenderer() {
	}

	/**
	 * 以方块中心为圆心生成整圈顶点（局部 XZ）。
	 */
	private static List<float[]> smoothCircleRingLocalXZ(int radiusBlocks) {
		// Eight segments per block of radius, clamped to 48–160. Radius 3 gives 24, raised to 48;
		// radius 10 gives 80; radius 25 gives 200, capped at 160.
		int segments = Mth.clamp(8 * radiusBlocks, 48, 160);
		List<float[]> ring = new ArrayList<>(segments);
		float r = radiusBlocks;
		for (int i = 0; i < segments; i++) {
			// Angles run from 0 up to just under 2π, so the first point is not repeated. Callers
			// close the loop by wrapping with (i + 1) % n.
			double t = (double) i / segments * Mth.TWO_PI;
			ring.add(new float[]{CX + r * (float) Math.cos(t), CZ + r * (float) Math.sin(t)});
		}
		return ring;
	}

	public static void render(Level level, BlockPos altarPos, PoseStack pose, MultiBufferSource buffer, int radiusBlocks, int heightBlocks) {
		if (level == null || radiusBlocks < 1 || heightBlocks < 1) {
			return;
		}
		List<float[]> ring = smoothCircleRingLocalXZ(radiusBlocks);
		if (ring.isEmpty()) {
			return;
		}
		int n = ring.size();
		int fullBright = LightTexture.FULL_BRIGHT;
		float minSurf = Float.POSITIVE_INFINITY;
		float maxSurf = Float.NEGATIVE_INFINITY;
		// The terrain height under every ring vertex is sampled to find the lowest and highest
		// surface around the circle.
		for (float[] v : ring) {
			float ly = terrainLocalY(level, altarPos, v[0], v[1]);
			minSurf = Math.min(minSurf, ly);
			maxSurf = Math.max(maxSurf, ly);
		}
		if (minSurf == Float.POSITIVE_INFINITY) {
			minSurf = FALLBACK_SURFACE_LOCAL;
			maxSurf = FALLBACK_SURFACE_LOCAL;
		}
		float yBottomRing = FLAT_BOTTOM_RING_Y;
		// Ribs start at whichever is lower: the flat ring, or 0.25 below the lowest surface. They
		// therefore reach into dips. A lowest surface of -3.02 gives -3.27; on flat ground at the
		// altar's level (surface about -0.02) the ribs start at the ring height 0.04.
		float yRibBottom = Math.min(FLAT_BOTTOM_RING_Y, minSurf - 0.25F);
		// 顶面取配置高度；地表更高时以 +1 余量抬高
		float yTop = Math.max(heightBlocks, maxSurf + 1.0F);

		// The matrix is taken once because every vertex below shares the pose the caller
		// translated.
		PoseStack.Pose entry = pose.last();
		Matrix4f mat = entry.pose();

		float cr = SPIRIT_R;
		float cg = SPIRIT_G;
		float cb = SPIRIT_B;
		float caLine = 1f;

		// 荧光纵向薄壁（分块竖四边形）
		VertexConsumer fills = buffer.getBuffer(RenderType.debugQuads());
		// The wall is inset 0.03 at each end so its edges sit inside the ribs and rings. It is
		// drawn only when it would be taller than half a block.
		float yShellLo = yRibBottom + 0.03F;
		float yShellHi = yTop - 0.03F;
		if (yShellHi > yShellLo + 0.5F) {
			for (int i = 0; i < n; i++) {
				float[] p0 = ring.get(i);
				// The modulo joins the last vertex back to the first, closing the wall.
				float[] p1 = ring.get((i + 1) % n);
				emitQuad(
					fills, mat,
					p0[0], yShellLo, p0[1],
					p1[0], yShellLo, p1[1],
					p1[0], yShellHi, p1[1],
					p0[0], yShellHi, p0[1],
					cr, cg, cb, FILL_ALPHA_SIDE
				);
			}
		}

		// In the lines render type each consecutive pair of vertices forms one segment, which is
		// why every lineVertex call below comes in pairs.
		VertexConsumer lines = buffer.getBuffer(RenderType.lines());

		for (int i = 0; i < n; i++) {
			float[] a = ring.get(i);
			float[] b = ring.get((i + 1) % n);
			lineVertex(lines, mat, entry, a[0], yBottomRing, a[1], cr, cg, cb, caLine, fullBright);
			lineVertex(lines, mat, entry, b[0], yBottomRing, b[1], cr, cg, cb, caLine, fullBright);
		}

		// The step aims for about 24 ribs. n = 48 gives step 2 and 24 ribs; n = 80 gives step 3
		// and 27 ribs; n = 160 gives step 6 and 27 ribs.
		int ribStep = Math.max(1, n / 24);
		for (int i = 0; i < n; i += ribStep) {
			float[] v = ring.get(i);
			lineVertex(lines, mat, entry, v[0], yRibBottom, v[1], cr, cg, cb, caLine, fullBright);
			lineVertex(lines, mat, entry, v[0], yTop, v[1], cr, cg, cb, caLine, fullBright);
		}

		for (int i = 0; i < n; i++) {
			float[] a = ring.get(i);
			float[] b = ring.get((i + 1) % n);
			lineVertex(lines, mat, entry, a[0], yTop, a[1], cr, cg, cb, caLine, fullBright);
			lineVertex(lines, mat, entry, b[0], yTop, b[1], cr, cg, cb, caLine, fullBright);
		}

		// 侧壁中段环
		float span = yTop - yRibBottom;
		// Middle rings are added only for walls taller than 2.5 blocks. They sit at 25%, 50% and
		// 75% of the span. The 0.85 bound stops the float loop before 1.0 despite rounding. For a
		// span of 8 starting at -0.25, they fall at 1.75, 3.75 and 5.75.
		if (span > 2.5F) {
			for (float t = 0.25F; t < 0.85F; t += 0.25F) {
				float ringY = yRibBottom + span * t;
				for (int i = 0; i < n; i++) {
					float[] a = ring.get(i);
					float[] b = ring.get((i + 1) % n);
					lineVertex(lines, mat, entry, a[0], ringY, a[1], cr, cg, cb, caLine, fullBright);
					lineVertex(lines, mat, entry, b[0], ringY, b[1], cr, cg, cb, caLine, fullBright);
				}
			}
		}
	}

	/**
	 * Emits one quad as four corners in winding order, carrying position and colour only.
	 */
	private static void emitQuad(
		VertexConsumer vc, Matrix4f mat,
		float x0, float y0, float z0,
		float x1, float y1, float z1,
		float x2, float y2, float z2,
		float x3, float y3, float z3,
		float r, float g, float b, float a
	) {
		vc.addVertex(mat, x0, y0, z0).setColor(r, g, b, a);
		vc.addVertex(mat, x1, y1, z1).setColor(r, g, b, a);
		vc.addVertex(mat, x2, y2, z2).setColor(r, g, b, a);
		vc.addVertex(mat, x3, y3, z3).setColor(r, g, b, a);
	}

	/**
	 * Turns a local XZ point into a world column by flooring the altar's coordinate plus the
	 * offset. WORLD_SURFACE gives the first y above the highest non-air block; 0.02 is subtracted
	 * and the altar's Y removed. Example: altar at y 64, surface value 66, gives 65.98 − 64 =
	 * 1.98.
	 */
	private static float terrainLocalY(Level level, BlockPos altarPos, float lx, float lz) {
		int bx = Mth.floor(altarPos.getX() + lx);
		int bz = Mth.floor(altarPos.getZ() + lz);
		BlockPos probe = new BlockPos(bx, altarPos.getY(), bz);
		if (!level.isLoaded(probe)) {
			return FALLBACK_SURFACE_LOCAL;
		}
		int surfaceAirY = level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz);
		float worldY = surfaceAirY - 0.02F;
		return worldY - altarPos.getY();
	}

	private static void lineVertex(
		VertexConsumer vc,
		Matrix4f mat,
		PoseStack.Pose pose,
		float x,
		float y,
		float z,
		float r,
		float g,
		float b,
		float a,
		int light
	) {
		// Every line vertex uses full-bright light so the frame is not darkened by world lighting.
		// Its normal is (0, 1, 0), transformed by the pose.
		vc.addVertex(mat, x, y, z)
			.setColor(r, g, b, a)
			.setLight(light)
			.setNormal(pose, 0f, 1f, 0f);
	}
}
