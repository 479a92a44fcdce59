/*
 * Routes received arena HUD payloads to a replaceable handler. acceptArenaHud forwards to the last
 * consumer given to setArenaHudConsumer; before one is set, or after null is passed, payloads are
 * dropped by a no-op.
 */
package com.alrovo.summoningaltar.client;

import com.alrovo.summoningaltar.network.SummoningArenaHudPayload;

import java.util.function.Consumer;

/**
 * 客户端收包后转发到 HUD 等。
 */
public final class SummoningAltarClientDispatch {
	private static Consumer<SummoningArenaHudPayload> arenaHud = p -> {
	};

	private SummoningAltarClientDispatch() {
	}

	public static void setArenaHudConsumer(Consumer<SummoningArenaHudPayload> consumer) {
		arenaHud = consumer != null ? consumer : p -> {
		};
	}

	public static void acceptArenaHud(SummoningArenaHudPayload payload) {
		arenaHud.accept(payload);
	}
}
