// Stand-in for a baked model part: one box (host stand-in, no real geometry).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    private final ModelLayerLocation layer;
    public float xRot;
    public float yRot;
    public float zRot;
    public float y;

    public ModelPart(ModelLayerLocation layer) {
        this.layer = layer;
    }

    /** Stand-in: the layer this part was baked from. */
    public ModelLayerLocation layer() {
        return layer;
    }

    /** Emits the part as one unit box (six quads), raised by y/16. */
    public void render(PoseStack pose, VertexConsumer out, int light, int overlay, int argb) {
        float a = (argb >>> 24 & 0xFF) / 255F, r = (argb >> 16 & 0xFF) / 255F;
        float g = (argb >> 8 & 0xFF) / 255F, b = (argb & 0xFF) / 255F;
        pose.pushPose();
        pose.translate(0, y / 16F, 0);
        pose.mulPose(new org.joml.Quaternionf().rotationZYX(zRot, yRot, xRot));
        // Corners of the box -0.5..0.5 in x/z and 0..1 in y; each face lists four corner indices.
        float[][] c = {{-.5F, 0, -.5F}, {.5F, 0, -.5F}, {.5F, 0, .5F}, {-.5F, 0, .5F},
                {-.5F, 1, -.5F}, {.5F, 1, -.5F}, {.5F, 1, .5F}, {-.5F, 1, .5F}};
        int[][] faces = {{3, 2, 6, 7}, {1, 0, 4, 5}, {2, 1, 5, 6}, {0, 3, 7, 4}, {7, 6, 5, 4}, {0, 1, 2, 3}};
        float[][] normals = {{0, 0, 1}, {0, 0, -1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}};
        float[][] uv = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
        for (int f = 0; f < faces.length; f++) {
            for (int i = 0; i < 4; i++) {
                float[] p = c[faces[f][i]];
                out.addVertex(pose.last().pose(), p[0], p[1], p[2]).setColor(r, g, b, a).setUv(uv[i][0], uv[i][1])
                        .setOverlay(overlay).setLight(light).setNormal(pose.last(), normals[f][0], normals[f][1], normals[f][2]);
            }
        }
        pose.popPose();
    }
}
