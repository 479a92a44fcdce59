// Stand-in for Minecraft's block-entity update packet: position, type and update tag (host stand-in).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockEntityType<?> type;

    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type) {
        this.pos = pos;
        this.type = type;
    }

    /**
     * Unlike the game, no update tag is taken from the block entity or carried.
     */
    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.getBlockPos(), be.getType());
    }

    public BlockPos getPos() { return pos; }

    public BlockEntityType<?> getType() { return type; }
}
