/*
 * Defines the arena HUD message the server sends: a visibility flag, the local player's
 * out-of-arena tick count, the abandon threshold and the battlers' UUIDs. `STREAM_CODEC` writes
 * and reads the four fields in declaration order: a boolean, two var-ints, then a length-prefixed
 * UUID list. `TYPE` identifies the payload to the networking layer.
 */
package com.alrovo.summoningaltar.network;

import com.alrovo.launchpad.FsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SummoningArenaHudPayload(
        boolean show,
        int localOutOfArenaTicks,
        int abandonThresholdTicks,
        List<UUID> battlerUuids)
        implements CustomPacketPayload {

    /**
     * Each UUID is written and read as raw bytes through the buffer's own UUID methods.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, UUID> UUID_CODEC =
            StreamCodec.of(
                    (buf, uuid) -> buf.writeUUID(uuid),
                    buf -> buf.readUUID());

    public static final CustomPacketPayload.Type<SummoningArenaHudPayload> TYPE =
            new CustomPacketPayload.Type<>(FsUtils.id("summoning_arena_hud"));

    /**
     * The codec arguments must follow the record component order, because the final constructor
     * reference receives the decoded values positionally.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SummoningArenaHudPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,
                    SummoningArenaHudPayload::show,
                    ByteBufCodecs.VAR_INT,
                    SummoningArenaHudPayload::localOutOfArenaTicks,
                    ByteBufCodecs.VAR_INT,
                    SummoningArenaHudPayload::abandonThresholdTicks,
                    ByteBufCodecs.collection(ArrayList::new, UUID_CODEC),
                    SummoningArenaHudPayload::battlerUuids,
                    SummoningArenaHudPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
