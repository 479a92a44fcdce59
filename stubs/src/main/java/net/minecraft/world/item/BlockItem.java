// Stand-in for Minecraft's block item: places its block, posting NeoForge's EntityPlaceEvent (host stand-in).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    /** As in the game, a block item takes its block's name: block.<ns>.<path>. */
    @Override
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /** Sets the block, posts EntityPlaceEvent (a cancel restores the old block), then uses up one item. */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(context);
        if (state == null || !canPlace(context, state)) return InteractionResult.FAIL;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        BlockState placedAgainst = level.getBlockState(pos.relative(context.getClickedFace().getOpposite()));
        // NeoForge captures the blocks the placement changes: one is an EntityPlaceEvent, more an EntityMultiPlaceEvent.
        level.captureBlockSnapshots = true;
        // Unlike the game, this placement plays no sound, does not call the block's setPlacedBy,
        // sends no game event and applies no block entity data from the item.
        boolean placed = placeBlock(context, state);
        level.captureBlockSnapshots = false;
        List<BlockSnapshot> snapshots = new ArrayList<>(level.capturedBlockSnapshots);
        level.capturedBlockSnapshots.clear();
        if (!placed) {
            restore(snapshots);
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide() && NeoForge.EVENT_BUS.post(snapshots.size() > 1
                ? new BlockEvent.EntityMultiPlaceEvent(snapshots, placedAgainst, player)
                : new BlockEvent.EntityPlaceEvent(snapshots.get(0), placedAgainst, player)).isCanceled()) {
            restore(snapshots);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        return context.getLevel().setBlock(context.getClickedPos(), state, Block.UPDATE_ALL_IMMEDIATE);
    }

    private static void restore(List<BlockSnapshot> snapshots) {
        for (int i = snapshots.size() - 1; i >= 0; i--) snapshots.get(i).restore();
    }

    /** The target must be replaceable (air and the like). */
    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        // The game checks that the block can survive there and that no entity is in the way, but
        // this stub only asks whether the current block can be replaced.
        return context.getLevel().getBlockState(context.getClickedPos()).canBeReplaced();
    }
}
