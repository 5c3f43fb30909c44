package com.galvario.vital.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.AutoConfigClient;
import me.shedaniel.autoconfig.ConfigHolder;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common client setup. Platform entrypoints delegate to {@link #init} and the
 * per-frame and per-tick hooks.
 */
public final class VitalClient {
  public static final Logger LOGGER = LoggerFactory.getLogger("vital");

  private static HealthBarRenderer healthBarRenderer;
  private static BossBarManager bossBarManager;
  public static KeyMapping toggleBossBarKey;

  private VitalClient() {}

  public static void init() {
    LOGGER.info("Initializing Vital client (common)");

    // Must run before any getConfigHolder call, here or in later hooks.
    AutoConfig.register(VitalConfigData.class, GsonConfigSerializer::new);

    healthBarRenderer = new HealthBarRenderer();
    bossBarManager = BossBarManager.getInstance();

    // Load the boss bar override state from config and listen for changes
    ConfigHolder<VitalConfigData> cfgHolder = AutoConfig.getConfigHolder(VitalConfigData.class);
    bossBarManager.setOverrideVanillaBossBars(cfgHolder.getConfig().overrideBossBarRendering);
    // Keeps the manager in step with values saved from the config screen.
    cfgHolder.registerSaveListener((holder, data) -> {
      bossBarManager.setOverrideVanillaBossBars(data.overrideBossBarRendering);
      return InteractionResult.SUCCESS;
    });

    // Register key bindings
    toggleBossBarKey = new KeyMapping(
      "key.vital.toggle_boss_bars",
      InputConstants.Type.KEYSYM,
      InputConstants.KEY_B,
      KeyMapping.Category.MISC
    );

    LOGGER.info("Vital client common init complete");
  }

  public static void onRenderAfterEntities(PoseStack matrixStack, Camera camera, float tickDelta) {
    // Null until init runs, so earlier render calls are skipped.
    if (healthBarRenderer != null) {
      healthBarRenderer.render(matrixStack, camera, tickDelta);
    }
  }

  public static void onClientTick(Minecraft client) {
    if (toggleBossBarKey == null || bossBarManager == null) return;
    // Drains every queued press. Each press flips the state, so two presses in one tick cancel
    // out.
    while (toggleBossBarKey.consumeClick()) {
      boolean newState = !bossBarManager.shouldOverrideBossBarRendering();
      bossBarManager.setOverrideVanillaBossBars(newState);

      // Persist the change to config
      ConfigHolder<VitalConfigData> holder = AutoConfig.getConfigHolder(VitalConfigData.class);
      // Set on the held config before save() so the written file matches the new state.
      holder.getConfig().overrideBossBarRendering = newState;
      holder.save();

      // Show feedback to player
      if (client.player != null) {
        // § codes colour the text green or red. The true flag shows it above the hotbar instead of
        // in chat.
        String status = newState ? "§aVital boss bars enabled" : "§cVital boss bars disabled";
        client.player.displayClientMessage(Component.literal(status), true);
      }
    }
  }

  /**
   * Hands a vanilla boss bar that is about to be drawn to the boss HUD. True while the HUD replaces
   * the vanilla bars, so the caller cancels this one.
   */
  public static boolean onBossBar(BossEvent bossEvent) {
    if (bossBarManager == null) return false;
    bossBarManager.registerBossBar(bossEvent.getId(), bossEvent.getName().getString(), bossEvent.getProgress());
    return bossBarManager.shouldOverrideBossBarRendering();
  }

  /** Runs after the HUD is drawn; Vital's boss bars are drawn only while they replace vanilla's. */
  public static void onRenderHud(GuiGraphics context) {
    if (bossBarManager != null && bossBarManager.shouldOverrideBossBarRendering()) {
      bossBarManager.renderBossBars(context);
    }
  }

  public static Screen createConfigScreen(Screen parent) {
    return AutoConfigClient.getConfigScreen(VitalConfigData.class, parent).get();
  }

  public static HealthBarRenderer getHealthBarRenderer() {
    return healthBarRenderer;
  }

  /**
   * Throws if called before init, since bossBarManager is still null.
   */
  public static BossBarRenderer getBossBarRenderer() {
    return bossBarManager.getRenderer();
  }
}
