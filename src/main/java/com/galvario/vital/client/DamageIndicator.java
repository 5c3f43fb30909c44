package com.galvario.vital.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Tracks damage dealt to one entity for display: the running total and the last hits.
 */
public class DamageIndicator {
    private float totalDamage;
    private long lastHitTime;
    /**
     * recentHits, recentHitRotations and recentHitAnimationTimes are parallel lists. Index 0 is
     * the newest hit, and all three are added to and trimmed together so indices match.
     */
    private final List<Float> recentHits;
    
    // Timing constants (in milliseconds)
    private static final long FADE_DELAY_MS = 1500;  // Delay before fade starts
    private static final long FADE_DURATION_MS = 1000; // Duration of fade animation
    private static final int MAX_RECENT_HITS = 3; // Track last 3 hits
    
    // Animation tracking - track the most recent hit for pulse animation
    private long animationStartTime;
    private float lastHitDamage;
    private static final long ANIMATION_DURATION_MS = 300;
    
    private final Random random = new Random();
    
    // Continuous rotation parameters - each total damage gets its own rotation characteristics
    private float rotationDirection; // -1.0 or 1.0 (clockwise or counter-clockwise)
    private float rotationOffset;    // Random phase offset for variety
    private float rotationFrequency; // How fast it shakes/rotates
    
    // Individual rotation tracking for each recent hit (independent rotation + animation)
    private final List<RotationParams> recentHitRotations;
    private final List<Long> recentHitAnimationTimes; // Individual animation timer for each hit
    
    private static class RotationParams {
        final float direction;
        final float offset;
        final float frequency;
        
        RotationParams(float direction, float offset, float frequency) {
            this.direction = direction;
            this.offset = offset;
            this.frequency = frequency;
        }
    }
    
    public DamageIndicator() {
        this.totalDamage = 0;
        this.lastHitTime = 0;
        this.recentHits = new ArrayList<>();
        this.recentHitRotations = new ArrayList<>();
        this.recentHitAnimationTimes = new ArrayList<>();
        this.animationStartTime = 0;
        this.lastHitDamage = 0;
        this.rotationDirection = 1.0f;
        this.rotationOffset = 0.0f;
        this.rotationFrequency = 1.0f;
    }
    
    /**
     * Add damage dealt.
     */
    public void addDamage(float damage) {
        // The total keeps growing while the indicator is visible. Callers reset it only after a
        // full fade (shouldReset).
        totalDamage += damage;
        lastHitTime = System.currentTimeMillis();
        
        // Start animation for newest hit
        animationStartTime = System.currentTimeMillis();
        lastHitDamage = damage;
        
        // Track hit
        recentHits.add(0, damage);
        
        // Assign independent rotation for this specific hit (so it stays consistent every frame)
        RotationParams newRotation = new RotationParams(
            random.nextBoolean() ? 1.0f : -1.0f,
            random.nextFloat() * 0.5f, // Random phase offset 0-0.5
            0.8f + random.nextFloat() * 0.6f // Random frequency 0.8-1.4
        );
        // Each hit's rotation parameters are fixed when it arrives, so its shake stays the same
        // from frame to frame.
        recentHitRotations.add(0, newRotation);
        recentHitAnimationTimes.add(0, System.currentTimeMillis()); // Individual animation timer
        
        // Keep only last N hits
        while (recentHits.size() > MAX_RECENT_HITS) {
            recentHits.remove(recentHits.size() - 1);
            recentHitRotations.remove(recentHitRotations.size() - 1);
            recentHitAnimationTimes.remove(recentHitAnimationTimes.size() - 1);
        }
        
        // Randomize this damage indicator's continuous rotation
        this.rotationDirection = random.nextBoolean() ? 1.0f : -1.0f;
        this.rotationOffset = random.nextFloat() * 0.5f;
        this.rotationFrequency = 0.8f + random.nextFloat() * 0.6f;
    }
    
    /**
     * Get total damage dealt.
     */
    public float getTotalDamage() {
        return totalDamage;
    }
    
    /**
     * Get recent hits list.
     */
    public List<Float> getRecentHits() {
        return recentHits;
    }
    
