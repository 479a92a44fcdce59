// Stand-in for the client's level: mirrors a server level's blocks and time, keeps client copies of block entities (host stand-in).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level server;
    private final List<LocalPlayer> players = new ArrayList<>();
    /** Client copy position -> the server block entity it was copied from. */
    private final Map<BlockPos, BlockEntity> copiedFrom = new HashMap<>();

    /** Stand-in: a client view of the server level (blocks and time are read from it). */
    public ClientLevel(Level server) {
        super(server.dimension(), true);
        this.server = server;
    }

    /** Stand-in: routes the server's sendBlockUpdated to the client level of the same server level. */
    public static void listenToServer() {
        Level.blockUpdateListener = (level, pos) -> {
            ClientLevel client = Minecraft.getInstance().level;
            if (client != null && client.server == level) {
                client.onBlockEntityData(pos);
            }
        };
    }

    /** Stand-in: the server level mirrored. */
    public Level serverLevel() {
        return server;
    }

    public void addPlayer(LocalPlayer player) {
        players.add(player);
    }

    @Override
    public List<LocalPlayer> players() {
        return players;
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }

    private HolderLookup.Provider registries() {
        return server.registryAccess();
    }

    /**
     * The client copy of the server's block entity: made (from getUpdateTag/handleUpdateTag, as a chunk
     * arrives) when first asked for or when the server's one was replaced, dropped when the server has none.
     */
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity source = server.getBlockEntity(pos);
        BlockEntity mine = super.getBlockEntity(pos);
        if (source == null) {
            if (mine != null) {
                removeBlockEntity(pos);
                copiedFrom.remove(pos);
            }
            return null;
        }
        if (mine == null || copiedFrom.get(pos) != source) {
            BlockPos at = pos.immutable();
            mine = source.getType().create(at, source.getBlockState());
            if (mine == null) {
                return null;
            }
            setBlockEntity(mine);
            copiedFrom.put(at, source);
            mine.handleUpdateTag(source.getUpdateTag(registries()), registries());
        } else if (mine.getBlockState() != source.getBlockState()) {
            mine.setBlockState(source.getBlockState());
        }
        return mine;
    }

    /** A block update from the server: the update packet's tag (if any) reaches the client copy. */
    private void onBlockEntityData(BlockPos pos) {
        BlockEntity source = server.getBlockEntity(pos);
        BlockEntity mine = super.getBlockEntity(pos);
        if (source == null || mine == null || copiedFrom.get(pos) != source) {
            getBlockEntity(pos);
            return;
        }
        if (source.getUpdatePacket() != null) {
            mine.setBlockState(source.getBlockState());
            mine.handleUpdateTag(source.getUpdateTag(registries()), registries());
        }
    }
}
