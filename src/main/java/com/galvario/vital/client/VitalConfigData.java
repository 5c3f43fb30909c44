/*
 * Settings that AutoConfig stores under the name "vital". Each public field is one entry, and its
 * initializer is the default. Most fields show a tooltip in the generated screen; the colour
 * fields use a colour picker instead.
 */
package com.galvario.vital.client;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

@Config(name = "vital")
public class VitalConfigData implements ConfigData {
	@ConfigEntry.Gui.Tooltip
	public boolean showOnDamage = true;

	@ConfigEntry.Gui.Tooltip
	public boolean showWhenLookedAt = false;

	/**
	 * Upper limit on how far away a health bar is still shown.
	 */
	@ConfigEntry.Gui.Tooltip
	public double maxRenderDistance = 12.0;

	@ConfigEntry.Gui.Tooltip
	public double viewConeAngle = 12.0; // for showWhenLookedAt

	/**
	 * How long a bar stays visible after damage, in seconds.
	 */
	@ConfigEntry.Gui.Tooltip
	public double damageVisibleSeconds = 8.0;

	/**
	 * How long a bar persists after the entity is looked at, in seconds.
	 */
	@ConfigEntry.Gui.Tooltip
	public double lookPersistSeconds = 3.0;

	/**
	 * These three flags select which entity groups get bars.
	 */
	@ConfigEntry.Gui.Tooltip
	public boolean showForPassive = true;
	@ConfigEntry.Gui.Tooltip
	public boolean showForNeutral = true;
	@ConfigEntry.Gui.Tooltip
	public boolean showForHostile = true;

	@ConfigEntry.Gui.Tooltip
	public double barScale = 1.0;

	@ConfigEntry.Gui.Tooltip
	public double verticalOffset = 0.0;

	@ConfigEntry.Gui.Tooltip
	public boolean showHealthText = true;

	/** How damage numbers are displayed: on the health bar, as floating popups above it, or not at all. */
	@ConfigEntry.Gui.Tooltip
	public DamageNumbers damageNumbers = DamageNumbers.FLOATING;

	/** How floating popups travel once spawned. */
	@ConfigEntry.Gui.Tooltip
	public FloatMotion floatingMotion = FloatMotion.FLING_OUT;

	/** When a floating number may start: only with its bar (look/damage) or as soon as dealt. */
	@ConfigEntry.Gui.Tooltip
	public FloatTrigger floatingTrigger = FloatTrigger.WHILE_BAR_VISIBLE;

	@ConfigEntry.Gui.Tooltip
	public boolean showAbsorption = true;

	@ConfigEntry.Gui.Tooltip
	public boolean showHealTrail = true;

	/**
	 * Colours are stored as 0xRRGGBB without alpha; 0xFF5400, for example, is red FF, green 54,
	 * blue 00.
	 */
	@ConfigEntry.ColorPicker
	public int colorTierRed = 0xFF0000;

	@ConfigEntry.ColorPicker
	public int colorTierBlue = 0x0088FF;

	@ConfigEntry.ColorPicker
	public int colorTierElite = 0xFF5400;

	@ConfigEntry.ColorPicker
	public int colorTierPurple = 0xAA00FF;

	@ConfigEntry.ColorPicker
	public int colorAbsorption = 0xFFD700;

	@ConfigEntry.ColorPicker
	public int colorHeal = 0x66FF66;

	@ConfigEntry.Gui.Tooltip
	public boolean enableLightDarkening = true;

	/**
	 * Lower bound for the brightness when light darkening is on.
	 */
	@ConfigEntry.Gui.Tooltip
	public double minLightBrightness = 0.15;

	/**
	 * VitalClient.init reads this at startup, and the save listener updates it whenever the config
	 * is saved. The toggle key flips it and saves, so the key and the screen always agree.
	 */
	@ConfigEntry.Gui.Tooltip
	public boolean overrideBossBarRendering = false;

	/**
	 * The config serializer stores enum values by constant name, so renaming a constant stops an
	 * existing saved value from matching it.
	 */
	public enum DamageNumbers { BAR, FLOATING, OFF }
	public enum FloatMotion { FLOAT_UP, FLING_OUT }
	public enum FloatTrigger { WHILE_BAR_VISIBLE, ALWAYS }
}
