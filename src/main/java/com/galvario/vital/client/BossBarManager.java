package com.galvario.vital.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Finds boss entities near the player, orders them by recent damage, gaze and distance, keeps
 * stable slots and identity colours for them, and draws their bars through {@link BossBarRenderer}.
 */
public class BossBarManager {

    private static BossBarManager instance;

    private Minecraft client;

    private Minecraft client() {
        if (client == null) client = Minecraft.getInstance();
        return client;
    }

    private final BossBarRenderer renderer = new BossBarRenderer();

    // Vanilla boss bars seen recently, keyed by boss bar UUID
    private final Map<UUID, VanillaBossInfo> vanillaBossBars = new HashMap<>();
    private final Set<UUID> processedThisFrame = new HashSet<>();

    // Rendering settings
    private boolean overrideVanillaBossBars = false;
    private int maxVisibleBosses = 8;

    // How long (ms) a damaged boss keeps top priority
    private static final long BOSS_PRIORITY_DURATION = 5000L;

    // Slot management for unique positioning
    private final Map<UUID, Integer> bossSlotMap = new HashMap<>();
    private final List<UUID> activeSlots = new ArrayList<>();

    // Per-boss alpha values
    private final Map<UUID, Float> bossAlphaMap = new HashMap<>();

    // Unique colors for each boss to help distinguish them
    private final Map<UUID, Integer> bossColorMap = new HashMap<>();
    /**
     * Holds indices into BOSS_COLORS and BOSS_BACKGROUND_COLORS, not colour values, so the two
     * arrays must stay the same length.
     */
    private final Set<Integer> usedColors = new HashSet<>();

    // Provide multiple color schemes for bosses
    private static final int[] BOSS_COLORS = {
            0xFFAA00FF, // Purple (default)
            0xFFFF0000, // Red
            0xFF0088FF, // Blue
            0xFFFF8800, // Orange
            0xFFFF69B4, // Pink
            0xFFFF00FF, // Magenta
            0xFF8800FF, // Violet
            0xFFFF4444, // Light red
    };

    // Matching background/border colors for each boss color
    private static final int[] BOSS_BACKGROUND_COLORS = {
            0xFF220033,
            0xFF330000,
            0xFF001133,
            0xFF331100,
            0xFF330022,
            0xFF330033,
            0xFF220033,
            0xFF330011,
    };

    // A vanilla boss bar as last reported
    private static class VanillaBossInfo {
        String name;
        float percent;
        long lastSeen;

        VanillaBossInfo(String name, float percent) {
            this.name = name;
            this.percent = percent;
            // Each registerBossBar call replaces the entry, which refreshes this timestamp for
            // cleanupOldEntries.
            this.lastSeen = System.currentTimeMillis();
        }
    }

    private BossBarManager() {}

    public static BossBarManager getInstance() {
        if (instance == null) instance = new BossBarManager();
        return instance;
    }

    /** Whether to replace vanilla's boss bars. */
    public boolean shouldOverrideBossBarRendering() {
        return overrideVanillaBossBars;
    }

    public void setOverrideVanillaBossBars(boolean override) {
        this.overrideVanillaBossBars = override;
    }

    public int getMaxVisibleBosses() {
        return maxVisibleBosses;
    }

    /** Sets how many boss bars may show at once, clamped to 1..8. */
    public void setMaxVisibleBosses(int max) {
        // The cap of 8 matches the eight colours and the four-per-column layout, so 0 becomes 1
        // and 12 becomes 8.
        this.maxVisibleBosses = Math.max(1, Math.min(max, 8));
    }

    /** Records a vanilla boss bar so its entity can be matched by UUID or custom name. */
    public void registerBossBar(UUID uuid, String name, float percent) {
        vanillaBossBars.put(uuid, new VanillaBossInfo(name, percent));
        processedThisFrame.add(uuid);
    }

