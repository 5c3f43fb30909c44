package com.galvario.vital.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.shedaniel.autoconfig.AutoConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;

import org.joml.Matrix3x2fStack;

/**
 * Handles rendering of boss health bars.
 */
public class BossBarRenderer {
    /**
     * Minecraft.getInstance() is resolved on first use and cached afterwards.
     */
    private Minecraft client() {
        if (client == null) {
            client = Minecraft.getInstance();
        }
        return client;
    }
    
    private Minecraft client;
    
    // Layout constants
    private static final int BOSS_BAR_WIDTH = 182;
    private static final int BOSS_BAR_HEIGHT = 10;
    private static final int BOSS_BAR_HEIGHT_COMPACT = 8;
    private static final int BOSS_BAR_PADDING = 3;
    
    // Layout mode settings
    private boolean compactMode = false;
    
    // Runtime color overrides
    private Integer customHealthColor = null;
    private Integer customBackgroundColor = null;
    
    /**
     * Set compact mode (reduces bar height).
     */
    public void setCompactMode(boolean compact) {
        this.compactMode = compact;
    }
    
    /**
     * Set custom colors.
     * Pass null to use config colors.
     */
    public void setCustomColors(Integer healthColor, Integer backgroundColor) {
        this.customHealthColor = healthColor;
        this.customBackgroundColor = backgroundColor;
    }
    
    /**
     * Get current bar height based on mode.
     */
    private int getBarHeight() {
        return compactMode ? BOSS_BAR_HEIGHT_COMPACT : BOSS_BAR_HEIGHT;
    }
    
    // Per-boss tracking data
    private final Map<UUID, BossData> bossDataMap = new HashMap<>();
    private final Map<UUID, DamageIndicator> bossDamageIndicators = new HashMap<>();
    
    private static class BossData {
        float previousHealth;
        float ghostHealth;
        long ghostHealthTimer;
        long lastDamageTime;
        String customName;
        
        BossData(float health, String name) {
            this.previousHealth = health;
            this.ghostHealth = health;
            this.customName = name;
        }
    }
    
    // Timing constants (in milliseconds)
    private static final long GHOST_HEALTH_DELAY_MS = 200;   // Delay before ghost health starts shrinking
    private static final long GHOST_HEALTH_SHRINK_MS = 800;  // Duration of shrink animation
    
    /**
     * Boss health tiers that map to different color schemes, chosen by max health.
     */
    private enum HealthTier {
        /** Max health up to 20 */
        RED,
        /** Max health above 20 */
        BLUE,
        /** Max health above 50 */
        YELLOW,
        /** Max health above 100 */
        PURPLE;

        /**
         * Gets the health fill color from the config for this tier.
         *
         * @param cfg The vital config data
         * @return Full opacity color int with alpha=255 in top byte
         */
        int fillColor(VitalConfigData cfg) {
            // Config tier values are treated as RGB. The OR forces alpha to 255.
            int rgb = switch (this) {
                case RED    -> cfg.colorTierRed;
                case BLUE   -> cfg.colorTierBlue;
                case YELLOW -> cfg.colorTierElite;
                case PURPLE -> cfg.colorTierPurple;
            };
            return 0xFF000000 | rgb;
        }

        /**
         * Gets the background color for this tier (20% of fill color).
         *
         * @param cfg The vital config data
         * @return Background color int with alpha=255 in top byte
         */
        int backgroundColor(VitalConfigData cfg) {
            int f = fillColor(cfg);
            // Each channel is scaled to 20% and truncated: 255 becomes 51 and 128 becomes 25.
            int r = (int) (((f >> 16) & 0xFF) * 0.20f);
            int g = (int) (((f >> 8)  & 0xFF) * 0.20f);
            int b = (int) ((f         & 0xFF) * 0.20f);
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }

    /** Shortcut to get the active config instance. */
    private static VitalConfigData cfg() {
        return AutoConfig.getConfigHolder(VitalConfigData.class).getConfig();
    }

