/*
 * Common NeoForge entrypoint: it runs the shared Vital.init and registers the absorption payload
 * that the server sends to clients. After each server tick, AbsorptionSync.tick builds snapshots,
 * and the sender passed here delivers each one to its player.
 */
package com.galvario.vital.neoforge;

import com.galvario.vital.Vital;
import com.galvario.vital.client.AbsorptionStore;
import com.galvario.vital.net.AbsorptionSync;
import com.galvario.vital.net.VitalPayloads;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("vital")
public final class VitalNeoForge {

	/**
	 * Protocol version given to the payload registrar.
	 */
	private static final String PROTO = "1";

	/**
	 * Client setup runs from client.VitalNeoForgeClientMod, which NeoForge builds on the physical client alone.
	 */
	public VitalNeoForge(IEventBus modEventBus, ModContainer modContainer) {
		Vital.init();
		modEventBus.addListener(VitalNeoForge::registerPayloads);
		NeoForge.EVENT_BUS.addListener(VitalNeoForge::onServerTick);
	}

	private static void registerPayloads(RegisterPayloadHandlersEvent event) {
		// optional() lets a connection go ahead even when the other side lacks this payload.
		PayloadRegistrar registrar = event.registrar(PROTO).optional();
		// enqueueWork moves applying the snapshot off the network thread onto the client's main
		// thread.
		registrar.playToClient(
			VitalPayloads.AbsorptionSync.TYPE,
			VitalPayloads.AbsorptionSync.CODEC,
			(payload, context) -> context.enqueueWork(() -> AbsorptionStore.apply(payload.snapshot()))
		);
	}

	/**
	 * Post fires after the server has finished the tick.
	 */
	private static void onServerTick(ServerTickEvent.Post event) {
		AbsorptionSync.tick(event.getServer(),
			(player, snapshot) -> PacketDistributor.sendToPlayer(player,
				new VitalPayloads.AbsorptionSync(snapshot)));
	}
}
