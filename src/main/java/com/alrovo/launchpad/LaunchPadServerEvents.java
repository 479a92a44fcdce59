package com.alrovo.launchpad;

import com.alrovo.launchpad.menu.LaunchPadMenu;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "fsutils")
public final class LaunchPadServerEvents {
	private LaunchPadServerEvents() {
	}

	/** Refreshes the synced fields of an open Launch Pad menu every server player tick. */
	@SubscribeEvent
	public static void onPlayerTickPost(final PlayerTickEvent.Post event) {
		// The post-tick event also fires for client players; only server-side menus are refreshed.
		if (!(event.getEntity() instanceof ServerPlayer sp)) {
			return;
		}
		// Runs on every tick that the menu stays open, not just when it opens.
		if (sp.containerMenu instanceof LaunchPadMenu menu) {
			menu.refreshSyncedFieldsFromServer();
		}
	}
}