    /**
     * Gets the current boss color.
     * Returns custom color if set, otherwise default color.
     */
    public int getCurrentBossColor() {
        return customHealthColor != null ? customHealthColor : 0xFFAA00FF;
    }
    
    /**
     * Check if entity is a type of boss we should track.
     */
    public boolean isBossEntity(LivingEntity entity) {
        // Boss entity types
        return entity instanceof WitherBoss ||
               entity instanceof EnderDragon ||
               entity instanceof ElderGuardian ||
               entity instanceof Warden ||
               (entity.getMaxHealth() > 100 && entity.hasCustomName());
    }
    
    /**
     * Update boss health tracking data.
     */
    public void updateBoss(LivingEntity boss) {
        if (!isBossEntity(boss)) return;
        
        UUID bossId = boss.getUUID();
        float currentHealth = boss.getHealth();
        float maxHealth = boss.getMaxHealth();
        
        // Get or create boss data
        String name = boss.hasCustomName() ? boss.getCustomName().getString() : boss.getType().getDescription().getString();
        // A boss seen for the first time starts with previous and ghost health equal to its
        // current health, so first sight never counts as damage.
        BossData data = bossDataMap.computeIfAbsent(bossId, k -> new BossData(currentHealth, name));
        
        // Check for damage
        if (data.previousHealth > currentHealth && currentHealth > 0) {
            float damage = data.previousHealth - currentHealth;
            data.lastDamageTime = System.currentTimeMillis();
            
            // Update damage indicator
            DamageIndicator indicator = bossDamageIndicators.computeIfAbsent(bossId, k -> new DamageIndicator());
            // Once the indicator has fully faded, the next hit starts a fresh total instead of
            // adding to the old one.
            if (indicator.shouldReset()) {
                indicator.reset();
            }
            indicator.addDamage(damage);
            
            // Trigger ghost health animation
            data.ghostHealth = data.previousHealth;
            data.ghostHealthTimer = System.currentTimeMillis();
        }
        
        // Update ghost health timing
        if (data.ghostHealth > currentHealth) {
            long timeSinceHit = System.currentTimeMillis() - data.ghostHealthTimer;
            if (timeSinceHit > GHOST_HEALTH_DELAY_MS) {  // After delay
                long shrinkTime = timeSinceHit - GHOST_HEALTH_DELAY_MS;
                if (shrinkTime >= GHOST_HEALTH_SHRINK_MS) {
                    data.ghostHealth = currentHealth;
                } else {
                    // Lerp to current health
                    float shrinkProgress = shrinkTime / (float) GHOST_HEALTH_SHRINK_MS;
                    data.ghostHealth = Mth.lerp(shrinkProgress, data.ghostHealth, currentHealth);
                }
            }
        }
        
        // This must be stored after the damage check, because the next update compares against it.
        data.previousHealth = currentHealth;
        data.customName = name;
    }
    
