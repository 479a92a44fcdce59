/*
 * Holds the fsutils block and item deferred registers; register attaches both to the given mod
 * event bus so their entries get registered.
 */
package com.alrovo.progressivebosses;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ProgressiveBosses {
	private ProgressiveBosses() {}

	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("fsutils");
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("fsutils");

	public static void register(IEventBus modEventBus) {
		BLOCKS.register(modEventBus);
		ITEMS.register(modEventBus);
	}
}