    /** Draws the bars of the nearby bosses and reports whether any bar was drawn. */
    public boolean renderBossBars(GuiGraphics context) {
        // Without a world or player no state is touched and nothing is drawn.
        if (client().level == null || client().player == null) {
            return false;
        }

        processedThisFrame.clear();
        List<LivingEntity> allBosses = findAllBossEntities();

        // Add the entities behind recently seen vanilla boss bars
        for (Map.Entry<UUID, VanillaBossInfo> entry : vanillaBossBars.entrySet()) {
            UUID bossId = entry.getKey();
            VanillaBossInfo info = entry.getValue();
            // The contains check keeps a boss that was found both ways from getting two entries.
            LivingEntity boss = findBossEntityByNameOrUuid(bossId, info.name);
            if (boss != null && !allBosses.contains(boss)) {
                allBosses.add(boss);
            }
        }

        // Prioritize bosses by recent damage, gaze and distance.
        List<BossPriority> prioritizedBosses = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        Vec3 playerPos = client().player.getEyePosition();
        Vec3 lookVec = client().player.getViewVector(1.0f);
        // A dot product above 0.98 means the boss centre is within about 11.5 degrees of the view
        // direction.
        final double headLookAngleThreshold = 0.98;
        final double headIntersectionDistanceLimit = 50;

        for (LivingEntity boss : allBosses) {
            UUID bossId = boss.getUUID();
            // This is squared distance; it is only used for ordering, where it sorts the same as
            // true distance.
            double distance = boss.distanceToSqr(client().player);

            boolean recentlyDamaged = false;
            boolean lookingAt = false;

            long damageTime = renderer.getLastDamageTime(bossId);
            // A zero or negative time counts as never damaged; otherwise the boss stays on top for
            // 5000 ms after the hit.
            if (damageTime > 0 && (currentTime - damageTime) < BOSS_PRIORITY_DURATION) recentlyDamaged = true;
            if (renderer.isDamaged(bossId)) recentlyDamaged = true;

            // Aims at mid-height of the bounding box rather than the feet.
            Vec3 toBoss = boss.position().add(0, boss.getBbHeight() / 2, 0).subtract(playerPos);
            if (toBoss.length() < headIntersectionDistanceLimit) {
                Vec3 normalizedToBoss = toBoss.normalize();
                double dot = lookVec.dot(normalizedToBoss);
                if (dot > headLookAngleThreshold) lookingAt = true;
            }

            prioritizedBosses.add(new BossPriority(boss, distance, recentlyDamaged, lookingAt));
        }

        // Recently damaged first, then looked at, then nearest. List.sort is stable, so equal
        // distances keep discovery order.
        prioritizedBosses.sort((a, b) -> {
            if (a.recentlyDamaged && !b.recentlyDamaged) return -1;
            if (!a.recentlyDamaged && b.recentlyDamaged) return 1;
            if (a.lookingAt && !b.lookingAt) return -1;
            if (!a.lookingAt && b.lookingAt) return 1;
            return Double.compare(a.distance, b.distance);
        });

        // This must run after sorting so that only the top maxVisibleBosses receive slots.
        updateSlotAssignments(prioritizedBosses);

        int screenWidth = context.guiWidth();
        int screenHeight = context.guiHeight();

        // Slots are renumbered to 0..n-1 every frame, so each slot index is also the bar's row.
        LivingEntity[] bossesToRender = new LivingEntity[maxVisibleBosses];
        for (BossPriority bp : prioritizedBosses) {
            UUID bossId = bp.boss.getUUID();
            Integer slot = bossSlotMap.get(bossId);
            if (slot != null && slot < maxVisibleBosses) {
                bossesToRender[slot] = bp.boss;
            }
        }

        boolean renderedAny = false;

        int visibleBossCount = 0;
        for (LivingEntity boss : bossesToRender) {
            if (boss != null) visibleBossCount++;
        }

        // A lone boss keeps the renderer's default colours and never gets an entry in
        // bossColorMap.
        boolean useUniqueColors = visibleBossCount > 1;

        // Three or more bosses switch to thinner compact bars.
        boolean useCompactMode = visibleBossCount >= 3;
        renderer.setCompactMode(useCompactMode);

        // Five or more compact bars are split into two columns.
        boolean useTwoColumns = useCompactMode && visibleBossCount >= 5;

        for (int slot = 0; slot < maxVisibleBosses; slot++) {
            LivingEntity boss = bossesToRender[slot];
            if (boss == null) continue;

            UUID bossId = boss.getUUID();
            if (useUniqueColors) {
                if (!bossColorMap.containsKey(bossId)) assignColorToBoss(bossId);
                Integer colorIndex = bossColorMap.get(bossId);
                if (colorIndex != null) {
                    renderer.setCustomColors(BOSS_COLORS[colorIndex], BOSS_BACKGROUND_COLORS[colorIndex]);
                }
            } else {
                // The renderer is shared between bosses, so colours are set again before every
                // bar.
                renderer.setCustomColors(null, null);
            }

            renderer.updateBoss(boss);

            int yOffset;
            int xOffset;
            if (useTwoColumns) {
                // Slots 4-7 go to the right column at x=+10 and start again from the top; for
                // example, slot 5 in compact mode gives y=11.
                BossBarPosition pos = calculateBossBarPosition(slot, visibleBossCount, true);
                yOffset = pos.yOffset;
                xOffset = pos.xOffset;
            } else {
                // Compact rows are 8+3=11 px apart and normal rows 10+5=15 px, so slot 2 sits at
                // y=22 in compact mode.
                int barHeight = (visibleBossCount >= 3) ? 8 : 10;
                int padding = (visibleBossCount >= 3) ? 3 : 5;
                yOffset = slot * (barHeight + padding);
                xOffset = 0;
            }

            renderer.renderBossBar(context, boss, screenWidth, screenHeight, yOffset, xOffset);
            renderedAny = true;
        }

        // Periodic maintenance: drop dead bossColorMap entries and remove old vanillaBossBars entries.
        cleanupColors(allBosses);
        // Vanilla bars that are not re-registered within 5000 ms stop adding their entities.
        cleanupOldEntries();
        cleanupSlots(allBosses);
        renderer.cleanup();

        return renderedAny;
    }

