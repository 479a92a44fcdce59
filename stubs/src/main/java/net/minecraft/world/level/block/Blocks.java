// Stand-in for Minecraft's vanilla blocks: only those the mod or a run names (host stand-in).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air",
            new Block(BlockBehaviour.Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    /**
     * Unlike Minecraft, this and the log and door below are plain blocks: sand does not fall, and
     * no axis or door states exist.
     */
    public static final Block SAND = register("sand",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.SAND).strength(0.5F)));
    public static final Block OAK_LOG = register("oak_log",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F)));
    public static final Block OAK_DOOR = register("oak_door",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(3.0F).noOcclusion()));
    public static final Block BARRIER = register("barrier",
            new Block(BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F).noLootTable().noOcclusion()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
