// Stand-in for Minecraft's vex model: one box that bobs with the animation time (host stand-in).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Vex;

public class VexModel {
    private final ModelPart root;

    public VexModel(ModelPart root) {
        this.root = root;
    }

    /**
     * Turns and bobs the whole root, where Minecraft's vex animates its arms and wings.
     */
    public void setupAnim(Vex entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                          float headPitch) {
        root.y = Mth.cos(ageInTicks * 0.1F);
        root.yRot = (float) Math.toRadians(netHeadYaw);
        root.xRot = (float) Math.toRadians(headPitch);
    }

    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        root.render(pose, buffer, packedLight, packedOverlay, color);
    }
}
