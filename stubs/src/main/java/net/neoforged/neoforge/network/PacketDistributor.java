// Stand-in for NeoForge's packet sending: encodes with the payload's codec, decodes, runs the client handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static final Map<UUID, List<CustomPacketPayload>> RECEIVED = new HashMap<>();

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(player, payload);
        for (CustomPacketPayload p : payloads) {
            deliver(player, p);
        }
    }

    /**
     * Host: what a player's client received (decoded copies), oldest first. The client handler runs only
     * for the local client player, or for every player while no client player is set.
     */
    public static List<CustomPacketPayload> receivedBy(UUID playerId) {
        return List.copyOf(RECEIVED.getOrDefault(playerId, List.of()));
    }

    public static void clearReceived() {
        RECEIVED.clear();
    }

    private static void deliver(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.ClientBound<?> reg = PayloadRegistrar.clientBound(payload.type().id());
        if (reg == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " was not registered to the client");
        }
        // NeoForge writes the payload to the player's connection, but this stub encodes and
        // decodes it in place and throws if any bytes remain unread.
        CustomPacketPayload copy = roundTrip(reg, payload);
        RECEIVED.computeIfAbsent(player.getUUID(), k -> new ArrayList<>()).add(copy);
        var local = Minecraft.getInstance().player;
        if (local == null || local.getUUID().equals(player.getUUID())) {
            handle(reg, copy);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(PayloadRegistrar.ClientBound<T> reg, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        try {
            reg.codec().encode(buf, (T) payload);
            T decoded = reg.codec().decode(buf);
            if (buf.readableBytes() != 0) {
                throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + reg.type().id());
            }
            return decoded;
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.ClientBound<T> reg, CustomPacketPayload payload) {
        // This stub runs the task at once on the calling thread, whereas NeoForge queues it for
        // the main thread.
        IPayloadContext ctx = task -> {
            task.run();
            return CompletableFuture.completedFuture(null);
        };
        reg.handler().handle((T) payload, ctx);
    }
}