    /**
     * Render a boss health bar.
     *
     * @param context GUI graphics
     * @param boss Boss entity
     * @param screenWidth Screen width
     * @param screenHeight Screen height
     * @param yOffset Y offset for multiple bosses
     * @param xOffset Horizontal offset from center (negative = left, positive = right, 0 = centered)
     */
    public void renderBossBar(GuiGraphics context, LivingEntity boss, int screenWidth, int screenHeight, int yOffset, int xOffset) {
        if (!isBossEntity(boss)) return;
        
        UUID bossId = boss.getUUID();
        BossData data = bossDataMap.get(bossId);
        // Bars are only drawn for bosses that updateBoss has already recorded. A boss not yet
        // updated draws nothing.
        if (data == null) return;
        
        int x;
        // Example with screenWidth 480: xOffset -10 gives x = 48, so the bar ends 10 px left of
        // centre. xOffset 10 gives x = 250. xOffset 0 gives x = 149.
        if (xOffset < 0) {
            // On left side: position to the left of center
            x = (screenWidth / 2) + xOffset - BOSS_BAR_WIDTH;
        } else if (xOffset > 0) {
            // On right side: position to the right of center
            x = (screenWidth / 2) + xOffset;
        } else {
            // In middle (single boss): center
            x = (screenWidth - BOSS_BAR_WIDTH) / 2;
        }
        
        int y = 12 + yOffset; // Top of screen, stacked for multiple bosses
        
        float healthPercent = boss.getHealth() / boss.getMaxHealth();
        float ghostPercent = data.ghostHealth / boss.getMaxHealth();
        HealthTier tintLevel = getHealthTier(boss.getMaxHealth());
        
        // Draw background with tint
        renderBossBarBackground(context, x, y, tintLevel);
        
        // Draw ghost health (if applicable)
        if (ghostPercent > healthPercent) {
            // Ghost and health strips share the span from 0 to healthWidth only at its edge. The
            // ghost strip is drawn first and the health fill after it.
            renderGhostHealth(context, x, y, healthPercent, ghostPercent);
        }
        
        // Draw health bar
        renderHealth(context, x, y, healthPercent, tintLevel);
        
        // Draw text
        renderBarText(context, data.customName, boss, x, y, BOSS_BAR_WIDTH, 1.0f);
        
        // Draw damage indicator if damaged recently (disabled in compact mode)
        if (!compactMode) {
            DamageIndicator indicator = bossDamageIndicators.get(bossId);
            if (indicator != null && indicator.getAlpha() > 0) {
                int barHeight = getBarHeight();
                // With the 10 px bar this puts the indicator at y + 1. Compact mode never reaches
                // here.
                int indicatorY = y + (barHeight / 2) - 4; // Center indicator vertically on the bar
                renderDamageIndicator(context, indicator, x + BOSS_BAR_WIDTH + 5, indicatorY);
            }
        }
    }
    
    /**
     * Overloaded method with a priority parameter; the priority is ignored and the bar is centered.
     */
    public void renderBossBar(GuiGraphics context, LivingEntity boss, int screenWidth, int screenHeight, int yOffset, boolean isPriority) {
        renderBossBar(context, boss, screenWidth, screenHeight, yOffset, 0);
    }
    
    /**
     * Overloaded method without horizontal offset.
     * Positions bar at the horizontal center.
     */
    public void renderBossBar(GuiGraphics context, LivingEntity boss, int screenWidth, int screenHeight, int yOffset) {
        renderBossBar(context, boss, screenWidth, screenHeight, yOffset, 0);
    }
    
    /**
     * Determine health tier based on max health.
     */
    private HealthTier getHealthTier(float maxHealth) {
        // Boundaries are exclusive: max health of exactly 100 is YELLOW, and exactly 20 is RED.
        if (maxHealth > 100) return HealthTier.PURPLE;
        if (maxHealth > 50)  return HealthTier.YELLOW;
        if (maxHealth > 20)  return HealthTier.BLUE;
        return HealthTier.RED;
    }
    
    /**
     * Render boss bar background: a 1-pixel white border plus the tinted
     * fill area, drawn directly via {@link GuiGraphics} fill calls.
     *
     * @param context GUI graphics context
     * @param x Left edge of the bar
     * @param y Top edge of the bar
     * @param tintLevel Health tier of the boss (drives the background tint)
     */
    private void renderBossBarBackground(GuiGraphics context, int x, int y, HealthTier tintLevel) {
        int barHeight = getBarHeight();
        context.fill(x - 1, y - 1, x + BOSS_BAR_WIDTH + 1, y + barHeight + 1, 0xFFFFFFFF); // White border
        
        int backgroundColor = customBackgroundColor != null
            ? customBackgroundColor
            : tintLevel.backgroundColor(cfg());
        context.fill(x, y, x + BOSS_BAR_WIDTH, y + barHeight, backgroundColor); // Darkened tier color background
    }
    
    /**
     * Render ghost health bar.
     */
    private void renderGhostHealth(GuiGraphics context, int x, int y, float healthPercent, float ghostPercent) {
        int barHeight = getBarHeight();
        int healthWidth = (int)(BOSS_BAR_WIDTH * healthPercent);
        int ghostWidth = (int)(BOSS_BAR_WIDTH * ghostPercent);
        
        // Draw semi-transparent white ghost bar
        context.fill(x + healthWidth, y, x + ghostWidth, y + barHeight, 0xCCFFFFFF);
    }
    