    /**
     * Get fade alpha (1.0 = fully visible, 0.0 = invisible).
     */
    public float getAlpha() {
        // A lastHitTime of 0 means never hit or just reset, so the indicator is invisible.
        if (lastHitTime == 0) return 0;
        
        long timeSinceHit = System.currentTimeMillis() - lastHitTime;
        
        // Fully visible for 1500 ms, then a linear fade to 0 by 2500 ms. At 2000 ms the alpha is
        // 0.5.
        if (timeSinceHit < FADE_DELAY_MS) {
            return 1.0f;
        } else if (timeSinceHit < FADE_DELAY_MS + FADE_DURATION_MS) {
            float fadeProgress = (timeSinceHit - FADE_DELAY_MS) / (float) FADE_DURATION_MS;
            return 1.0f - fadeProgress;
        } else {
            return 0.0f;
        }
    }
    
    /**
     * Check if indicator is fully faded.
     */
    public boolean isExpired() {
        return getAlpha() <= 0;
    }
    
    /**
     * Reset indicator (for reuse).
     */
    public void reset() {
        totalDamage = 0;
        lastHitTime = 0;
        recentHits.clear();
        recentHitRotations.clear();
        recentHitAnimationTimes.clear();
        animationStartTime = 0;
        lastHitDamage = 0;
        rotationDirection = 1.0f;
        rotationOffset = 0.0f;
        rotationFrequency = 1.0f;
    }
    
    /**
     * Check if this damage indicator has faded out after a hit and should be reset.
     */
    public boolean shouldReset() {
        // lastHitTime > 0 limits this to indicators that have shown a hit, not fresh or already
        // reset ones.
        return isExpired() && lastHitTime > 0;
    }
    
    /**
     * Get animation progress for the most recent damage hit (0.0 to 1.0).
     */
    public float getAnimationProgress() {
        // With no hit recorded, the animation counts as finished.
        if (animationStartTime == 0) return 1.0f;
        
        long timeSinceAnimation = System.currentTimeMillis() - animationStartTime;
        if (timeSinceAnimation >= ANIMATION_DURATION_MS) {
            return 1.0f;
        }
        
        return timeSinceAnimation / (float) ANIMATION_DURATION_MS;
    }
    
    /**
     * Get pulse scale for damage number animation.
     * Grows and shrinks back once over the animation.
     * Used by main damage text.
     */
    public float getPulseScale() {
        float progress = getAnimationProgress();
        if (progress >= 1.0f) return 1.0f;
        
        // Single sine half-wave for the pulse
        float pulse = (float) Math.sin(progress * Math.PI); // 0 -> 1 -> 0
        
        // Scale based on damage: bigger hits = bigger pop
        // 0 damage = 12%, 10+ damage = 37.5%
        float damageScale = Math.min(lastHitDamage / 10.0f, 1.0f); // 0 to 1
        // Example: 5 damage gives intensity 0.2475, so the scale peaks at 1.2475 at progress 0.5.
        // Hits of 10 or more peak at 1.375.
        float intensity = 0.12f + (damageScale * 0.255f); // 12% to 37.5%
        
        return 1.0f + pulse * intensity;
    }
    
    /**
     * Get shake offset for damage number animation.
     * Shakes left and right during animation, stops when animation finishes.
     * Returns an offset in pixels.
     */
    public float getShakeOffset() {
        float progress = getAnimationProgress();
        if (progress >= 1.0f) return 0.0f;
        
        // Quick shake that dampens over time
        // Use a sine wave for left-right shaking
        float shake = (float) Math.sin(progress * Math.PI * 12.0); // Fast oscillation
        float dampening = 1.0f - progress; // Fade out intensity
        
        // Scale based on damage: bigger hits = more shake
        // 0 damage = 1.05 pixels, 10+ damage = 6 pixels
        float damageScale = Math.min(lastHitDamage / 10.0f, 1.0f);
        float intensity = 1.05f + (damageScale * 4.95f);
        
        return shake * dampening * intensity;
    }
    
