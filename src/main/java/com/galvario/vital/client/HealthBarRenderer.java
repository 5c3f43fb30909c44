/*
 * Draws camera-facing health bars above living non-player entities near the camera, with trailing
 * "ghost" segments for lost health, lost absorption and healing, plus damage numbers either beside
 * the bar or floating in the world. Each frame, render picks the entities the player is aiming at
 * and diffs every nearby entity's health and absorption against the previous frame. From that diff
 * it sets ghost values and visibility timers, then fades each bar's alpha and draws it, and
 * finally draws floating numbers. All per-entity state lives in maps keyed by entity id that
 * persist across frames and are pruned each frame to the ids still in range, so one instance has
 * to be reused frame after frame.
 */
package com.galvario.vital.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import me.shedaniel.autoconfig.AutoConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Previous-frame health and absorption are kept here, so damage is only detected when the same
 * instance handles consecutive frames.
 */
public class HealthBarRenderer {
    private static final float MAX_RENDER_DISTANCE = 12.0f;
    private static final float MAX_PROCESS_DISTANCE = 14.0f;
    /**
     * Bosses use this both as the half-size of the targeting box and as their render and fade-out
     * end distance.
     */
    private static final float MAX_BOSS_RENDER_DISTANCE = 40.0f;
    /**
     * Half-size of the per-frame entity query box around the camera, and the cutoff beyond which a
     * boss is skipped entirely.
     */
    private static final float MAX_BOSS_PROCESS_DISTANCE = 42.0f;
    /**
     * Bar sizes are in scaled pose units before the tier width multiplier; at barScale 1 a
     * red-tier bar is 48 × 0.025 = 1.2 blocks wide.
     */
    private static final float HEALTH_BAR_WIDTH = 48.0f;
    private static final float HEALTH_BAR_HEIGHT = 4.8f;
    private static final float BOSS_HEALTH_BAR_WIDTH = 96.0f;
    private static final float BOSS_HEALTH_BAR_HEIGHT = 8.0f;
    /**
     * Alpha moves by deltaTime / FADE_TIME per update, so a larger value means a slower fade.
     */
    private static final float FADE_TIME = 0.3f;
    private static final long DAMAGE_VISIBLE_MS = 8000L;
    private static final long LOOK_PERSIST_MS = 3000L;
    private static final float SCAN_ANGLE = 12.0f;
    private static final int MAX_TARGETS = 3;
    /**
     * Only the difference between these two (2) is used: a non-boss bar starts fading 2 blocks
     * before its configured render distance.
     */
    private static final float FADE_START_DISTANCE = 10.0f;
    private static final float FADE_END_DISTANCE = 12.0f;
    /**
     * Boss bars fade linearly between 35 and 40 blocks.
     */
    private static final float BOSS_FADE_START_DISTANCE = 35.0f;
    private static final float BOSS_FADE_END_DISTANCE = 40.0f;
    /**
     * Damage thresholds for the text colour ramp: white up to 1, white to orange up to 10, orange
     * to red up to 20, solid red above.
     */
    private static final float DAMAGE_WHITE = 1.0f;
    private static final float DAMAGE_ORANGE = 10.0f;
    private static final float DAMAGE_RED = 20.0f;
    /**
     * Max-health thresholds for the bar tier; each is compared with a strict greater-than in
     * getHealthTier.
     */
    private static final float TIER_BLUE = 20.0f;
    private static final float TIER_YELLOW = 50.0f;
    private static final float TIER_PURPLE = 100.0f;
    private static final int OUTLINE_COLOR = 0xFFFFFFFF;
    
    /**
     * Current bar opacity per entity in 0..1, stepped toward a target each frame by updateAlpha.
     */
    private final Map<Integer, Float> entityAlphaMap = new HashMap<>();
    /**
     * Health and absorption seen on the previous frame; checkForDamage compares against these, and
     * an absent entry means no diff is possible yet.
     */
    private final Map<Integer, Float> entityHealthMap = new HashMap<>();
    private final Map<Integer, Float> entityAbsorptionMap = new HashMap<>();
    /**
     * Health value just before the latest hit and the time of that hit, used for the white
     * trailing segment.
     */
    private final Map<Integer, Float> entityGhostHealthMap = new HashMap<>();
    private final Map<Integer, Long> entityGhostHealthTimerMap = new HashMap<>();
    /**
     * Same pairing as the health ghost, but for absorption lost to a hit.
     */
    private final Map<Integer, Float> entityAbsorptionGhostMap = new HashMap<>();
    private final Map<Integer, Long> entityAbsorptionGhostTimerMap = new HashMap<>();
    /**
     * Health value before a heal and the heal time; it shrinks upward toward current health to
     * draw the heal trail.
     */
    private final Map<Integer, Float> entityHealGhostMap = new HashMap<>();
    private final Map<Integer, Long> entityHealGhostTimerMap = new HashMap<>();
    /**
     * Accumulated hit text shown beside the bar when damage numbers use BAR mode.
     */
    private final Map<Integer, DamageIndicator> damageIndicatorMap = new HashMap<>();

    // Floating damage numbers
    private static final long FLOAT_LIFETIME_MS = 900L;
    /**
     * Once this many numbers are alive, new ones are dropped rather than replacing the oldest.
     */
    private static final int FLOAT_MAX = 200;
    /**
     * Entries are removed by renderFloatingNumbers when their lifetime runs out.
     */
    private final List<FloatingNumber> floatingNumbers = new ArrayList<>();
    private final Random floatRandom = new Random();

    /**
     * Spawn position, velocity in blocks per second, vertical acceleration, spawn time, the damage
     * shown and the light level captured at spawn.
     */
    private record FloatingNumber(
            double x, double y, double z,
            double vx, double vy, double vz,
            double gravity,
            long spawnMs,
            float damage,
            float light
    ) {}
    
    /**
     * Wall-clock times until which a bar stays shown because of recent damage or because the
     * player looked at it.
     */
    private final Map<Integer, Long> entityDamageVisibleUntil = new HashMap<>();
    private final Map<Integer, Long> entityLookVisibleUntil = new HashMap<>();
    private Minecraft client;
    /**
     * A ghost holds still for 200 ms, then shrinks toward the current value over the next 800 ms,
     * so it is gone 1000 ms after the hit.
     */
    private static final long GHOST_HEALTH_DELAY_MS = 200L;
    private static final long GHOST_HEALTH_SHRINK_MS = 800L;
    private static final float MINIMUM_LIGHT_BRIGHTNESS = 0.15f;

    /**
     * The client instance is fetched lazily on first use and cached.
     */
    private Minecraft client() {
        if (client == null) {
            client = Minecraft.getInstance();
        }
        return client;
    }

    /**
     * Health tier picked from max health; higher tiers widen the bar by their multiplier.
     */
    private enum HealthTier {
        RED(1.0f),
        BLUE(1.1f),
        YELLOW(1.3f),
        PURPLE(1.5f);

        final float widthMultiplier;

        HealthTier(float widthMultiplier) {
            this.widthMultiplier = widthMultiplier;
        }

        /**
         * YELLOW reads its colour from the config field named colorTierElite.
         */
        int fillColor(VitalConfigData cfg) {
            return switch (this) {
                case RED -> cfg.colorTierRed;
                case BLUE -> cfg.colorTierBlue;
                case YELLOW -> cfg.colorTierElite;
                case PURPLE -> cfg.colorTierPurple;
            };
        }

