package com.alrovo.summoningaltar.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

@EventBusSubscriber(modid = "fsutils", value = Dist.CLIENT)
public final class SummoningAltarArenaClientEvents {
	private SummoningAltarArenaClientEvents() {
	}

	@SubscribeEvent
	public static void onClientLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
		// Resets arena HUD state left over from an earlier connection, so every login starts
		// hidden with no battlers.
		SummoningAltarArenaOverlay.clearHud();
	}
}