    // Helper class for boss prioritization
    private static class BossPriority {
        final LivingEntity boss;
        final double distance;
        final boolean recentlyDamaged;
        final boolean lookingAt;

        BossPriority(LivingEntity boss, double distance, boolean recentlyDamaged, boolean lookingAt) {
            this.boss = boss;
            this.distance = distance;
            this.recentlyDamaged = recentlyDamaged;
            this.lookingAt = lookingAt;
        }
    }

    // Helper class for position calculation
    private static class BossBarPosition {
        final int yOffset;
        final int xOffset;

        BossBarPosition(int yOffset, int xOffset) {
            this.yOffset = yOffset;
            this.xOffset = xOffset;
        }
    }

    // Calculate boss bar position based on number of active bosses and column mode
    private BossBarPosition calculateBossBarPosition(int slot, int activeBossCount, boolean useTwoColumns) {
        // Use different spacing based on mode to accommodate full vs compact bars
        int baseSpacing = (activeBossCount >= 3) ? 8 : 10; // Height of bar
        int spacing = (activeBossCount >= 3) ? 3 : 5; // Padding between bars
        int totalSpacing = baseSpacing + spacing;

        int columnSpacing = 10; // spacing between columns

        if (useTwoColumns && slot >= 4) {
            // Right column (slots 4-7 -> positions 0-3)
            int rightSlot = slot - 4;
            int yOffset = rightSlot * totalSpacing;
            int xOffset = columnSpacing;
            return new BossBarPosition(yOffset, xOffset);
        } else {
            // Left column or single column (slots 0-3)
            int yOffset = slot * totalSpacing;
            int xOffset = useTwoColumns ? -columnSpacing : 0;
            return new BossBarPosition(yOffset, xOffset);
        }
    }

    // Update slot assignments based on boss priorities
    private void updateSlotAssignments(List<BossPriority> prioritizedBosses) {
        // Get the list of visible bosses (limited by maxVisibleBosses)
        List<UUID> visibleBossIds = new ArrayList<>();
        // Only the highest-priority bosses get slots; the rest lose theirs this frame.
        for (int i = 0; i < Math.min(prioritizedBosses.size(), maxVisibleBosses); i++) {
            visibleBossIds.add(prioritizedBosses.get(i).boss.getUUID());
        }

        // Keep existing slots for bosses that are still visible
        Map<UUID, Integer> newSlotMap = new HashMap<>();
        for (UUID bossId : visibleBossIds) {
            Integer existingSlot = bossSlotMap.get(bossId);
            if (existingSlot != null) {
                // Keep the existing slot for this boss
                newSlotMap.put(bossId, existingSlot);
            }
        }

        // Order the bosses that already have slots by their slot
        List<UUID> sortedBosses = new ArrayList<>();
        for (int slot = 0; slot < maxVisibleBosses; slot++) {
            // Find a boss that currently occupies this slot
            for (Map.Entry<UUID, Integer> entry : newSlotMap.entrySet()) {
                // Bosses are collected in the order of their previous slots, so existing bars keep
                // their relative order.
                if (entry.getValue() == slot && visibleBossIds.contains(entry.getKey())) {
                    sortedBosses.add(entry.getKey());
                }
            }
        }

        // Add any new bosses that don't have slots yet
        for (UUID bossId : visibleBossIds) {
            if (!sortedBosses.contains(bossId)) {
                sortedBosses.add(bossId);
            }
        }

        // Now assign slots based on the sorted order
        // This keeps the relative order of bosses that already had slots
        newSlotMap.clear();
        // New bosses always go below existing ones. For example, A at 0 and C at 2 with new boss B
        // gives A=0, C=1, B=2. Priority decides which bosses are shown, not their rows.
        for (int i = 0; i < sortedBosses.size(); i++) {
            newSlotMap.put(sortedBosses.get(i), i);
        }

        // Update the slot map
        bossSlotMap.clear();
        bossSlotMap.putAll(newSlotMap);
    }