    /**
     * Get continuous rotation for main total damage based on its randomized characteristics.
     * Uses multiple sine waves to create natural shaking/jittering motion.
     * Shakes quickly at first, then slows down and stops.
     * Used by main damage text to add energetic movement.
     */
    public float getRotation() {
        float progress = getAnimationProgress();
        if (progress >= 1.0f) return 0.0f;
        
        // Create wild shaking motion with multiple frequencies overlaying each other
        float wave1 = (float) Math.sin((progress + rotationOffset) * Math.PI * 8.0 * rotationFrequency);
        float wave2 = (float) Math.sin((progress + rotationOffset * 0.7f) * Math.PI * 12.0 * rotationFrequency) * 0.5f;
        float wave3 = (float) Math.cos((progress + rotationOffset * 1.3f) * Math.PI * 6.0 * rotationFrequency) * 0.3f;
        
        // The wave amplitudes sum to at most 1.8. Dampening runs from 1.0 to 0.3, so with 10+
        // damage the angle stays within ±32.4 degrees.
        float rotation = (wave1 + wave2 + wave3);
        
        float dampening = 1.0f - (progress * 0.7f);
        rotation *= rotationDirection;
        rotation *= dampening;
        
        // Scale based on damage: bigger hits = more rotation
        // 0 damage = 4.5°, 10+ damage = 18°
        float damageScale = Math.min(lastHitDamage / 10.0f, 1.0f);
        float intensity = 4.5f + (damageScale * 13.5f); // 4.5° to 18°
        
        return rotation * intensity;
    }
    
    /**
     * Get continuous rotation for a specific recent hit.
     * Each hit rotates independently from both the main bar and other hits.
     * Shakes quickly at first, then slows down and stops.
     * @param index Index in recentHits list (0 = most recent)
     */
    public float getRecentHitRotation(int index) {
        // An index past the end of any of the three lists yields no rotation.
        if (index >= recentHits.size() || index >= recentHitRotations.size() || index >= recentHitAnimationTimes.size()) {
            return 0.0f;
        }
        
        // Use the individual hit's animation time
        long hitAnimationTime = recentHitAnimationTimes.get(index);
        long timeSinceAnimation = System.currentTimeMillis() - hitAnimationTime;
        
        float progress;
        if (timeSinceAnimation >= ANIMATION_DURATION_MS) {
            progress = 1.0f;
        } else {
            progress = timeSinceAnimation / (float) ANIMATION_DURATION_MS;
        }
        
        if (progress >= 1.0f) return 0.0f;
        
        RotationParams params = recentHitRotations.get(index);
        
        // Use same wild shaking motion style as main rotation
        float wave1 = (float) Math.sin((progress + params.offset) * Math.PI * 6.0 * params.frequency);
        float wave2 = (float) Math.cos((progress + params.offset * 0.5f) * Math.PI * 10.0 * params.frequency) * 0.6f;
        
        float dampening = 1.0f - (progress * 0.8f);
        // Amplitudes sum to at most 1.6 and dampening ends at 0.2, so the angle stays within ±19.2
        // degrees.
        float rotation = (wave1 + wave2) * dampening * params.direction;
        
        // Scale based on damage: bigger hits = more rotation
        // 0 damage = 3°, 10+ damage = 12°
        float damageScale = Math.min(recentHits.get(index) / 10.0f, 1.0f);
        float intensity = 3.0f + (damageScale * 9.0f); // 3° to 12°
        
        return rotation * intensity;
    }
    
    /**
     * Get last hit damage for animation calculations.
     */
    public float getLastHitDamage() {
        return lastHitDamage;
    }
    
    /**
     * Get animation progress for a specific recent hit.
     * Each hit has its own animation timer.
     */
    public float getRecentHitAnimationProgress(int index) {
        // Indices with no timer are treated as finished animations.
        if (index >= recentHitAnimationTimes.size()) return 1.0f;
        
        long hitAnimationTime = recentHitAnimationTimes.get(index);
        long timeSinceAnimation = System.currentTimeMillis() - hitAnimationTime;
        
        if (timeSinceAnimation >= ANIMATION_DURATION_MS) {
            return 1.0f;
        }
        
        return timeSinceAnimation / (float) ANIMATION_DURATION_MS;
    }
    
    /**
     * Get pulse scale for a specific recent hit.
     * Each hit pops out and shrinks independently.
     */
    public float getRecentHitPulseScale(int index) {
        if (index >= recentHits.size()) return 1.0f;
        
        float progress = getRecentHitAnimationProgress(index);
        if (progress >= 1.0f) return 1.0f;
        
        float pulse = (float) Math.sin(progress * Math.PI);
        
        // Scale based on hit damage: 0 = 12%, 10+ = 37.5%
        float damage = recentHits.get(index);
        float damageScale = Math.min(damage / 10.0f, 1.0f);
        float intensity = 0.12f + (damageScale * 0.255f);
        
        // This uses the same curve as getPulseScale, but driven by this hit's own timer and
        // damage.
        return 1.0f + pulse * intensity;
    }
}
