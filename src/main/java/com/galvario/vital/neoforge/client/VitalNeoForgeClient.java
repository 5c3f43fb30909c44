/*
 * Connects NeoForge client events to the shared VitalClient hooks. init must run first: it calls
 * VitalClient.init, which creates the toggle key that onRegisterKeyMappings later registers.
 * Registration events go on the mod bus; per-frame, per-tick and logout events go on the game bus.
 */
package com.galvario.vital.neoforge.client;

import com.galvario.vital.client.AbsorptionStore;
import com.galvario.vital.client.RenderCompat;
import com.galvario.vital.client.VitalClient;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@OnlyIn(Dist.CLIENT)
public final class VitalNeoForgeClient {

	private VitalNeoForgeClient() {}

	public static void init(IEventBus modEventBus, ModContainer modContainer) {
		VitalClient.init();

		// Lets NeoForge's mod list open Vital's AutoConfig screen.
		modContainer.registerExtensionPoint(
			IConfigScreenFactory.class,
			(_container, parent) -> VitalClient.createConfigScreen(parent)
		);

		modEventBus.addListener(VitalNeoForgeClient::onRegisterKeyMappings);
		NeoForge.EVENT_BUS.addListener(VitalNeoForgeClient::onClientTick);
		NeoForge.EVENT_BUS.addListener(VitalNeoForgeClient::onRenderLevelStage);
		NeoForge.EVENT_BUS.addListener(VitalNeoForgeClient::onBossEventProgress);
		NeoForge.EVENT_BUS.addListener(VitalNeoForgeClient::onRenderGui);
		NeoForge.EVENT_BUS.addListener(VitalNeoForgeClient::onLoggingOut);
	}

	private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
		event.register(VitalClient.toggleBossBarKey);
	}

	/**
	 * The Post phase means the toggle key's clicks are handled once each tick, after the tick has
	 * run.
	 */
	private static void onClientTick(ClientTickEvent.Post event) {
		VitalClient.onClientTick(Minecraft.getInstance());
	}

	/**
	 * Drawing at the after-entities stage lets the health bars be placed among the already
	 * rendered entities.
	 */
	private static void onRenderLevelStage(RenderLevelStageEvent.AfterEntities event) {
		VitalClient.onRenderAfterEntities(
			event.getPoseStack(),
			Minecraft.getInstance().gameRenderer.getMainCamera(),
			RenderCompat.partialTick()
		);
	}

	/**
	 * VitalClient.onBossBar records each vanilla bar before it is drawn. When it returns true,
	 * cancelling the event hides that vanilla bar so only Vital's HUD shows it.
	 */
	private static void onBossEventProgress(CustomizeGuiOverlayEvent.BossEventProgress event) {
		if (VitalClient.onBossBar(event.getBossEvent())) event.setCanceled(true);
	}

	/**
	 * Runs after the vanilla HUD, so Vital's boss bars are drawn on top of it.
	 */
	private static void onRenderGui(RenderGuiEvent.Post event) {
		VitalClient.onRenderHud(event.getGuiGraphics());
	}

	/**
	 * The next world reuses entity ids, so the amounts of this one are dropped.
	 */
	private static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
		AbsorptionStore.clear();
	}
}