    // Clean up slots for dead bosses
    private void cleanupSlots(List<LivingEntity> allBosses) {
        Set<UUID> aliveBossIds = new HashSet<>();
        for (LivingEntity boss : allBosses) {
            aliveBossIds.add(boss.getUUID());
        }

        // Remove slot assignments for dead bosses
        bossSlotMap.entrySet().removeIf(entry -> !aliveBossIds.contains(entry.getKey()));
    }

    // Assign unique color to a boss
    private void assignColorToBoss(UUID bossId) {
        for (int i = 0; i < BOSS_COLORS.length; i++) {
            // Takes the lowest free index. With all eight in use, the fallback below reuses index
            // 0 without marking it, so colours can repeat.
            if (!usedColors.contains(i)) {
                bossColorMap.put(bossId, i);
                usedColors.add(i);
                break;
            }
        }
        if (!bossColorMap.containsKey(bossId)) {
            bossColorMap.put(bossId, 0);
        }
    }

    // Clean up colors for dead bosses
    private void cleanupColors(List<LivingEntity> allBosses) {
        Set<UUID> aliveBossIds = new HashSet<>();
        for (LivingEntity boss : allBosses) {
            aliveBossIds.add(boss.getUUID());
        }

        Set<UUID> toRemove = new HashSet<>();
        for (UUID bossId : bossColorMap.keySet()) {
            if (!aliveBossIds.contains(bossId)) {
                Integer colorIndex = bossColorMap.get(bossId);
                if (colorIndex != null) {
                    // Frees the index for the next boss shown alongside others.
                    usedColors.remove(colorIndex);
                }
                toRemove.add(bossId);
            }
        }

        toRemove.forEach(bossColorMap::remove);
    }

    private List<LivingEntity> findAllBossEntities() {
        List<LivingEntity> bosses = new ArrayList<>();
        Level world = client().level;
        if (world == null || client().player == null) return bosses;

        // Inflating the player's box gives a cube of 128 blocks each way, not a sphere.
        double range = 128.0;
        // getEntities excludes the player passed as the first argument.
        List<Entity> entities = world.getEntities(client().player,
                client().player.getBoundingBox().inflate(range));

        for (Entity entity : entities) {
            if (entity instanceof LivingEntity living && renderer.isBossEntity(living)) {
                bosses.add(living);
            }
        }
        return bosses;
    }

    private LivingEntity findBossEntityByNameOrUuid(UUID uuid, String name) {
        Level world = client().level;
        if (world == null || client().player == null) return null;

        double range = 128.0;
        List<Entity> entities = world.getEntities(client().player,
                client().player.getBoundingBox().inflate(range));

        for (Entity e : entities) {
            if (e instanceof LivingEntity living) {
                // A bar's UUID is tried as an entity UUID first. Failing that, the first boss
                // whose custom name equals the bar name is returned, which may be a different
                // entity with the same name.
                if (e.getUUID().equals(uuid) && renderer.isBossEntity(living)) {
                    return living;
                }
                if (living.hasCustomName() &&
                        living.getCustomName().getString().equals(name) &&
                        renderer.isBossEntity(living)) {
                    return living;
                }
            }
        }
        return null;
    }

    private void cleanupOldEntries() {
        long currentTime = System.currentTimeMillis();
        final long LOOK_BACK_INTERVAL = 5000;
        vanillaBossBars.entrySet().removeIf(entry -> currentTime - entry.getValue().lastSeen > LOOK_BACK_INTERVAL);
    }

    public BossBarRenderer getRenderer() {
        return renderer;
    }

    /**
     * Get the consistent color assigned to a boss
     * @param bossId UUID of the boss
     * @return The color assigned to this boss, or null if no color is assigned
     */
    public Integer getBossColor(UUID bossId) {
        Integer colorIndex = bossColorMap.get(bossId);
        // Returns null for a boss that has only ever been shown alone.
        return colorIndex != null ? BOSS_COLORS[colorIndex] : null;
    }

    /**
     * Check if there are multiple bosses currently visible
     * @return true if more than one boss holds a visible slot
     */
    public boolean hasMultipleBosses() {
        return countActiveBosses() > 1;
    }

    private int countActiveBosses() {
        // Reflects slots from the last render, not the current surroundings.
        return (int) bossSlotMap.values().stream()
                .filter(slot -> slot < maxVisibleBosses)
                .count();
    }
}
