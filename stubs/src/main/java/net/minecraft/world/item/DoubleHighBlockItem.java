// Stand-in for Minecraft's two-block-tall block item (doors): places the lower and the upper half (host stand-in).
package net.minecraft.world.item;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /** The block above must be free as well. */
    @Override
    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        return super.canPlace(context, state)
                && context.getLevel().getBlockState(context.getClickedPos().above()).canBeReplaced();
    }

    @Override
    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        return super.placeBlock(context, state)
                && context.getLevel().setBlock(context.getClickedPos().above(), state, Block.UPDATE_ALL_IMMEDIATE);
    }
}
