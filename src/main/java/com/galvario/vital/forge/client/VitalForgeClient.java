/*
 * Connects Forge client events to the shared VitalClient logic. VitalForge calls init on the
 * client only, passing the mod event bus. Init runs VitalClient.init, registers a config-screen
 * factory, and puts key-mapping registration on the mod bus, while the tick, render, boss-bar and
 * logout handlers go on the game event bus. Each handler narrows its event to a single phase,
 * stage or variant before forwarding to VitalClient. The logout handler instead clears
 * AbsorptionStore, which the network handler fills.
 */
package com.galvario.vital.forge.client;

import com.galvario.vital.client.AbsorptionStore;
import com.galvario.vital.client.VitalClient;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Forge-specific client wiring for Vital — registers keybindings, the mod-config screen
 * extension point, and forwards render/tick events into the shared {@link VitalClient}.
 */
@OnlyIn(Dist.CLIENT)
public final class VitalForgeClient {

    private VitalForgeClient() {}

    public static void init(IEventBus modEventBus) {
        // Runs before any listener is added, so shared client state exists before the first
        // forwarded event.
        VitalClient.init();
        // The factory ignores the Minecraft instance and passes only the parent screen, so the
        // config screen can return to it.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> VitalClient.createConfigScreen(parent)));

        // Key mappings are registered during mod loading, which is why this one listener uses the
        // mod bus and not the game bus.
        modEventBus.addListener(VitalForgeClient::onRegisterKeyMappings);
        MinecraftForge.EVENT_BUS.addListener(VitalForgeClient::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(VitalForgeClient::onRenderLevelStage);
        MinecraftForge.EVENT_BUS.addListener(VitalForgeClient::onBossEventProgress);
        MinecraftForge.EVENT_BUS.addListener(VitalForgeClient::onRenderGui);
        MinecraftForge.EVENT_BUS.addListener(VitalForgeClient::onLoggingOut);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(VitalClient.toggleBossBarKey);
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        // This keeps VitalClient to one call per client tick, made after that tick's updates.
        if (event.phase != TickEvent.Phase.END) return;
        VitalClient.onClientTick(Minecraft.getInstance());
    }

    private static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Render-level events fire for many stages each frame, and only AFTER_ENTITIES is
        // forwarded.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        VitalClient.onRenderAfterEntities(event.getPoseStack(), event.getCamera(), event.getPartialTick());
    }

    private static void onBossEventProgress(CustomizeGuiOverlayEvent.BossEventProgress event) {
        // When VitalClient reports that it handled the bar, cancelling stops vanilla from also
        // drawing it.
        if (VitalClient.onBossBar(event.getBossEvent())) event.setCanceled(true);
    }

    private static void onRenderGui(RenderGuiEvent.Post event) {
        // The Post event fires after the vanilla HUD, so anything drawn here appears on top of it.
        VitalClient.onRenderHud(event.getGuiGraphics());
    }

    // The next world reuses entity ids, so the amounts of this one are dropped.
    private static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        AbsorptionStore.clear();
    }
}
