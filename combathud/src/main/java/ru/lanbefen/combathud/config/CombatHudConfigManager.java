/*
 * Holds one process-wide CombatHudConfig, loading it lazily from the JSON file in the Fabric
 * config directory and writing it back with pretty-printed Gson. Load and save both run the same
 * two passes in order: sanitize fills null fields from legacy values or defaults and resolves each
 * color category's preset into its ARGB field, then clamp bounds numbers and anchors and makes
 * fully transparent colors opaque. A read or parse failure, or an empty file, falls back to fresh
 * defaults, while save failures are only logged. Every public method synchronizes on the class, so
 * get, load and save never interleave.
 */
package ru.lanbefen.combathud.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CombatHudConfigManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("combat_warning_hud.config");
    private static final Gson GSON = new GsonBuilder()
        .setPrettyPrinting()
        .create();

    /** Default ARGB for armor, held item, and target tint. */
    public static final int DEFAULT_HUD_COLOR_ARGB = 0xFFFFAA00;

    /** Default ARGB for warnings (red). */
    public static final int DEFAULT_WARNING_COLOR_ARGB = 0xFFFF4444;

    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("combat_warning_hud.json");

    private static CombatHudConfig instance;

    private CombatHudConfigManager() {
    }

    /**
     * The first call triggers load; later calls return the same shared object, which is the one
     * save writes out.
     */
    public static synchronized CombatHudConfig get() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    /**
     * Replaces the instance wholesale, so references taken earlier from get keep pointing at the
     * old object.
     */
    public static synchronized void load() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                // Keys absent from the JSON keep the field initializer values of CombatHudConfig,
                // but a key written as null arrives as null and is handled by sanitize.
                instance = GSON.fromJson(reader, CombatHudConfig.class);
                // Gson returns null for an empty or whitespace-only file.
                if (instance == null) {
                    instance = CombatHudConfig.copyDefaults();
                }
            } catch (Exception e) {
                LOGGER.error("Could not load {}, using defaults", CONFIG_PATH, e);
                instance = CombatHudConfig.copyDefaults();
            }
        } else {
            instance = CombatHudConfig.copyDefaults();
        }
        // Sanitize must run first: clamp unboxes the Integer, Double and Float fields and the
        // per-layer anchors, and would throw a NullPointerException on any it had not filled.
        sanitize(instance);
        clamp(instance);
    }

    /**
     * Normalizes exactly as load does, so the written file holds filled-in, in-range values;
     * creates defaults if nothing was loaded yet.
     */
    public static synchronized void save() {
        if (instance == null) {
            instance = CombatHudConfig.copyDefaults();
        }
        sanitize(instance);
        clamp(instance);
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            LOGGER.error("Could not save {}", CONFIG_PATH, e);
        }
    }

    /**
     * Writes its result into outArgb[0]. A non-custom preset wins over the manual value, while a
     * CUSTOM or null preset uses the manual value, or the fallback when that is null. Example:
     * BLUE with manual 0xFF00FF00 gives 0xFF3366FF; CUSTOM with manual null gives the fallback.
     */
    private static void applyPresetArgb(HudColorPreset preset, Integer manual, int fallback, int[] outArgb) {
        if (preset != null && !preset.isCustom()) {
            outArgb[0] = preset.fixedArgbOrFallback(fallback);
        } else {
            outArgb[0] = manual != null ? manual : fallback;
        }
    }

    /**
     * The legacy tint only fills armor, held and target slots that are still null, and never the
     * warning color; hudColorArgb itself is left as is and is written back on save. Null presets
     * become CUSTOM so the manual fields decide the color.
     */
    private static void migrateLegacyColors(CombatHudConfig c) {
        final Integer legacy = c.hudColorArgb;
        if (legacy != null) {
            if (c.armorColorArgb == null) c.armorColorArgb = legacy;
            if (c.heldItemColorArgb == null) c.heldItemColorArgb = legacy;
            if (c.targetColorArgb == null) c.targetColorArgb = legacy;
        }
        if (c.armorPreset == null) c.armorPreset = HudColorPreset.CUSTOM;
        if (c.heldPreset == null) c.heldPreset = HudColorPreset.CUSTOM;
        if (c.targetPreset == null) c.targetPreset = HudColorPreset.CUSTOM;
        if (c.warningPreset == null) c.warningPreset = HudColorPreset.CUSTOM;
    }

    /**
     * Missing per-layer anchors are derived from the info base anchor by stacking each layer lower
     * on screen. Example with base Y 0.08: helm 0.08, chest 0.108, legs 0.136, feet 0.164, held
     * 0.198, target 0.232. The shield anchors are not filled here and may stay null.
     */
    private static void migrateAnchors(CombatHudConfig c) {
        final float dx = 0.02f;
        final float dy = 0.08f;
        final float ix = c.infoHudAnchorX != null ? c.infoHudAnchorX : dx;
        final float iy = c.infoHudAnchorY != null ? c.infoHudAnchorY : dy;
        if (c.armorHelmAnchorX == null) c.armorHelmAnchorX = ix;
        if (c.armorHelmAnchorY == null) c.armorHelmAnchorY = iy;
        if (c.armorChestAnchorX == null) c.armorChestAnchorX = ix;
        if (c.armorChestAnchorY == null) c.armorChestAnchorY = iy + 0.028f;
        if (c.armorLegsAnchorX == null) c.armorLegsAnchorX = ix;
        if (c.armorLegsAnchorY == null) c.armorLegsAnchorY = iy + 0.056f;
        if (c.armorFeetAnchorX == null) c.armorFeetAnchorX = ix;
        if (c.armorFeetAnchorY == null) c.armorFeetAnchorY = iy + 0.084f;
        if (c.heldAnchorX == null) c.heldAnchorX = ix;
        if (c.heldAnchorY == null) c.heldAnchorY = iy + 0.118f;
        if (c.targetAnchorX == null) c.targetAnchorX = ix;
        if (c.targetAnchorY == null) c.targetAnchorY = iy + 0.152f;
    }

    private static void sanitize(CombatHudConfig c) {
        if (c.hudLanguage == null) c.hudLanguage = HudLanguage.AUTO;
        migrateLegacyColors(c);
        migrateAnchors(c);
        // Every branch of applyPresetArgb overwrites these seeds, so the four color fields are
        // never null afterwards. A fixed preset's color is stored into the manual field, so
        // switching back to CUSTOM starts from that color.
        final int[] ar = new int[]{DEFAULT_HUD_COLOR_ARGB};
        final int[] hd = new int[]{DEFAULT_HUD_COLOR_ARGB};
        final int[] tg = new int[]{DEFAULT_HUD_COLOR_ARGB};
        final int[] wr = new int[]{DEFAULT_WARNING_COLOR_ARGB};
        applyPresetArgb(c.armorPreset, c.armorColorArgb, DEFAULT_HUD_COLOR_ARGB, ar);
        applyPresetArgb(c.heldPreset, c.heldItemColorArgb, DEFAULT_HUD_COLOR_ARGB, hd);
        applyPresetArgb(c.targetPreset, c.targetColorArgb, DEFAULT_HUD_COLOR_ARGB, tg);
        applyPresetArgb(c.warningPreset, c.warningColorArgb, DEFAULT_WARNING_COLOR_ARGB, wr);
        c.armorColorArgb = ar[0];
        c.heldItemColorArgb = hd[0];
        c.targetColorArgb = tg[0];
        c.warningColorArgb = wr[0];
        // Each null below gets the same value as its field initializer. Fields not listed, such as
        // the creeper, dragon-breath and almost-broken linger ticks or the combat FX settings,
        // keep whatever the JSON held, including null.
        if (c.warnHudAnchorX == null) c.warnHudAnchorX = 0.5f;
        if (c.warnHudAnchorY == null) c.warnHudAnchorY = 0.04f;
        if (c.warningTextScale == null) c.warningTextScale = 1.2;
        if (c.warningIconScale == null) c.warningIconScale = 1.0;
        if (c.warningBlinkPeriodTicks == null) c.warningBlinkPeriodTicks = 20.0;
        if (c.warningMaxVisible == null) c.warningMaxVisible = 12;
        if (c.aimWarningLingerTicks == null) c.aimWarningLingerTicks = 0;
        if (c.tntWarningLingerTicks == null) c.tntWarningLingerTicks = 0;
        if (c.ghastWarningLingerTicks == null) c.ghastWarningLingerTicks = 0;
        if (c.potionWarningLingerTicks == null) c.potionWarningLingerTicks = 0;
        if (c.lowAirWarningLingerTicks == null) c.lowAirWarningLingerTicks = 10;
        if (c.armorBreakWarningDurationTicks == null) c.armorBreakWarningDurationTicks = 45;
        if (c.endermanAggroPulseTicks == null) c.endermanAggroPulseTicks = 70;
        if (c.lowAirThresholdAirTicks == null) c.lowAirThresholdAirTicks = 100;
        if (c.statusEffectsHudOffsetX == null) c.statusEffectsHudOffsetX = 0;
        if (c.statusEffectsHudOffsetY == null) c.statusEffectsHudOffsetY = 0;
        if (c.armorHudIconScale == null) c.armorHudIconScale = 1.0;
        if (c.armorDurabilityDisplay == null) c.armorDurabilityDisplay = ArmorDurabilityDisplayMode.VANILLA;
        if (c.armorDurabilityTextScale == null) c.armorDurabilityTextScale = 0.75;
        if (c.warningHudMode == null) c.warningHudMode = WarningHudMode.ICONS;
        if (c.hudGlobalScale == null) c.hudGlobalScale = 1.0;
        if (c.vanillaCameraOverlayScale == null) c.vanillaCameraOverlayScale = 0.72;
        if (c.vanillaArmorRowScale == null) c.vanillaArmorRowScale = 0.78;
        if (c.configScreenTheme == null) c.configScreenTheme = ModConfigScreenTheme.DEFAULT;
        if (c.warningEffects == null) c.warningEffects = new PerWarningEffectSource();
        sanitizeWarningEffects(c.warningEffects);
    }

    /**
     * Each of the ten per-warning sources that is null becomes GLOBAL, which defers to the global
     * blink and size-pulse toggles.
     */
    private static void sanitizeWarningEffects(PerWarningEffectSource w) {
        if (w.aim == null) w.aim = WarningEffectSource.GLOBAL;
        if (w.tnt == null) w.tnt = WarningEffectSource.GLOBAL;
        if (w.ghast == null) w.ghast = WarningEffectSource.GLOBAL;
        if (w.potion == null) w.potion = WarningEffectSource.GLOBAL;
        if (w.lowAir == null) w.lowAir = WarningEffectSource.GLOBAL;
        if (w.enderman == null) w.enderman = WarningEffectSource.GLOBAL;
        if (w.armorBreak == null) w.armorBreak = WarningEffectSource.GLOBAL;
        if (w.armorLow == null) w.armorLow = WarningEffectSource.GLOBAL;
        if (w.creeper == null) w.creeper = WarningEffectSource.GLOBAL;
        if (w.dragonBreath == null) w.dragonBreath = WarningEffectSource.GLOBAL;
    }

    /**
     * Only a color whose alpha byte is zero gets alpha 0xFF, with its RGB kept: 0x00FF0000 becomes
     * 0xFFFF0000, while 0x80FF0000 stays unchanged. The unsigned shift keeps the sign bit from
     * filling the upper bits.
     */
    private static void ensureOpaqueArgb(int[] slot) {
        final int col = slot[0];
        if ((col >>> 24) == 0) {
            slot[0] = col | 0xFF000000;
        }
    }

    /**
     * Out-of-range values are replaced by the nearest bound, not by the default: aimDotThreshold
     * 0.5 becomes 0.70, and aimScanRange 200 becomes 96.0.
     */
    private static void clamp(CombatHudConfig c) {
        c.aimScanRange = Math.clamp(c.aimScanRange, 8.0, 96.0);
        c.aimDotThreshold = Math.clamp(c.aimDotThreshold, 0.70, 0.999);
        c.tntWarningRadius = Math.clamp(c.tntWarningRadius, 3.0, 96.0);
        c.projectileWarnRadius = Math.clamp(c.projectileWarnRadius, 6.0, 96.0);
        c.projectileHeadingMinDot = Math.clamp(c.projectileHeadingMinDot, 0.40, 0.999);
        c.ghastProximityRadius = Math.clamp(c.ghastProximityRadius, 12.0, 96.0);
        c.ghastViewDotThreshold = Math.clamp(c.ghastViewDotThreshold, 0.65, 0.995);
        // A primitive int, so it needs no null handling, and it may have been read from the older
        // tntFuseThresholdTicks key.
        c.tntMaxFuseAlertTicks = Math.clamp(c.tntMaxFuseAlertTicks, 1, 200);
        c.warningTextScale = Math.clamp(c.warningTextScale, 0.35, 3.0);
        c.warningIconScale = Math.clamp(c.warningIconScale, 0.35, 3.0);
        c.warningBlinkPeriodTicks = Math.clamp(c.warningBlinkPeriodTicks, 4.0, 120.0);
        c.warningMaxVisible = Math.clamp(c.warningMaxVisible, 1, 30);
        c.endermanWarnRange = Math.clamp(c.endermanWarnRange, 8.0, 128.0);
        c.warnHudAnchorX = Math.clamp(c.warnHudAnchorX, 0.0f, 1.0f);
        c.warnHudAnchorY = Math.clamp(c.warnHudAnchorY, 0.0f, 1.0f);
        // The per-layer anchors are non-null here because migrateAnchors ran during sanitize.
        clampHudAnchors(c);
        c.aimWarningLingerTicks = Math.clamp(c.aimWarningLingerTicks, 0, 200);
        c.tntWarningLingerTicks = Math.clamp(c.tntWarningLingerTicks, 0, 200);
        c.ghastWarningLingerTicks = Math.clamp(c.ghastWarningLingerTicks, 0, 200);
        c.potionWarningLingerTicks = Math.clamp(c.potionWarningLingerTicks, 0, 200);
        c.lowAirWarningLingerTicks = Math.clamp(c.lowAirWarningLingerTicks, 0, 200);
        c.armorBreakWarningDurationTicks = Math.clamp(c.armorBreakWarningDurationTicks, 5, 600);
        c.endermanAggroPulseTicks = Math.clamp(c.endermanAggroPulseTicks, 10, 600);
        c.lowAirThresholdAirTicks = Math.clamp(c.lowAirThresholdAirTicks, 1, 300);
        c.statusEffectsHudOffsetX = Math.clamp(c.statusEffectsHudOffsetX, -2500, 2500);
        c.statusEffectsHudOffsetY = Math.clamp(c.statusEffectsHudOffsetY, -2500, 2500);
        c.armorHudIconScale = Math.clamp(c.armorHudIconScale, 0.35, 3.0);
        c.armorDurabilityTextScale = Math.clamp(c.armorDurabilityTextScale, 0.4, 1.5);
        c.hudGlobalScale = Math.clamp(c.hudGlobalScale, 0.35, 3.0);
        c.vanillaCameraOverlayScale = Math.clamp(c.vanillaCameraOverlayScale, 0.35, 1.5);
        c.vanillaArmorRowScale = Math.clamp(c.vanillaArmorRowScale, 0.35, 1.5);
        // The colors are non-null here because sanitize always assigns them; one-element arrays
        // let ensureOpaqueArgb update them in place.
        final int[] a = new int[]{c.armorColorArgb};
        final int[] h = new int[]{c.heldItemColorArgb};
        final int[] t = new int[]{c.targetColorArgb};
        final int[] w = new int[]{c.warningColorArgb};
        ensureOpaqueArgb(a);
        ensureOpaqueArgb(h);
        ensureOpaqueArgb(t);
        ensureOpaqueArgb(w);
        c.armorColorArgb = a[0];
        c.heldItemColorArgb = h[0];
        c.targetColorArgb = t[0];
        c.warningColorArgb = w[0];
    }

    /**
     * Keeps each layer anchor within the 0 to 1 screen fraction range; the shield anchors are left
     * untouched.
     */
    private static void clampHudAnchors(CombatHudConfig c) {
        c.armorHelmAnchorX = Math.clamp(c.armorHelmAnchorX, 0.0f, 1.0f);
        c.armorHelmAnchorY = Math.clamp(c.armorHelmAnchorY, 0.0f, 1.0f);
        c.armorChestAnchorX = Math.clamp(c.armorChestAnchorX, 0.0f, 1.0f);
        c.armorChestAnchorY = Math.clamp(c.armorChestAnchorY, 0.0f, 1.0f);
        c.armorLegsAnchorX = Math.clamp(c.armorLegsAnchorX, 0.0f, 1.0f);
        c.armorLegsAnchorY = Math.clamp(c.armorLegsAnchorY, 0.0f, 1.0f);
        c.armorFeetAnchorX = Math.clamp(c.armorFeetAnchorX, 0.0f, 1.0f);
        c.armorFeetAnchorY = Math.clamp(c.armorFeetAnchorY, 0.0f, 1.0f);
        c.heldAnchorX = Math.clamp(c.heldAnchorX, 0.0f, 1.0f);
        c.heldAnchorY = Math.clamp(c.heldAnchorY, 0.0f, 1.0f);
        c.targetAnchorX = Math.clamp(c.targetAnchorX, 0.0f, 1.0f);
        c.targetAnchorY = Math.clamp(c.targetAnchorY, 0.0f, 1.0f);
    }
}