    /**
     * Render health bar.
     */
    private void renderHealth(GuiGraphics context, int x, int y, float healthPercent, HealthTier tintLevel) {
        int barHeight = getBarHeight();
        int healthWidth = (int)(BOSS_BAR_WIDTH * healthPercent);
        
        // Custom color if set, otherwise the tier color from the config
        int healthColor = customHealthColor != null ? customHealthColor : tintLevel.fillColor(cfg());
        
        // Draw solid health bar
        context.fill(x, y, x + healthWidth, y + barHeight, healthColor);
    }
    
    /**
     * Render boss name and health text using GuiGraphics directly with float scaling.
     */
    private void renderBarText(GuiGraphics context, String name, LivingEntity boss, int x, int y, int width, float textOpacity) {
        Font textRenderer = client().font;
        
        // Format health text (Current/Max)
        int currentHealth = (int)Math.ceil(boss.getHealth());
        int maxHealth = (int)Math.ceil(boss.getMaxHealth());
        String healthText = String.format("%d/%d", currentHealth, maxHealth);
        int healthTextWidth = textRenderer.width(healthText);
        
        // Text scale: 0.85 for the normal bar, 0.7 for the compact bar
        int barHeight = getBarHeight();
        // The 10 px bar gets 0.85 and the 8 px compact bar gets 0.7.
        float textScale = barHeight >= 9 ? 0.85f : 0.7f;
        float scaledHealthTextWidth = healthTextWidth * textScale;
        float scaledTextHeight = textRenderer.lineHeight * textScale;
        
        // Space left for the name next to the health text
        float maxNameWidth = width - scaledHealthTextWidth - 25.0f;
        
        // Check if name fits
        String displayName = name;
        float scaledNameWidth = textRenderer.width(displayName) * textScale;
        
        // Characters are trimmed one at a time until name plus "..." fits, or the name is empty.
        // An empty result still renders as "...", even if that does not fit.
        if (scaledNameWidth > maxNameWidth) {
            // Truncate with "..."
            while (true) {
                String testName = displayName + "...";
                float testWidth = textRenderer.width(testName) * textScale;
                if (testWidth <= maxNameWidth || displayName.length() <= 0) {
                    break;
                }
                displayName = displayName.substring(0, displayName.length() - 1);
            }
            displayName = displayName + "...";
        }
        
        // Adjust Y for scaled text centering + 0.5px to round down
        float textY = y + (barHeight - scaledTextHeight) / 2.0f + 0.5f;
        
        // Apply text opacity
        int textColor = ((int)(textOpacity * 255) << 24) | 0xFFFFFF;
        int shadowColor = ((int)(textOpacity * 255) << 24);
        
        // Draw boss name at top-left with outline, using ARGB colors with opacity
        drawGuiText(context, textRenderer, displayName, x + 4, textY, textScale, 0, textColor, shadowColor);
        
        // Draw health text at top-right with outline
        float textX = x + width - scaledHealthTextWidth - 4;
        drawGuiText(context, textRenderer, healthText, textX, textY, textScale, 0, textColor, shadowColor);
    }
    
