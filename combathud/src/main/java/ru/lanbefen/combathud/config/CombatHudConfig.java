package ru.lanbefen.combathud.config;

import com.google.gson.annotations.SerializedName;

/**
 * JSON file: {@code config/combat_warning_hud.json}.
 */
public class CombatHudConfig {

    /** Master switch for the whole HUD. */
    public boolean enabled = true;

    /** UI language for the overlay and config screen. */
    public HudLanguage hudLanguage = HudLanguage.AUTO;

    /**
     * Legacy single HUD tint (ARGB). If present, applies to any armor / held / target color field still
     * missing after load. If null, per-category colors default to
     * {@link CombatHudConfigManager#DEFAULT_HUD_COLOR_ARGB}.
     */
    public Integer hudColorArgb;

    /** Per-category preset: {@link HudColorPreset#CUSTOM} means use the matching {@code *Argb} field. */
    public HudColorPreset armorPreset = HudColorPreset.CUSTOM;
    /**
     * Held-item and target presets follow the same CUSTOM rule as armorPreset.
     */
    public HudColorPreset heldPreset = HudColorPreset.CUSTOM;
    public HudColorPreset targetPreset = HudColorPreset.CUSTOM;
    /** Warning color falls back to red. */
    public HudColorPreset warningPreset = HudColorPreset.CUSTOM;

    /**
     * After load, sanitize resolves these from the legacy tint, preset or default, so they are
     * never null in memory. Clamp then forces alpha to 0xFF when the alpha byte is zero.
     */
    public Integer armorColorArgb;
    public Integer heldItemColorArgb;
    public Integer targetColorArgb;
    /**
     * The legacy tint never fills this field. It defaults to DEFAULT_WARNING_COLOR_ARGB instead.
     */
    public Integer warningColorArgb;

    /** Scale for persistent warning labels. */
    public Double warningTextScale = 1.2;

    /** Scale for warning / event icon quads. */
    public Double warningIconScale = 1.0;

    /** Blink warning icons and text (brighter ↔ dimmer). */
    public boolean warningsBlink = true;

    /**
     * Full brightness ↔ dim cycle length for warning HUD (client ticks). Higher = slower.
     */
    public Double warningBlinkPeriodTicks = 20.0;

    /** Size pulse for warnings that follow the global toggles (null counts as off). */
    public Boolean warningsSizePulse = false;

    /** How far the size pulse swings (0–0.45 of the size). */
    public Double warningSizePulseFraction = 0.12;

    /** Blink / size pulse source per warning. */
    public PerWarningEffectSource warningEffects = new PerWarningEffectSource();

    /** Look of the config screen. */
    public ModConfigScreenTheme configScreenTheme = ModConfigScreenTheme.DEFAULT;

    /** Max warning rows drawn. */
    public Integer warningMaxVisible = 12;

    /**
     * Plain booleans cannot be null, so sanitize and clamp leave them alone.
     */
    public boolean showArmor = true;
    public boolean showHeldItem = true;
    public boolean showTargetHealth = true;
    /** Vanilla status-effect overlay. */
    public boolean showVanillaStatusEffectsHud = true;

    /** Horizontal nudge of the vanilla status HUD (+ right, − left). */
    public Integer statusEffectsHudOffsetX = 0;

    /** Vertical nudge of the vanilla status HUD (+ down, − up). */
    public Integer statusEffectsHudOffsetY = 0;

    /** Scale for armor durability icon row. */
    public Double armorHudIconScale = 1.0;

    /**
     * A null value in the file is replaced with VANILLA by sanitize.
     */
    public ArmorDurabilityDisplayMode armorDurabilityDisplay = ArmorDurabilityDisplayMode.VANILLA;

    /** Text scale for DIGITS / PERCENT durability modes. */
    public Double armorDurabilityTextScale = 0.75;

    public WarningHudMode warningHudMode = WarningHudMode.ICONS;

    /** Overall HUD scale. */
    public Double hudGlobalScale = 1.0;

    /** Vanilla camera overlay scale (separate from {@link #hudGlobalScale}). */
    public Double vanillaCameraOverlayScale = 0.72;

    /** Vanilla armor row scale (separate from {@link #hudGlobalScale}). */
    public Double vanillaArmorRowScale = 0.78;

    /**
     * Per-warning toggles. Absent keys keep these initializers.
     */
    public boolean aimWarning = true;
    public boolean tntWarning = true;
    public boolean ghastWarning = true;
    public boolean potionWarning = true;
    public boolean endermanWarning = true;
    public boolean armorBreakWarning = true;
    public boolean lowAirWarning = true;
    public boolean creeperWarning = true;
    public boolean dragonBreathWarning = true;
    public boolean armorAlmostBrokenWarning = true;

