// Stand-in for Minecraft's block render-layer table (host stand-in, readable).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Block;

public final class ItemBlockRenderTypes {
    private static final Map<Block, Predicate<RenderType>> LAYERS = new ConcurrentHashMap<>();

    private ItemBlockRenderTypes() {
    }

    public static void setRenderLayer(Block block, RenderType type) {
        LAYERS.put(block, t -> t.equals(type));
    }

    public static void setRenderLayer(Block block, Predicate<RenderType> predicate) {
        LAYERS.put(block, predicate);
    }

    /** Stand-in: whether the block draws in the layer (blocks never set draw in solid only). */
    public static boolean isInLayer(Block block, RenderType type) {
        Predicate<RenderType> p = LAYERS.get(block);
        return p != null ? p.test(type) : "solid".equals(type.name());
    }
}