        /**
         * Each RGB channel is cut to 20% and truncated, e.g. 0xFF4040 gives 51, 12, 12 = 0x330C0C;
         * the alpha byte is left zero because renderBar splits out the channels and supplies alpha
         * separately.
         */
        int backgroundColor(VitalConfigData cfg) {
            int f = fillColor(cfg);
            int r = (int)(((f >> 16) & 0xFF) * 0.2f);
            int g = (int)(((f >> 8) & 0xFF) * 0.2f);
            int b = (int)((f & 0xFF) * 0.2f);
            return (r << 16) | (g << 8) | b;
        }
    }

    /**
     * Read on every call, so config edits take effect on the next frame.
     */
    private static VitalConfigData cfg() {
        return AutoConfig.getConfigHolder(VitalConfigData.class).getConfig();
    }

    /**
     * NeutralMob is checked first, so an entity that is both neutral and an Enemy follows
     * showForNeutral.
     */
    private static boolean isCategoryEnabled(LivingEntity entity, VitalConfigData cfg) {
        if (entity instanceof NeutralMob) return cfg.showForNeutral;
        if (entity instanceof Enemy) return cfg.showForHostile;
        return cfg.showForPassive;
    }
    
    /**
     * Per-frame entry point; the first loop updates damage and ghost state for every nearby
     * entity, the second decides visibility and draws, and the maps are pruned last.
     */
    public void render(PoseStack matrices, Camera camera, float tickDelta) {
        // Nothing is drawn or updated without a player, a level and a camera.
        if (client().player == null || client().level == null || camera == null) return;

        if (client().options.hideGui) return;

        VitalConfigData cfg = cfg();
        long now = System.currentTimeMillis();
        // Config seconds to milliseconds, e.g. 2.5 s becomes 2500 ms.
        long lookPersistMs = (long)(cfg.lookPersistSeconds * 1000.0);

        Entity cameraEntity = RenderCompat.cameraEntity(camera);
        Vec3 cameraPos = RenderCompat.cameraPos(camera);
        // Targets are chosen from the player's eye and view direction, not from the camera
        // position.
        List<Entity> targetEntities = getTargetEntities();

        // Cube of half-size 42 around the camera, excluding the camera entity; it bounds both
        // passes and defines which ids survive pruning.
        List<Entity> entities = client().level.getEntities(
            cameraEntity,
            new AABB(
                cameraPos.subtract(MAX_BOSS_PROCESS_DISTANCE, MAX_BOSS_PROCESS_DISTANCE, MAX_BOSS_PROCESS_DISTANCE),
                cameraPos.add(MAX_BOSS_PROCESS_DISTANCE, MAX_BOSS_PROCESS_DISTANCE, MAX_BOSS_PROCESS_DISTANCE)
            )
        );

        // This pass runs for every living non-player entity in the box, regardless of category or
        // distance, so the health baseline stays current even while a bar is hidden; it runs
        // before drawing so damage from this frame already affects timers and ghosts.
        Set<Integer> trackedIds = new HashSet<>();
        for (Entity entity : entities) {
            if (entity instanceof LivingEntity livingEntity && !(entity instanceof Player)) {
                trackedIds.add(entity.getId());
                checkForDamage(livingEntity, targetEntities);
                updateGhostHealth(livingEntity);
            }
        }

        BossBarManager bossManager = BossBarManager.getInstance();

        // The drawing pass applies the category filter and the per-entity distance limits.
        for (Entity entity : entities) {
            if (!(entity instanceof LivingEntity livingEntity)) continue;
            if (entity instanceof Player) continue;
            if (!isCategoryEnabled(livingEntity, cfg)) continue;

            boolean isBoss = bossManager.getRenderer().isBossEntity(livingEntity);
            float distance = entity.distanceTo(cameraEntity);
            // A non-boss is still processed up to 2 blocks past its render distance; there
            // shouldShow is false, so its alpha fades toward zero instead of being cut off.
            float maxRenderDist = isBoss ? MAX_BOSS_RENDER_DISTANCE : (float) cfg.maxRenderDistance;
            float maxProcessDist = isBoss ? MAX_BOSS_PROCESS_DISTANCE : (float)(cfg.maxRenderDistance + 2.0);

            // Beyond the processing distance the alpha is not updated at all, so it keeps its last
            // value until the entity comes back or is pruned.
            if (distance > maxProcessDist) continue;

            int id = entity.getId();
            boolean withinRender = distance <= maxRenderDist;
            // Being in the aim list counts only inside render distance.
            boolean looking = withinRender && targetEntities.contains(entity);
            boolean damageActive = cfg.showOnDamage && now < entityDamageVisibleUntil.getOrDefault(id, 0L);
            // active is true if the bar is already showing from damage or from an unexpired look
            // timer.
            boolean active = damageActive || now < entityLookVisibleUntil.getOrDefault(id, 0L);

            // With showWhenLookedAt off, looking only extends a bar that is already active, e.g. a
            // mob hit a moment ago stays visible for lookPersistMs after the player stops aiming
            // at it.
            if (looking && (cfg.showWhenLookedAt || active)) {
                entityLookVisibleUntil.put(id, now + lookPersistMs);
            }

            boolean lookActive = now < entityLookVisibleUntil.getOrDefault(id, 0L);
            // Both reasons to show still require the entity to be within render distance.
            boolean shouldShow = withinRender && (damageActive || lookActive);

            // Alpha is stepped before it is read, so a newly shown bar starts from zero and fades
            // in.
            updateAlpha(id, shouldShow, distance, isBoss);
            float alpha = entityAlphaMap.getOrDefault(id, 0.0f);
            // Bars below 0.01 opacity are skipped to avoid drawing nearly invisible quads.
            if (alpha > 0.01f) {
                renderHealthBar(matrices, livingEntity, tickDelta, alpha);
            }
        }

        // Floating numbers are drawn from their own list, independent of which entities are in
        // range this frame.
        renderFloatingNumbers(matrices);

        // Every map is cut to ids seen in this frame's box; an entity that leaves and returns
        // starts with no baseline, so its first frame back records health without reporting
        // damage.
        entityAlphaMap.keySet().retainAll(trackedIds);
        entityHealthMap.keySet().retainAll(trackedIds);
        entityAbsorptionMap.keySet().retainAll(trackedIds);
        entityGhostHealthMap.keySet().retainAll(trackedIds);
        entityGhostHealthTimerMap.keySet().retainAll(trackedIds);
        entityAbsorptionGhostMap.keySet().retainAll(trackedIds);
        entityAbsorptionGhostTimerMap.keySet().retainAll(trackedIds);
        entityHealGhostMap.keySet().retainAll(trackedIds);
        entityHealGhostTimerMap.keySet().retainAll(trackedIds);
        damageIndicatorMap.keySet().retainAll(trackedIds);
        entityDamageVisibleUntil.keySet().retainAll(trackedIds);
        entityLookVisibleUntil.keySet().retainAll(trackedIds);
    }
    
