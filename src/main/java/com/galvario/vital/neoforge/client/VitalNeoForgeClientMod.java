/*
 * NeoForge builds this together with the common VitalNeoForge entry and passes in the mod bus and
 * container. All client setup is then handed to VitalNeoForgeClient.init.
 */
package com.galvario.vital.neoforge.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

// Client-only entrypoint; loaded only on the physical client.
@Mod(value = "vital", dist = Dist.CLIENT)
public final class VitalNeoForgeClientMod {
	public VitalNeoForgeClientMod(IEventBus modEventBus, ModContainer modContainer) {
		VitalNeoForgeClient.init(modEventBus, modContainer);
	}
}