    /**
     * Render damage indicator to the right side of the boss bar.
     */
    private void renderDamageIndicator(GuiGraphics context, DamageIndicator indicator, int x, int y) {
        float alpha = indicator.getAlpha();
        if (alpha <= 0) return;
        
        Font textRenderer = client().font;
        
        // Get total damage for color calculation
        float totalDamage = indicator.getTotalDamage();
        
        // Format main total damage (no leading zeros, single decimal max)
        String damageText;
        // Whole values print without a decimal and others with one: 4.0 becomes "4" and 4.5
        // becomes "4.5".
        if (totalDamage == (int)totalDamage) {
            damageText = String.format("%.0f", totalDamage);
        } else {
            damageText = String.format("%.1f", totalDamage);
        }
        
        float pulseScale = indicator.getPulseScale();
        float rotation = indicator.getRotation();
        
        // Draw main total damage (biggest, most prominent)
        int totalColor = getDamageColor(totalDamage, (int)(alpha * 255));
        int shadowColor = ((int)(alpha * 255) << 24);
        drawGuiText(context, textRenderer, damageText, x, y, pulseScale, rotation, totalColor, shadowColor);
        
        // Draw recent individual hits with their own pulse and rotation animations
        List<Float> recentHits = indicator.getRecentHits();
        
        // Hit numbers start 8 px after the total's width at its current pulse scale, so they move
        // as the total pulses.
        int currentX = x + (int)(textRenderer.width(damageText) * pulseScale) + 8; // Start to the right of the main damage
        
        for (int i = 0; i < recentHits.size(); i++) {
            float hitDamage = recentHits.get(i);
            String hitText;
            if (hitDamage == (int)hitDamage) {
                hitText = String.format("%.0f", hitDamage);
            } else {
                hitText = String.format("%.1f", hitDamage);
            }
            
            // Each hit has slight transparency difference for sub-totals
            float hitAlpha = alpha;
            
            // Fade out hits during the last 20% of their animation
            float hitAnimProgress = indicator.getRecentHitAnimationProgress(i);
            // Example: progress 0.9 gives fadeProgress 0.5 and a factor of 0.75. Index 1 then
            // multiplies by 0.5, so full alpha becomes 0.375, which is 95 of 255.
            if (hitAnimProgress >= 0.8f) {
                float fadeProgress = (hitAnimProgress - 0.8f) / 0.2f; // 0 to 1 during last 20%
                hitAlpha *= (1.0f - fadeProgress * 0.5f); // Fade to 50% opacity
            }
            
            // Further fade older hits
            if (i == 0) hitAlpha *= 0.7f;
            else if (i == 1) hitAlpha *= 0.5f;
            else if (i == 2) hitAlpha *= 0.3f;
            
            int hitColor = getDamageColor(hitDamage, (int)(hitAlpha * 255));
            int hitShadowColor = ((int)(hitAlpha * 255) << 24);
            float hitScale = indicator.getRecentHitPulseScale(i) * 0.8f; // Slightly smaller than main
            
            // Get individual rotation for this hit - rotates independently
            float hitRotation = indicator.getRecentHitRotation(i);
            
            drawGuiText(context, textRenderer, hitText, currentX, y, hitScale, hitRotation, hitColor, hitShadowColor);
            
            currentX += (int)(textRenderer.width(hitText) * hitScale) + 6; // Spacing between individual hits
        }
    }
    
    /**
     * Get color for damage text based on damage amount.
     * Based on damage ranges:
     * - 1 or less [white]
     * - 10 [r255, g136, b0]
     * - 20+ [r255, g0, b0]
     * Applies alpha for fade out.
     */
    private int getDamageColor(float damage, int alpha) {
        // alpha is expected to be 0 to 255, and it is shifted into the top byte.
        int alphaByte = alpha << 24;
        
        // If a custom health color is set, use white
        if (customHealthColor != null) {
            return alphaByte | 0xFFFFFF;
        }
        
        int r, g, b;
        
        if (damage <= 1.0f) {
            // White for 1 damage
            r = 255; g = 255; b = 255;
        } else if (damage <= 10.0f) {
            // Interpolate between white (1) and yellow-orange (10) [255, 136, 0]
            float t = (damage - 1.0f) / 9.0f; // 0 to 1
            r = 255;
            g = (int)(255 - (119 * t)); // 255 to 136
            b = (int)(255 * (1.0f - t)); // 255 to 0
        } else if (damage <= 20.0f) {
            // Interpolate between yellow-orange (10) and red (20) [255, 0, 0]
            float t = (damage - 10.0f) / 10.0f; // 0 to 1
            r = 255;
            g = (int)(136 * (1.0f - t)); // 136 to 0
            b = 0;
        } else {
            // Pure red for 20+
            r = 255; g = 0; b = 0;
        }
        
        return alphaByte | (r << 16) | (g << 8) | b;
    }
    