    /**
     * Minimum linger (client ticks) for aim / TNT / Ghast / potion persistent warnings.
     */
    public Integer aimWarningLingerTicks = 0;
    /**
     * All four linger values are clamped to 0–200 ticks on load and save.
     */
    public Integer tntWarningLingerTicks = 0;
    public Integer ghastWarningLingerTicks = 0;
    public Integer potionWarningLingerTicks = 0;

    /** How long the low-air warning stays after air rises above the threshold again. */
    public Integer lowAirWarningLingerTicks = 10;
    public Integer creeperWarningLingerTicks = 10;
    public Integer dragonBreathWarningLingerTicks = 10;
    public Integer armorAlmostBrokenLingerTicks = 10;

    /** Remaining durability at or below which a worn piece counts as almost broken. */
    public Integer armorAlmostBrokenDurabilityThreshold = 30;

    /** Pulse duration for the armor-break warning icon. */
    public Integer armorBreakWarningDurationTicks = 45;

    /** How long the Enderman aggro pulse stays. */
    public Integer endermanAggroPulseTicks = 70;

    /** Range for Enderman warnings. */
    public double endermanWarnRange = 48.0;

    /** Air below this (vanilla air ticks, max 300) shows a low-air warning. */
    public Integer lowAirThresholdAirTicks = 100;

    /** Max ray-cast distance for “who crosshair is on”. */
    public double aimScanRange = 72.0;

    /** Dot threshold: entity direction vs camera forward (higher = pickier; ~0.88 ≈ tight cone). */
    public double aimDotThreshold = 0.88;

    /**
     * Clamped to 3–96 blocks.
     */
    public double tntWarningRadius = 18.0;

    /**
     * The radius is clamped to 6–96. The heading dot is clamped to 0.40–0.999, where higher means
     * the projectile must point more directly at the player.
     */
    public double projectileWarnRadius = 40.0;
    public double projectileHeadingMinDot = 0.72;

    /** Ghast fireball: warn only when you’re within this distance (close threat). */
    public double ghastProximityRadius = 40.0;
    /**
     * Minimum alignment between your look direction and the direction from your eyes to the ghast.
     * Higher = must look more directly at the ghast (~0.82 ≈ ~35° cone).
     */
    public double ghastViewDotThreshold = 0.82;

    /** Adult creepers within this distance (3–48) warn. */
    public double creeperProximityRadius = 8.0;

    /**
     * Screen fractions clamped to 0–1. A null value is restored to 0.5 / 0.04.
     */
    public Float warnHudAnchorX = 0.5F;
    public Float warnHudAnchorY = 0.04F;
    /**
     * Base anchor for the default stack (top to bottom: armor → held → target).
     */
    public Float infoHudAnchorX = 0.02F;
    /**
     * The base anchors themselves are never clamped or written back. A null value falls back to
     * 0.02 / 0.08 only while deriving the per-layer anchors.
     */
    public Float infoHudAnchorY = 0.08F;

    /**
     * Per-layer anchors (screen fractions, center = 0.5). If null, derived from
     * {@link #infoHudAnchorX} / {@link #infoHudAnchorY}.
     */
    public Float armorHelmAnchorX;
    /**
     * Null anchors are filled once from the base: chest +0.028, legs +0.056, feet +0.084, held
     * +0.118, target +0.152. With the default base Y of 0.08, the target Y becomes 0.232.
     */
    public Float armorHelmAnchorY;
    public Float armorChestAnchorX;
    public Float armorChestAnchorY;
    public Float armorLegsAnchorX;
    public Float armorLegsAnchorY;
    public Float armorFeetAnchorX;
    public Float armorFeetAnchorY;
    public Float heldAnchorX;
    public Float heldAnchorY;
    public Float targetAnchorX;
    public Float targetAnchorY;
    /** Off-hand shield slot; if null, placed right of the held slot. */
    public Float shieldAnchorX;
    public Float shieldAnchorY;

    /**
     * Combat visual effects; the flags count as off when null.
     */
    public Boolean combatVisualEffectsEnabled = false;
    public Boolean combatFxHitFlash = false;
    public Boolean combatFxScreenShake = false;
    public Double combatFxMasterStrength = 1.0;
    public Integer combatFxDecayTicks = 48;
    public Double combatFxDetectionRange = 14.0;
    public CombatFxTargetMode combatFxTargetMode = CombatFxTargetMode.ALL;

    /**
     * Max TNT fuse ticks that still trigger a warning; also read from the older key
     * {@code tntFuseThresholdTicks}.
     */
    @SerializedName(value = "tntMaxFuseAlertTicks", alternate = {"tntFuseThresholdTicks"})
    public int tntMaxFuseAlertTicks = 80;

    /**
     * Each call returns a fresh instance. Gson also builds through the no-arg constructor, so keys
     * missing from the JSON keep these initializers. Explicit nulls are repaired later by
     * sanitize.
     */
    public static CombatHudConfig copyDefaults() {
        return new CombatHudConfig();
    }
}
