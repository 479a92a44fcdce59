// Stand-in for Minecraft's GUI drawing context: records text, fills, blits, items and tooltips (host stand-in).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * Each call is stored as a Draw entry with its position already passed through the current pose,
 * and nothing reaches the screen, where Minecraft's GuiGraphics renders it.
 */
public class GuiGraphics {
    /** Anything drawn; positions are screen positions after the pose. */
    public sealed interface Draw permits Text, Fill, Blit, Item, Tooltip {
    }

    public record Text(String text, int x, int y, int color, boolean shadow) implements Draw {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Draw {
    }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                       int uWidth, int vHeight, int textureWidth, int textureHeight) implements Draw {
    }

    public record Item(ItemStack stack, int x, int y) implements Draw {
    }

    public record Tooltip(List<String> lines, int x, int y) implements Draw {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Draw> drawn = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    private int tx(int x, int y) {
        return Math.round(pose.last().pose().transformPosition(x, y, 0, new Vector3f()).x);
    }

    private int ty(int x, int y) {
        return Math.round(pose.last().pose().transformPosition(x, y, 0, new Vector3f()).y);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new Text(text, tx(x, y), ty(x, y), color, dropShadow));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Fill(tx(x1, y1), ty(x1, y1), tx(x2, y2), ty(x2, y2), color));
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawn.add(new Blit(texture, tx(x, y), ty(x, y), width, height, u, v, uWidth, vHeight, textureWidth,
                textureHeight));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, width, height, u, v, width, height, 256, 256);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            drawn.add(new Item(stack.copy(), tx(x, y), ty(x, y)));
        }
    }

    /** Draws the count label of stacks of more than one. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count label is drawn, while Minecraft's version also draws durability bars and
        // cooldown overlays.
        if (!stack.isEmpty() && stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
        }
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (!lines.isEmpty()) {
            // Only the lines' plain strings and the raw mouse point are kept, with no box, offset
            // or screen-edge clamping as in Minecraft.
            drawn.add(new Tooltip(lines.stream().map(Component::getString).toList(), tx(mouseX, mouseY),
                    ty(mouseX, mouseY)));
        }
    }

    /** Stand-in: everything drawn, in order. */
    public List<Draw> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    /** Stand-in: the drawn entries of one kind, in order. */
    public <T extends Draw> List<T> drawn(Class<T> kind) {
        return drawn.stream().filter(kind::isInstance).map(kind::cast).toList();
    }

    /** Stand-in: the strings drawn, in order. */
    public List<String> texts() {
        return drawn(Text.class).stream().map(Text::text).toList();
    }
}