    /**
     * Returns up to MAX_TARGETS enabled, non-player living entities within their render distance
     * whose centre lies inside the configured view cone, nearest first.
     */
    private List<Entity> getTargetEntities() {
        List<Entity> targets = new ArrayList<>();
        if (client().player == null || client().level == null) return targets;

        VitalConfigData cfg = cfg();
        Vec3 playerPos = client().player.getEyePosition();
        Vec3 lookVec = client().player.getViewVector(1.0f);
        BossBarManager bossManager = BossBarManager.getInstance();

        // Cube of half-size 40 around the player's eyes; non-bosses are narrowed to the configured
        // distance below.
        List<Entity> entities = client().level.getEntities(
            client().player,
            new AABB(
                playerPos.subtract(MAX_BOSS_RENDER_DISTANCE, MAX_BOSS_RENDER_DISTANCE, MAX_BOSS_RENDER_DISTANCE),
                playerPos.add(MAX_BOSS_RENDER_DISTANCE, MAX_BOSS_RENDER_DISTANCE, MAX_BOSS_RENDER_DISTANCE)
            )
        );

        List<EntityDistance> potentialTargets = new ArrayList<>();

        for (Entity entity : entities) {
            if (entity instanceof LivingEntity livingEntity && !(entity instanceof Player)) {
                if (!isCategoryEnabled(livingEntity, cfg)) continue;
                boolean isBoss = bossManager.getRenderer().isBossEntity(livingEntity);
                // Angle and distance are measured to the middle of the bounding box height rather
                // than the feet.
                Vec3 entityPos = entity.position().add(0, entity.getBbHeight() * 0.5, 0);
                Vec3 toEntity = entityPos.subtract(playerPos);
                double distance = toEntity.length();

                double maxDist = isBoss ? MAX_BOSS_RENDER_DISTANCE : cfg.maxRenderDistance;
                if (distance > maxDist) continue;

                Vec3 normalizedToEntity = toEntity.normalize();
                double dot = lookVec.dot(normalizedToEntity);
                // The dot product is clamped to [-1, 1] so rounding cannot make acos return NaN; a
                // dot of 0.9781 gives an angle of about 12 degrees.
                double angle = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dot))));

                // viewConeAngle is compared with the angle from the look direction, so it acts as
                // the cone's half-angle.
                if (angle <= cfg.viewConeAngle) {
                    potentialTargets.add(new EntityDistance(entity, distance));
                }
            }
        }
        // Ascending distance, so the limit below keeps the nearest candidates.
        potentialTargets.sort((a, b) -> Double.compare(a.distance, b.distance));
        
        for (int i = 0; i < Math.min(potentialTargets.size(), MAX_TARGETS); i++) {
            targets.add(potentialTargets.get(i).entity);
        }
        
        return targets;
    }
    
    /**
     * Pairs a candidate with its eye distance so candidates can be sorted without recomputing it.
     */
    private static class EntityDistance {
        final Entity entity;
        final double distance;
        EntityDistance(Entity entity, double distance) {
            this.entity = entity;
            this.distance = distance;
        }
    }
    
    /**
     * Caps opacity by distance: full up to the fade start, linear down to zero at the fade end,
     * zero beyond. With maxRenderDistance 12 the fade runs 10 to 12, so distance 11 gives 0.5; a
     * boss at 37.5 also gives 0.5.
     */
    private float maxAlphaForDistance(float distance, boolean isBoss) {
        float fadeEndDist = isBoss ? MAX_BOSS_RENDER_DISTANCE : (float) cfg().maxRenderDistance;
        float fadeStartDist = isBoss ? BOSS_FADE_START_DISTANCE : Math.max(0f, fadeEndDist - (FADE_END_DISTANCE - FADE_START_DISTANCE));

        // The max(0, …) above keeps the fade start non-negative when the configured distance is
        // under 2 blocks.
        if (distance > fadeEndDist) return 0.0f;
        if (distance > fadeStartDist) {
            float fadeProgress = (distance - fadeStartDist) / (fadeEndDist - fadeStartDist);
            return 1.0f - Mth.clamp(fadeProgress, 0.0f, 1.0f);
        }
        return 1.0f;
    }
    
    /**
     * Moves the stored alpha toward a target by a fixed step without overshooting; the target is
     * the distance cap when the bar should show and zero otherwise.
     */
    private void updateAlpha(int entityId, boolean shouldShow, float distance, boolean isBoss) {
        float currentAlpha = entityAlphaMap.getOrDefault(entityId, 0.0f);
        // Step size comes from RenderCompat.partialTick(); e.g. 0.5 gives 0.025, and dividing by
        // FADE_TIME makes the step about 0.083 per call.
        float deltaTime = RenderCompat.partialTick() * 0.05f;

        // The target also drops as the entity moves toward the fade end, so alpha follows the
        // distance cap downward.
        float target = shouldShow ? maxAlphaForDistance(distance, isBoss) : 0.0f;

        if (currentAlpha < target) {
            currentAlpha = Math.min(currentAlpha + (deltaTime / FADE_TIME), target);
        } else if (currentAlpha > target) {
            currentAlpha = Math.max(currentAlpha - (deltaTime / FADE_TIME), target);
        }

        entityAlphaMap.put(entityId, currentAlpha);
    }

    /**
     * Detects damage and healing by comparing health plus absorption with last frame's values,
     * then starts visibility timers, ghosts, indicators and floating numbers; the current values
     * are stored at the end as the next baseline.
     */
    private void checkForDamage(LivingEntity entity, List<Entity> targetEntities) {
        int entityId = entity.getId();
        float health = entity.getHealth();
        float absorption = AbsorptionStore.get(entityId);
        Float previousHealth = entityHealthMap.get(entityId);
        Float previousAbsorption = entityAbsorptionMap.get(entityId);

        // With no baseline yet, for example on the first frame an entity is seen, only the
        // baseline is recorded.
        if (previousHealth != null && previousAbsorption != null) {
            float effective = health + absorption;
            float previousEffective = previousHealth + previousAbsorption;
            
            // Example: previously 20 health + 4 absorption = 24, now 18 + 0 = 18, so damage is 6,
            // the health ghost starts at 20 and the absorption ghost at 4.
            if (previousEffective > effective) {
                float damage = previousEffective - effective;
                VitalConfigData cfg = cfg();
                BossBarManager bossManager = BossBarManager.getInstance();
                boolean isBoss = bossManager.getRenderer().isBossEntity(entity);
                float maxProcessDist = isBoss ? MAX_BOSS_PROCESS_DISTANCE : (float)(cfg.maxRenderDistance + 2.0);

                // The damage timer is only started for a living entity within processing distance
                // of the player, not the camera.
                if (entity.isAlive() && client().player != null) {
                    float distance = entity.distanceTo(client().player);
                    if (distance <= maxProcessDist) {
                        entityDamageVisibleUntil.put(entityId, System.currentTimeMillis() + (long)(cfg.damageVisibleSeconds * 1000.0));
                    }
                }

                // Ghosts and BAR-mode hits are recorded only if the bar is plausibly on screen:
                // aimed at, already more than half opaque, or within 4 blocks.
                boolean isCurrentTarget = targetEntities.contains(entity);
                boolean hasVisibleHealthBar = entityAlphaMap.getOrDefault(entityId, 0.0f) > 0.5f;
                boolean isVeryNearPlayer = client().player != null && entity.distanceTo(client().player) < 4.0f;
                boolean barVisible = isCurrentTarget || hasVisibleHealthBar || isVeryNearPlayer;

                if (barVisible && entity.isAlive()) {
                    long now = System.currentTimeMillis();
                    // Hits within one indicator window add to the same total; once the indicator
                    // reports it should reset, it is cleared before this hit is added.
                    if (cfg.damageNumbers == VitalConfigData.DamageNumbers.BAR) {
                        DamageIndicator indicator = damageIndicatorMap.computeIfAbsent(entityId, k -> new DamageIndicator());
                        if (indicator.shouldReset()) {
                            indicator.reset();
                        }
                        indicator.addDamage(damage);
                    }

                    // A second hit replaces the ghost with the health just before that hit and
                    // restarts the 200 ms hold.
                    if (previousHealth > health) {
                        entityGhostHealthMap.put(entityId, previousHealth);
                        entityGhostHealthTimerMap.put(entityId, now);
                    }

                    // Only loss of absorption starts this ghost; a hit that only lowers health
                    // leaves it alone.
                    if (previousAbsorption > absorption) {
                        entityAbsorptionGhostMap.put(entityId, previousAbsorption);
                        entityAbsorptionGhostTimerMap.put(entityId, now);
                    }
                }

                // Unlike the bar state above, this spawn does not check isAlive, so a killing blow
                // can still produce a floating number.
                if (cfg.damageNumbers == VitalConfigData.DamageNumbers.FLOATING
                        && (cfg.floatingTrigger == VitalConfigData.FloatTrigger.ALWAYS ||
                            barVisible))
                {
                    spawnFloatingNumber(entity, damage);
                }
            }
            
            // Healing is judged on health alone and only recorded if the bar is more than half
            // opaque; the ghost keeps the pre-heal health as the trail's left edge.
            if (health > previousHealth) {
                if (entityAlphaMap.getOrDefault(entityId, 0.0f) > 0.5f) {
                    entityHealGhostMap.put(entityId, previousHealth);
                    entityHealGhostTimerMap.put(entityId, System.currentTimeMillis());
                }
            }
        }

        // Stored on every call, including the first, so the next frame has something to compare
        // against.
        entityHealthMap.put(entityId, health);
        entityAbsorptionMap.put(entityId, absorption);
    }
    
    /**
     * Advances all three ghosts for one entity; the damage ghosts shrink down toward current
     * values and the heal ghost grows up toward current health.
     */
    private void updateGhostHealth(LivingEntity entity) {
        int entityId = entity.getId();
        long now = System.currentTimeMillis();
        
        updateGhost(entityId, now, entity.getHealth(), entityGhostHealthMap, entityGhostHealthTimerMap);
        updateGhost(entityId, now, AbsorptionStore.get(entityId), entityAbsorptionGhostMap, entityAbsorptionGhostTimerMap);
        // The heal ghost uses the same timing as the damage ghost, so its trail also lasts 1000
        // ms.
        updateGhost(entityId, now, entity.getHealth(), entityHealGhostMap, entityHealGhostTimerMap);
    }
    
    /**
     * Leaves a ghost untouched for 200 ms after its timestamp, then lerps it toward the current
     * value and drops it once 800 ms of shrinking have passed.
     */
    private void updateGhost(int entityId, long now, float current, 
                            Map<Integer, Float> ghostMap, Map<Integer, Long> timerMap) {
        Float ghost = ghostMap.get(entityId);
        Long timer = timerMap.get(entityId);

        if (ghost == null || timer == null) return;

        long timeSinceHit = now - timer;
        
        // During the hold the ghost stays at its stored value, which renderBar uses for the
        // pulsing phase.
        if (timeSinceHit < GHOST_HEALTH_DELAY_MS) return;

        long shrinkTime = timeSinceHit - GHOST_HEALTH_DELAY_MS;

        // Both entries are removed together, so a ghost never remains without its timer.
        if (shrinkTime >= GHOST_HEALTH_SHRINK_MS) {
            ghostMap.remove(entityId);
            timerMap.remove(entityId);
        } else {
            // The stored value is overwritten each call, so each frame lerps from the last frame's
            // ghost rather than from the value at the hit; e.g. ghost 20, current 14, progress 0.5
            // stores 17.
            float shrinkProgress = (float) shrinkTime / (float) GHOST_HEALTH_SHRINK_MS;
            ghostMap.put(entityId, Mth.lerp(shrinkProgress, ghost, current));
        }
    }
    
    /**
     * Maps a damage amount to a colour on a white-orange-red ramp, darkened by light level, with
     * the given alpha byte in the top eight bits.
     */
    private int getDamageGradientColor(float damage, int alpha, float lightBrightness) {
        damage = Math.max(damage, 0.0f);

        int red, green, blue;
        
        // Negative input was clamped to zero above, so it falls in the white band.
        if (damage <= DAMAGE_WHITE) {
            red = 255; green = 255; blue = 255;
        } else if (damage <= DAMAGE_ORANGE) {
            float t = (damage - DAMAGE_WHITE) / (DAMAGE_ORANGE - DAMAGE_WHITE);
            red = 255;
            // Example: damage 5.5 gives t = 0.5, green 195 and blue 127; in the next band damage
            // 15 gives green 68 and blue 0.
            green = (int) (255 - (119.0f * t));
            blue = (int) (255.0f * (1.0f - t));
        } else if (damage <= DAMAGE_RED) {
            float t = (damage - DAMAGE_ORANGE) / (DAMAGE_RED - DAMAGE_ORANGE);
            red = 255;
            green = (int) (136.0f * (1.0f - t));
            blue = 0;
        } else {
            red = 255; green = 0; blue = 0;
        }
        
        // Light darkening is applied after the ramp, so at brightness 0.5 pure red becomes 127.
        red = (int) (red * lightBrightness);
        green = (int) (green * lightBrightness);
        blue = (int) (blue * lightBrightness);

        // The alpha argument is expected in 0..255 so the shift fills exactly the top byte.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
    
    /**
     * When several bosses share a custom colour scheme and this boss has one assigned, damage text
     * is plain white scaled by light instead of the damage ramp.
     */
    private int getDamageGradientColor(float damage, int alpha, float lightBrightness, LivingEntity entity) {
        BossBarManager bossManager = BossBarManager.getInstance();
        if (bossManager.getRenderer().isBossEntity(entity) && bossManager.hasMultipleBosses()) {
            Integer customColor = bossManager.getBossColor(entity.getUUID());
            if (customColor != null) {
                int white = (int) (255 * lightBrightness);
                return (alpha << 24) | (white << 16) | (white << 8) | white;
            }
        }
        return getDamageGradientColor(damage, alpha, lightBrightness);
    }
    
    /**
     * Strict comparisons: max health 20 stays RED, 20.5 is BLUE, and 100 is YELLOW, not PURPLE.
     */
    private HealthTier getHealthTier(float maxHealth) {
        if (maxHealth > TIER_PURPLE) return HealthTier.PURPLE;
        if (maxHealth > TIER_YELLOW) return HealthTier.YELLOW;
        if (maxHealth > TIER_BLUE) return HealthTier.BLUE;
        return HealthTier.RED;
    }
    
    /**
     * Sets up a billboard pose above the entity, converts health, absorption and ghost values to
     * fractions of max health, and draws the bar and, in BAR mode, the hit text.
     */
    private void renderHealthBar(PoseStack matrices, LivingEntity entity, float tickDelta, float alpha) {
        VitalConfigData cfg = cfg();
        float lightBrightness = calculateLightBrightness(entity);
        BossBarManager bossManager = BossBarManager.getInstance();
        boolean isBoss = bossManager.getRenderer().isBossEntity(entity);

        matrices.pushPose();

        // Interpolating between the previous tick's position and the current one by tickDelta
        // keeps the bar moving smoothly between ticks.
        double x = Mth.lerp(tickDelta, entity.xOld, entity.getX());
        double y = Mth.lerp(tickDelta, entity.yOld, entity.getY());
        double z = Mth.lerp(tickDelta, entity.zOld, entity.getZ());

        // Bosses sit 0.8 above their bounding box instead of 0.5, plus the configured vertical
        // offset.
        float height = entity.getBbHeight() + (isBoss ? 0.8f : 0.5f) + (float) cfg.verticalOffset;
        Vec3 cameraPos = RenderCompat.cameraPos(client().getEntityRenderDispatcher().camera);
        // The pose is camera-relative, so the entity position is offset by the camera position.
        matrices.translate(x - cameraPos.x, y - cameraPos.y + height, z - cameraPos.z);

        // Rotating by the camera orientation keeps the bar facing the viewer.
        matrices.mulPose(RenderCompat.cameraOrientation(client().getEntityRenderDispatcher()));

        float barScale = (float) cfg.barScale;
        // Negative Y and Z scaling flips the axes so bar and text are drawn upright facing the
        // camera; bosses get 0.04 instead of 0.025, so a boss bar is 96 × 0.04 = 3.84 blocks at
        // barScale 1.
        if (isBoss) {
            matrices.scale(0.04f * barScale, -0.04f * barScale, -0.04f * barScale);
        } else {
            matrices.scale(0.025f * barScale, -0.025f * barScale, -0.025f * barScale);
        }
        
        // Clamped to [0, 1] so health above max does not overflow the bar.
        float healthPercent = entity.getHealth() / entity.getMaxHealth();
        healthPercent = Mth.clamp(healthPercent, 0.0f, 1.0f);

        Float ghostHealth = entityGhostHealthMap.get(entity.getId());
        // Zero when there is no ghost, so the ghost > health check in renderBar fails and nothing
        // is drawn.
        float ghostHealthPercent = 0;
        if (ghostHealth != null) {
            ghostHealthPercent = ghostHealth / entity.getMaxHealth();
            ghostHealthPercent = Mth.clamp(ghostHealthPercent, 0.0f, 1.0f);
        }

        // Absorption is measured against max health and capped at one full bar, e.g. 10 absorption
        // on 20 max health fills half the width.
        float absorptionPercent = entity.getMaxHealth() > 0 ? AbsorptionStore.get(entity.getId()) / entity.getMaxHealth() : 0;
        absorptionPercent = Mth.clamp(absorptionPercent, 0.0f, 1.0f);
        
        Float absorptionGhost = entityAbsorptionGhostMap.get(entity.getId());
        float absorptionGhostPercent = 0;
        if (absorptionGhost != null && entity.getMaxHealth() > 0) {
            absorptionGhostPercent = absorptionGhost / entity.getMaxHealth();
            absorptionGhostPercent = Mth.clamp(absorptionGhostPercent, 0.0f, 1.0f);
        }
        
        Float healGhost = entityHealGhostMap.get(entity.getId());
        // Defaults to the health fraction, so without a heal ghost the heal trail condition in
        // renderBar is false.
        float healGhostPercent = healthPercent;
        if (healGhost != null && entity.getMaxHealth() > 0) {
            healGhostPercent = healGhost / entity.getMaxHealth();
            healGhostPercent = Mth.clamp(healGhostPercent, 0.0f, 1.0f);
        }
        
        renderBar(matrices, entity, healthPercent, ghostHealthPercent, 
                 absorptionPercent, absorptionGhostPercent, healGhostPercent, alpha, lightBrightness);
        
        DamageIndicator damageIndicator = damageIndicatorMap.get(entity.getId());
        // The indicator is drawn only while it still reports positive alpha.
        if (cfg.damageNumbers == VitalConfigData.DamageNumbers.BAR && damageIndicator != null && damageIndicator.getAlpha() > 0) {
            HealthTier tier = getHealthTier(entity.getMaxHealth());
            renderDamageIndicator(matrices, damageIndicator, tier, lightBrightness, entity);
        }
        
        matrices.popPose();
    }
    
    /**
     * Maps the block's raw brightness (0 to 15) linearly onto [minLightBrightness, 1]; with
     * minimum 0.15 and light 6 the result is 0.15 + 0.4 × 0.85 = 0.49.
     */
    private float calculateLightBrightness(LivingEntity entity) {
        VitalConfigData cfg = cfg();
        if (!cfg.enableLightDarkening) return 1.0f;
        int blockLight = client().level.getMaxLocalRawBrightness(entity.blockPosition());
        float minBrightness = (float) cfg.minLightBrightness;
        return minBrightness + (blockLight / 15.0f) * (1.0f - minBrightness);
    }
    
    /**
     * Builds the bar as a list of coloured quads (outline, background, ghost, health, heal trail,
     * absorption ghost, absorption), draws them in one call, then optionally draws the
     * "current/max" text.
     */
    private void renderBar(PoseStack matrices, LivingEntity entity, float healthPercent, 
                          float ghostHealthPercent, float absorptionPercent, float absorptionGhostPercent,
                          float healGhostPercent, float alpha, float lightBrightness) {
        VitalConfigData cfg = cfg();

        HealthTier tier = getHealthTier(entity.getMaxHealth());
        BossBarManager bossManager = BossBarManager.getInstance();
        boolean isBoss = bossManager.getRenderer().isBossEntity(entity);
        Integer customColor = null;
        Integer customBgColor = null;
        // A boss's assigned colour replaces the tier colour only when several bosses are tracked;
        // its background is the same 20% darkening, made opaque.
        if (isBoss && bossManager.hasMultipleBosses()) {
            customColor = bossManager.getBossColor(entity.getUUID());
            if (customColor != null) {
                int r = (customColor >> 16) & 0xFF;
                int g = (customColor >> 8) & 0xFF;
                int b = customColor & 0xFF;
                r = (int)(r * 0.2); 
                g = (int)(g * 0.2);
                b = (int)(b * 0.2);
                customBgColor = 0xFF_000000 | (r << 16) | (g << 8) | b;
            }
        }

        Matrix4f matrix = matrices.last().pose();

        float baseBarWidth = isBoss ? BOSS_HEALTH_BAR_WIDTH : HEALTH_BAR_WIDTH;
        float barHeight = isBoss ? BOSS_HEALTH_BAR_HEIGHT : HEALTH_BAR_HEIGHT;
        // Example: a BLUE-tier non-boss bar is 48 × 1.1 = 52.8 wide, so it spans -26.4 to 26.4.
        float barWidth = baseBarWidth * tier.widthMultiplier;
        float halfWidth = barWidth / 2.0f;
        float halfHeight = barHeight / 2.0f;
        
        int outlineRed = (int)(255 * lightBrightness);
        int outlineGreen = (int)(255 * lightBrightness);
        int outlineBlue = (int)(255 * lightBrightness);
        int bgColor = customBgColor != null ? customBgColor : tier.backgroundColor(cfg);
        int healthColor = customColor != null ? customColor : tier.fillColor(cfg);

        int bgRed = (int)(((bgColor >> 16) & 0xFF) * lightBrightness);
        int bgGreen = (int)(((bgColor >> 8) & 0xFF) * lightBrightness);
        int bgBlue = (int)((bgColor & 0xFF) * lightBrightness);

        int healthRed = (int)(((healthColor >> 16) & 0xFF) * lightBrightness);
        int healthGreen = (int)(((healthColor >> 8) & 0xFF) * lightBrightness);
        int healthBlue = (int)((healthColor & 0xFF) * lightBrightness);

        // Opacity in 0..255, shared by every quad and the text.
        int alphaInt = (int) (alpha * 255);

        // Each layer gets its own depth step, from the outline at 0 to absorption at -0.035, so
        // overlapping quads keep a fixed stacking order.
        float zOutline = 0f;
        float zBackground = -0.01f;
        float zGhost = -0.02f;
        float zHealth = -0.03f;
        float zHeal = -0.031f;
        float zAbsorptionGhost = -0.033f;
        float zAbsorption = -0.035f;

        // Each entry is {x1, y1, x2, y2, z, r, g, b, a} with colour channels in 0..255, the layout
        // passed to RenderCompat.drawQuads.
        List<float[]> quads = new ArrayList<>();

        float outlineThickness = 0.4f;
        // The outline is a white quad 0.4 larger on every side, showing as a border around the
        // background.
        quads.add(new float[]{-halfWidth - outlineThickness, -halfHeight - outlineThickness, halfWidth + outlineThickness, halfHeight + outlineThickness, zOutline, outlineRed, outlineGreen, outlineBlue, alphaInt});
        quads.add(new float[]{-halfWidth, -halfHeight, halfWidth, halfHeight, zBackground, bgRed, bgGreen, bgBlue, alphaInt});

        // The ghost spans from the current health edge to the ghost edge; with width 48, health
        // 0.5 and ghost 0.75 it runs from x 0 to x 12.
        if (ghostHealthPercent > healthPercent) {
            float ghostHealthWidth = barWidth * healthPercent;
            float ghostWidth = barWidth * ghostHealthPercent;
            Long ghostTimer = entityGhostHealthTimerMap.get(entity.getId());
            float ghostAlpha = 1.0f;
            if (ghostTimer != null) {
                long timeSinceHit = System.currentTimeMillis() - ghostTimer;
                if (timeSinceHit < GHOST_HEALTH_DELAY_MS) {
                    // During the 200 ms hold the opacity pulses as sin(t/100·π)·0.2 + 0.8: 0.8 at
                    // 0 ms, 1.0 at 50 ms, 0.6 at 150 ms; after the hold it stays at 1.0.
                    ghostAlpha = (float)(Math.sin(timeSinceHit / 100.0 * Math.PI) * 0.2f + 0.8f);
                }
            }

            // The ghost is drawn white, darkened by light, with its pulse applied on top of the
            // bar's fade alpha.
            int ghostAlphaInt = (int)(alphaInt * ghostAlpha);
            int ghostWhite = (int)(255 * lightBrightness);
            quads.add(new float[]{-halfWidth + ghostHealthWidth, -halfHeight, -halfWidth + ghostWidth, halfHeight, zGhost, ghostWhite, ghostWhite, ghostWhite, ghostAlphaInt});
        }

        float healthWidth = barWidth * healthPercent;
        quads.add(new float[]{-halfWidth, -halfHeight, -halfWidth + healthWidth, halfHeight, zHealth, healthRed, healthGreen, healthBlue, alphaInt});
        
        // The heal trail covers the span from the pre-heal health edge to the current health edge,
        // in the configured heal colour.
        if (cfg.showHealTrail && healGhostPercent < healthPercent) {
            Long healTimer = entityHealGhostTimerMap.get(entity.getId());
            float healAlpha = 1.0f;
            if (healTimer != null) {
                long timeSinceHeal = System.currentTimeMillis() - healTimer;
                if (timeSinceHeal < GHOST_HEALTH_DELAY_MS) {
                    healAlpha = (float)(Math.sin(timeSinceHeal / 100.0 * Math.PI) * 0.2f + 0.8f);
                }
            }

            int healColor = cfg.colorHeal;
            int healRed = (int)(((healColor >> 16) & 0xFF) * lightBrightness);
            int healGreen = (int)(((healColor >> 8) & 0xFF) * lightBrightness);
            int healBlue = (int)((healColor & 0xFF) * lightBrightness);

            // Its alpha pulses during the first 200 ms after the heal, like the damage ghost.
            quads.add(new float[]{-halfWidth + (barWidth * healGhostPercent), -halfHeight, -halfWidth + (barWidth * healthPercent), halfHeight, zHeal, healRed, healGreen, healBlue, (int)(alphaInt * healAlpha)});
        }

        // Absorption is drawn over the health fill starting at the bar's left edge, not appended
        // after it.
        if (cfg.showAbsorption) {
            if (absorptionGhostPercent > absorptionPercent) {
                Long ghostTimer = entityAbsorptionGhostTimerMap.get(entity.getId());
                float ghostAlpha = 1.0f;
                if (ghostTimer != null) {
                    long timeSinceHit = System.currentTimeMillis() - ghostTimer;
                    if (timeSinceHit < GHOST_HEALTH_DELAY_MS) {
                        ghostAlpha = (float)(Math.sin(timeSinceHit / 100.0 * Math.PI) * 0.2f + 0.8f);
                    }
                }

                int ghostWhite = (int)(255 * lightBrightness);
                quads.add(new float[]{-halfWidth + (barWidth * absorptionPercent), -halfHeight, -halfWidth + (barWidth * absorptionGhostPercent), halfHeight, zAbsorptionGhost, ghostWhite, ghostWhite, ghostWhite, (int)(alphaInt * ghostAlpha)});
            }

            // Zero absorption adds no quad.
            if (absorptionPercent > 0.0f) {
                int absColor = cfg.colorAbsorption;
                int absRed = (int)(((absColor >> 16) & 0xFF) * lightBrightness);
                int absGreen = (int)(((absColor >> 8) & 0xFF) * lightBrightness);
                int absBlue = (int)((absColor & 0xFF) * lightBrightness);

                float absWidth = barWidth * absorptionPercent;
                quads.add(new float[]{-halfWidth, -halfHeight, -halfWidth + absWidth, halfHeight, zAbsorption, absRed, absGreen, absBlue, alphaInt});
            }
        }

        // All quads are drawn together after the list is complete.
        RenderCompat.drawQuads(matrix, quads);

        // With health text off, the bar quads are the only output.
        if (!cfg.showHealthText) return;

        matrices.pushPose();

        // Moves the text slightly down and in front of the bar quads.
        matrices.translate(0.0f, 0.5f, -0.04f);

        float textScale = isBoss ? 0.65f : 0.46f;
        matrices.scale(textScale, textScale, textScale);

        Font textRenderer = client().font;
        // Both values are rounded up, so 13.2 of 20 health shows as "14/20" and a sliver of health
        // never reads 0.
        String healthText = String.format("%d/%d", (int) Math.ceil(entity.getHealth()), (int) Math.ceil(entity.getMaxHealth()));
        float textWidth = textRenderer.width(healthText);
        float textX = -textWidth / 2.0f;
        float textY = -textRenderer.lineHeight / 2.0f;

        // White text darkened by the light level, faded with the bar.
        int textColorWithAlpha = (alphaInt << 24) | ((int)(255 * lightBrightness) << 16) | ((int)(255 * lightBrightness) << 8) | (int)(255 * lightBrightness);

        int outlineColorText = (alphaInt << 24) | (0x000000);
        float outlineOffsetText = 0.4f;

        MultiBufferSource.BufferSource outlineBuffer = RenderCompat.immediateSource();
        matrices.pushPose();
        matrices.translate(0.0f, 0.0f, 0.01f);
        // The outline is the text drawn eight times in black, offset 0.4 in each surrounding
        // direction, slightly behind the main text.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx == 0 && dy == 0) continue;
                textRenderer.drawInBatch(
                    healthText,
                    textX + (dx * outlineOffsetText),
                    textY + (dy * outlineOffsetText),
                    outlineColorText,
                    false,
                    matrices.last().pose(),
                    outlineBuffer,
                    Font.DisplayMode.NORMAL,
                    0,
                    LightTexture.FULL_BRIGHT
                );
            }
        }
        // The outline batch is flushed before the main text is drawn, so the main text lands on
        // top of it.
        outlineBuffer.endBatch();
        matrices.popPose();

        MultiBufferSource.BufferSource immediate = RenderCompat.immediateSource();
        textRenderer.drawInBatch(healthText, textX, textY, textColorWithAlpha, false, matrices.last().pose(), immediate, Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
        immediate.endBatch();
        matrices.popPose();
    }

    /**
     * Draws the accumulated damage total above the bar's right end, pulsed and rotated about its
     * centre, followed by the recent individual hits in smaller, dimmer text.
     */
    private void renderDamageIndicator(PoseStack matrices, DamageIndicator indicator, HealthTier tier, float lightBrightness, LivingEntity entity) {
        float indicatorAlpha = indicator.getAlpha();
        if (indicatorAlpha <= 0) return;
        
        matrices.pushPose();

        float pulseScale = indicator.getPulseScale();
        float rotation = indicator.getRotation();
        Font textRenderer = client().font;

        BossBarManager bossManager = BossBarManager.getInstance();
        boolean isBoss = bossManager.getRenderer().isBossEntity(entity);

        float baseBarWidth = isBoss ? BOSS_HEALTH_BAR_WIDTH : HEALTH_BAR_WIDTH;
        float barHeight = isBoss ? BOSS_HEALTH_BAR_HEIGHT : HEALTH_BAR_HEIGHT;
        float barWidth = baseBarWidth * tier.widthMultiplier;
        float barHalfWidth = barWidth / 2.0f;
        float barHalfHeight = barHeight / 2.0f;

        matrices.pushPose();

        float totalDamage = indicator.getTotalDamage();
        String totalDamageText;

        // Whole values print without decimals: 6.0 shows "6", 6.5 shows "6.5".
        if (totalDamage == (int) totalDamage) {
            totalDamageText = String.format("%.0f", totalDamage);
        } else {
            totalDamageText = String.format("%.1f", totalDamage);
        }

        float baseScale = 0.46f;
        if (isBoss) {
            baseScale = 0.65f;
        }

        float mainTextWidth = textRenderer.width(totalDamageText) * baseScale;
        float mainTextHeight = textRenderer.lineHeight * baseScale;

        // The total is right-aligned one unit past the bar's right end; vertically it sits one
        // text height above the bar top, adjusted by -2 + 3 - 1.25 = -0.25.
        float totalX = barHalfWidth - mainTextWidth + 1.0f;
        float totalY = -barHalfHeight - mainTextHeight - 2.0f + 3.0f - 1.25f;

        matrices.translate(totalX, totalY, -0.05f);

        // Translating to the text centre, scaling and rotating, then translating back makes the
        // pulse and rotation pivot around the text's middle.
        float mainCenterX = mainTextWidth / 2.0f;
        float mainCenterY = mainTextHeight / 2.0f;
        matrices.translate(mainCenterX, mainCenterY, 0);

        float totalMainScale = baseScale * pulseScale;
        matrices.scale(totalMainScale, totalMainScale, totalMainScale);

        if (rotation != 0) {
            matrices.mulPose(Axis.ZP.rotationDegrees(rotation));
        }

        // Dividing by baseScale converts the centre offset back into the unscaled text units the
        // pose now uses.
        matrices.translate(-mainCenterX / baseScale, -mainCenterY / baseScale, 0);

        int alphaInt = (int) (indicatorAlpha * 255);

        int textColor;
        
        // Colour animation: pure red for the first 30% of progress, then green and blue blend in
        // toward the ramp colour until 60%, then the full ramp colour.
        float animProgress = indicator.getAnimationProgress();
        if (animProgress < 0.3f) {
            textColor = (alphaInt << 24) | ((int)(255 * lightBrightness) << 16) | (0 << 8) | 0;
        } else if (animProgress < 0.6f) {
            // Example: at progress 0.45 the blend is 0.5, so 15 damage (ramp green 68 at full
            // light) gives green 34.
            float transitionProgress = (animProgress - 0.3f) / 0.3f;
            int targetColor = getDamageGradientColor(totalDamage, 255, lightBrightness, entity);
            int targetGreen = (targetColor >> 8) & 0xFF;
            int targetBlue = targetColor & 0xFF;
            
            int red = (int)(255 * lightBrightness);
            int green = (int)(targetGreen * transitionProgress);
            int blue = (int)(targetBlue * transitionProgress);
            
            textColor = (alphaInt << 24) | (red << 16) | (green << 8) | blue;
        } else {
            textColor = getDamageGradientColor(totalDamage, alphaInt, lightBrightness, entity);
        }

        // Black outline sharing the text's alpha.
        int outlineColor = (alphaInt << 24) | (0x000000);

        MultiBufferSource.BufferSource outlineBuffer = RenderCompat.immediateSource();
        matrices.pushPose();
        matrices.translate(0.0f, 0.0f, 0.01f);
        float outlineOffset = 0.4f;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx == 0 && dy == 0) continue;
                textRenderer.drawInBatch(
                    totalDamageText,
                    0f + (dx * outlineOffset),
                    0f + (dy * outlineOffset),
                    outlineColor,
                    false,
                    matrices.last().pose(),
                    outlineBuffer,
                    Font.DisplayMode.NORMAL,
                    0,
                    LightTexture.FULL_BRIGHT
                );
            }
        }
        outlineBuffer.endBatch();
        matrices.popPose();

        MultiBufferSource.BufferSource textBuffer = RenderCompat.immediateSource();
        textRenderer.drawInBatch(
            totalDamageText,
            0f,
            0f,
            textColor,
            false,
            matrices.last().pose(),
            textBuffer,
            Font.DisplayMode.NORMAL,
            0,
            LightTexture.FULL_BRIGHT
        );
        textBuffer.endBatch();
        
        matrices.popPose();

        // The recent hits are laid out left to right after the total, each with its own pulse and
        // rotation.
        List<Float> recentHits = indicator.getRecentHits();
        float hitScale = 0.66f;
        // The pulsed width is used so the hits start after the total at its current, possibly
        // enlarged, size.
        float mainTextActualWidth = textRenderer.width(totalDamageText) * baseScale * pulseScale;
        float startX = totalX + mainTextActualWidth + 3.0f;
        
        for (int i = 0; i < recentHits.size(); i++) {
            matrices.pushPose();

            float hit = recentHits.get(i);
            
            String hitText;
            if (hit == (int) hit) {
                hitText = String.format("%.0f", hit);
            } else {
                hitText = String.format("%.1f", hit);
            }

            float hitAlpha = indicatorAlpha;

            // In the last 20% of a hit's animation its alpha drops by up to half, e.g. progress
            // 0.9 leaves 0.75 of it.
            float hitAnimProgress = indicator.getRecentHitAnimationProgress(i);
            if (hitAnimProgress >= 0.8f) {
                float fadeProgress = (hitAnimProgress - 0.8f) / 0.2f;
                hitAlpha *= (1.0f - (fadeProgress * 0.5f));
            }

            // Fixed dimming by position: index 0 at 0.7, 1 at 0.5, 2 at 0.3; later indices get no
            // extra factor.
            if (i == 0) {
                hitAlpha *= 0.7f;
            } else if (i == 1) {
                hitAlpha *= 0.5f;
            } else if (i == 2) {
                hitAlpha *= 0.3f;
            }
            
            // Each hit is coloured by its own amount, not by the total.
            int hitAlphaInt = (int) (hitAlpha * 255);
            
            int hitColor = getDamageGradientColor(hit, hitAlphaInt, lightBrightness, entity);

            float hitTextWidth = textRenderer.width(hitText) * baseScale * hitScale;
            float hitTextHeight = textRenderer.lineHeight * baseScale * hitScale;

            // Hits share the total's vertical position.
            matrices.translate(startX, totalY, -0.05f);

            float centerX = hitTextWidth / 2.0f;
            float centerY = hitTextHeight / 2.0f;
            matrices.translate(centerX, centerY, 0);

            float hitPulseScale = indicator.getRecentHitPulseScale(i);
            float totalScale = baseScale * hitScale * hitPulseScale;
            matrices.scale(totalScale, totalScale, totalScale);

            float hitRotation = indicator.getRecentHitRotation(i);
            if (hitRotation != 0) {
                matrices.mulPose(Axis.ZP.rotationDegrees(hitRotation));
            }

            // Undoes the centre offset in the units left by the combined base and hit scale.
            matrices.translate(-centerX / (baseScale * hitScale), -centerY / (baseScale * hitScale), 0);

            MultiBufferSource.BufferSource hitOutlineBuffer = RenderCompat.immediateSource();
            int hitOutlineColor = (hitAlphaInt << 24) | (0x000000);
            float hitOutlineOffset = 0.3f;
            matrices.pushPose();
            matrices.translate(0.0f, 0.0f, 0.01f);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx == 0 && dy == 0) continue;
                    textRenderer.drawInBatch(hitText, 0 + (dx * hitOutlineOffset), 0 + (dy * hitOutlineOffset), hitOutlineColor, false, matrices.last().pose(), hitOutlineBuffer, Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
                }
            }
            hitOutlineBuffer.endBatch();
            matrices.popPose();

            MultiBufferSource.BufferSource hitImmediate = RenderCompat.immediateSource();
            textRenderer.drawInBatch(hitText, 0, 0, hitColor, false, matrices.last().pose(), hitImmediate, Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
            hitImmediate.endBatch();
            
            matrices.popPose();
            
            // Advances by the unpulsed hit width plus a 2.5 gap.
            startX += hitTextWidth + 2.5f;
        }

        matrices.popPose();
    }
    
    /**
     * Spawns a number near the entity's upper body with a random horizontal offset and a start
     * velocity chosen by the motion setting.
     */
    private void spawnFloatingNumber(LivingEntity entity, float damage) {
        // When the list is full this hit simply gets no number.
        if (floatingNumbers.size() >= FLOAT_MAX) return;
        // Horizontal jitter is ±0.25 blocks; height is 70% of the bounding box.
        double x = entity.getX() + (floatRandom.nextDouble() - 0.5) * 0.5;
        double y = entity.getY() + entity.getBbHeight() * 0.7;
        double z = entity.getZ() + (floatRandom.nextDouble() - 0.5) * 0.5;
        double vx, vz, vy, gravity;
        // FLING_OUT throws the number in a random horizontal direction at 1.2 to 2.0 blocks/s with
        // 2.2 up and gravity -5, so it peaks after 0.44 s about 0.48 blocks up and is back near
        // its start height at the end of the 0.9 s life; otherwise it drifts slowly and rises at
        // 0.9 blocks/s.
        if (cfg().floatingMotion == VitalConfigData.FloatMotion.FLING_OUT) {
            double angle = floatRandom.nextDouble() * Math.PI * 2;
            double speed = 1.2 + floatRandom.nextDouble() * 0.8;
            vx = Math.cos(angle) * speed;
            vz = Math.sin(angle) * speed;
            vy = 2.2;
            gravity = -5.0;
        } else {
            vx = (floatRandom.nextDouble() - 0.5) * 0.2;
            vz = (floatRandom.nextDouble() - 0.5) * 0.2;
            vy = 0.9;
            gravity = 0.0;
        }
        // The light level is captured at spawn and not updated as the number moves.
        floatingNumbers.add(new FloatingNumber(x, y, z, vx, vy, vz, gravity,
                System.currentTimeMillis(), damage, calculateLightBrightness(entity)));
    }

    /**
     * Computes each live number's position from elapsed time with constant-acceleration motion,
     * fades it over the second half of its life, and removes expired entries while iterating.
     */
    private void renderFloatingNumbers(PoseStack matrices) {
        if (floatingNumbers.isEmpty()) return;
        long now = System.currentTimeMillis();
        Vec3 cameraPos = RenderCompat.cameraPos(client().getEntityRenderDispatcher().camera);
        Iterator<FloatingNumber> it = floatingNumbers.iterator();
        while (it.hasNext()) {
            FloatingNumber n = it.next();
            long elapsed = now - n.spawnMs();
            // The iterator removes expired entries during the loop without a concurrent
            // modification error.
            if (elapsed >= FLOAT_LIFETIME_MS) { it.remove(); continue; }
            float t = elapsed / 1000f;
            double px = n.x() + n.vx() * t;
            // Closed-form position y0 + v·t + ½·g·t², so no per-frame state is stored in the
            // record.
            double py = n.y() + n.vy() * t + 0.5 * n.gravity() * t * t;
            double pz = n.z() + n.vz() * t;
            float lifeFrac = elapsed / (float) FLOAT_LIFETIME_MS;
            // Full opacity for the first half of the life, then linear to zero: 675 ms of 900
            // gives 0.75 of life and alpha 0.5.
            float alpha = lifeFrac < 0.5f ? 1f : Mth.clamp((1f - lifeFrac) / 0.5f, 0f, 1f);
            renderFloatingNumber(matrices, n.damage(), px - cameraPos.x, py - cameraPos.y, pz - cameraPos.z, alpha, n.light());
        }
    }

    /**
     * Draws one number as a billboard at the given camera-relative offset, at the non-boss bar
     * scale.
     */
    private void renderFloatingNumber(PoseStack matrices, float damage, double dx, double dy, double dz, float alpha, float light) {
        matrices.pushPose();
        matrices.translate(dx, dy, dz);
        matrices.mulPose(RenderCompat.cameraOrientation(client().getEntityRenderDispatcher()));

        // Uses the same 0.025 × barScale factor as a non-boss bar, so numbers match that text
        // size.
        float scale = (float)(0.025 * cfg().barScale);
        matrices.scale(scale, -scale, -scale);

        Font font = client().font;
        // Whole damage prints as an integer, otherwise one decimal place.
        String text = (damage == (int) damage)
                ? String.format("%d", (int) damage)
                : String.format("%.1f", damage);
        int alphaInt = (int)(alpha * 255);
        int white = (int)(255 * light);
        int color = (alphaInt << 24) | (white << 16) | (white << 8) | white;

        float textX = -font.width(text) / 2f;
        float textY = -font.lineHeight / 2f;
        // Black with the number's alpha, used for the eight offset outline copies.
        int outlineColor = (alphaInt << 24);
        float outlineOffset = 0.4f;

        MultiBufferSource.BufferSource outlineBuffer = RenderCompat.immediateSource();
        matrices.pushPose();
        matrices.translate(0, 0, 0.01f);
        for (int ox = -1; ox <= 1; ox++) {
            for (int oy = -1; oy <= 1; oy++) {
                if (ox == 0 && oy == 0) continue;
                font.drawInBatch(text, textX + ox * outlineOffset, textY + oy * outlineOffset,
                        outlineColor, false, matrices.last().pose(), outlineBuffer,
                        Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
            }
        }
        // Flushed before the main text so the white number is drawn over its outline.
        outlineBuffer.endBatch();
        matrices.popPose();

        MultiBufferSource.BufferSource buffer = RenderCompat.immediateSource();
        font.drawInBatch(text, textX, textY, color, false, matrices.last().pose(), buffer,
                Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
        buffer.endBatch();
        matrices.popPose();
    }

}
