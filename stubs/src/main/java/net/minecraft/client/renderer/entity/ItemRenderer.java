// Stand-in for Minecraft's item renderer: records the items drawn (host stand-in).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ItemRenderer {
    /** One item drawn in the world: a copy of the stack and the pose it was drawn with. */
    public record RenderedItem(ItemStack stack, ItemDisplayContext context, Matrix4f pose, int light, int overlay,
                               int seed) {
        /** Where the item's origin lands after the pose. */
        public Vector3f position() {
            return pose.transformPosition(0, 0, 0, new Vector3f());
        }
    }

    private final List<RenderedItem> rendered = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffer, Level level, int seed) {
        if (stack.isEmpty()) {
            return;
        }
        rendered.add(new RenderedItem(stack.copy(), context, new Matrix4f(pose.last().pose()), light, overlay, seed));
    }

    /** Stand-in: the items drawn since the last clear. */
    public List<RenderedItem> rendered() {
        return Collections.unmodifiableList(rendered);
    }

    public void clear() {
        rendered.clear();
    }
}