    /**
     * Check if a boss is being damaged.
     */
    public boolean isDamaged(UUID bossId) {
        DamageIndicator indicator = bossDamageIndicators.get(bossId);
        return indicator != null && indicator.getAlpha() > 0;
    }
    
    /**
     * Get the last time a boss took damage.
     * Returns 0 if boss has no damage data.
     */
    public long getLastDamageTime(UUID bossId) {
        BossData data = bossDataMap.get(bossId);
        // Returns 0 both for unknown bosses and for tracked bosses that have not been damaged yet.
        return data != null ? data.lastDamageTime : 0;
    }
    
    /**
     * Clean up data for bosses that are no longer active.
     */
    public void cleanup() {
        // Remove boss data for entities no longer in world
        bossDataMap.entrySet().removeIf(entry -> {
             // With no level or player, every entry is dropped.
             if (client().level == null || client().player == null) return true;
            
            UUID bossId = entry.getKey();
            
            // Check if entity still exists and is alive within 128 blocks of the player
            boolean found = false;
            // Only living entities within 128 blocks of the player's bounding box keep their data.
            // The player itself is excluded from the search.
            var entities = client().level.getEntities(
                client().player,
                client().player.getBoundingBox().inflate(128)
            );
            
            for (Entity entity : entities) {
                if (entity.getUUID().equals(bossId) && entity.isAlive()) {
                    found = true;
                    break;
                }
            }
            
            return !found;
        });
        
        // Clean up damage indicators for same bosses
        bossDamageIndicators.entrySet().removeIf(entry -> {
             if (client().level == null || client().player == null) return true;
            
            UUID bossId = entry.getKey();
            boolean found = false;
            var entities = client().level.getEntities(
                client().player,
                client().player.getBoundingBox().inflate(128)
            );
            
            for (Entity entity : entities) {
                if (entity.getUUID().equals(bossId) && entity.isAlive()) {
                    found = true;
                    break;
                }
            }
            return !found;
        });
    }
    
    /**
     * Helper method to draw outlined GUI text with float scale and rotation using GuiGraphics pose stack.
     * @param ctx GuiGraphics
     * @param font Font
     * @param text Text to draw
     * @param x X position
     * @param y Y position
     * @param scale Font scale
     * @param rotationDeg Rotation in degrees
     * @param color Text color
     * @param outlineColor Outline color
     */
    private static void drawGuiText(GuiGraphics ctx, Font font, String text, float x, float y, float scale, float rotationDeg, int color, int outlineColor) {
        // Transforms run in reverse of the order written. Text is first moved back by half its
        // unscaled size, then scaled, then rotated, then placed. So (x, y) is the top-left of the
        // scaled, unrotated text box, and rotation and scaling both pivot on its centre. Example:
        // width 40, lineHeight 9, scale 2 at (100, 20) puts the centre at (140, 29).
        Matrix3x2fStack pose = ctx.pose();
        pose.pushMatrix();
        // translate to centre, scale around centre, and rotate around centre
        float halfW = font.width(text) / 2.0f;
        float halfH = font.lineHeight / 2.0f;

        pose.translate(x + halfW * scale, y + halfH * scale);
        if (rotationDeg != 0.0f) {
            pose.rotate((float) Math.toRadians(rotationDeg));
        }
        pose.scale(scale, scale);
        pose.translate(-halfW, -halfH);

        // Eight copies offset by one unit in every direction except (0, 0) form the outline. They
        // must be drawn before the main text so it stays on top.
        for (int dx = -1; dx <= 1; ++dx) {
            for (int dy = -1; dy <= 1; ++dy) {
                if (dx != 0 || dy != 0) {
                    ctx.drawString(font, text, dx, dy, outlineColor, false);
                }
            }
        }

        // Draw the text itself
        ctx.drawString(font, text, 0, 0, color, false);
        // The matrix is popped so that callers get back the pose they passed in.
        pose.popMatrix();
    }

}
