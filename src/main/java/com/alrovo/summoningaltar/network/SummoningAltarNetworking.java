/*
 * Registers a client-bound arena HUD payload under protocol version "1". The handler defers each
 * received payload to the client main thread through `enqueueWork` before handing it to the client
 * dispatch.
 */
package com.alrovo.summoningaltar.network;

import com.alrovo.summoningaltar.client.SummoningAltarClientDispatch;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class SummoningAltarNetworking {
    private SummoningAltarNetworking() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1")
                .playToClient(
                        SummoningArenaHudPayload.TYPE,
                        SummoningArenaHudPayload.STREAM_CODEC,
                        SummoningAltarNetworking::handleArenaHud);
    }

    private static void handleArenaHud(SummoningArenaHudPayload payload, IPayloadContext ctx) {
        // Handling is queued rather than run immediately on the network thread.
        ctx.enqueueWork(() -> SummoningAltarClientDispatch.acceptArenaHud(payload));
    }
}
