/*
 * Builds the in-game settings screen for the HUD with Cloth Config, with one entry per setting
 * spread over general, timing, colours, layout, aim, TNT and projectile categories. create reads
 * the live config object once and shows its current values, substituting fixed fallbacks for
 * nulls. It offers a separate defaults copy for each reset button. Every entry's save consumer
 * writes straight into that same live object; the saving runnable then persists it and clears the
 * ConfigUiLang cache. Each of the four colours is a fine ARGB field followed by a preset selector,
 * and their save order decides which one wins when both change.
 */
package ru.lanbefen.combathud.client;

import java.util.Locale;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

import ru.lanbefen.combathud.config.ArmorDurabilityDisplayMode;
import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;
import ru.lanbefen.combathud.config.HudColorPreset;
import ru.lanbefen.combathud.config.HudLanguage;
import ru.lanbefen.combathud.config.WarningHudMode;

/**
 * Static-only holder whose single public entry point is create; the private constructor keeps it
 * from being instantiated.
 */
@Environment(EnvType.CLIENT)
public final class CombatHudConfigScreen {

  private CombatHudConfigScreen() {}

  /**
   * Unboxes a possibly null Integer, using def when it is null. For example, ord(null, 45) gives
   * 45 and ord(30, 45) gives 30. The int fields and colour fields below use it so that neither
   * their start value nor their reset default is ever null.
   */
  private static int ord(Integer v, int def) {
    return v != null ? v : def;
  }

  /**
   * Builds the display label for a preset constant from a translation key under combathud.preset.,
   * so the selector shows translated names instead of raw enum names.
   */
  private static class_2561 presetLabel(class_310 mc, CombatHudConfig cfg, HudColorPreset p) {
    // CUSTOM gets its key spelled out here; every other constant falls through to the key built
    // from its own name.
    if (p == HudColorPreset.CUSTOM) {
      return ConfigUiLang.line(mc, cfg, "combathud.preset.custom");
    }
    // Locale.ROOT keeps the lower-casing the same whatever the JVM's default locale is, so a
    // constant named ABC always yields combathud.preset.abc.
    return ConfigUiLang.line(mc, cfg, "combathud.preset." + p.name().toLowerCase(Locale.ROOT));
  }

  /**
   * Uses the same key scheme as presetLabel, under combathud.mode.durability.; VANILLA, the
   * fallback used below, becomes combathud.mode.durability.vanilla.
   */
  private static class_2561 durabilityModeLabel(class_310 mc, CombatHudConfig cfg,
                                                ArmorDurabilityDisplayMode m) {
    return ConfigUiLang.line(mc, cfg,
        "combathud.mode.durability." + m.name().toLowerCase(Locale.ROOT));
  }

  /**
   * Uses the same key scheme for warning HUD modes, under combathud.mode.warning_hud.; ICONS, the
   * fallback used below, becomes combathud.mode.warning_hud.icons.
   */
  private static class_2561 warningHudModeLabel(class_310 mc, CombatHudConfig cfg,
                                                WarningHudMode m) {
    return ConfigUiLang.line(mc, cfg,
        "combathud.mode.warning_hud." + m.name().toLowerCase(Locale.ROOT));
  }

  /**
   * Tells whether a colour still equals the given preset's colour as returned by
   * fixedArgbOrFallback, comparing only the red, green and blue bytes. A null or custom preset
   * never matches, so callers end up treating it as custom.
   */
  private static boolean rgbMatchesPreset(int argb, HudColorPreset preset, int fallback) {
    if (preset == null || preset.isCustom()) return false;
    int expected = preset.fixedArgbOrFallback(fallback);
    // The 0x00FFFFFF mask drops the alpha byte. For example, 0x80FF0000 and 0xFFFF0000 compare
    // equal, while 0xFFFF0000 and 0xFFFE0000 do not.
    return (argb & 0x00FFFFFF) == (expected & 0x00FFFFFF);
  }

  /**
   * Save consumer for the fine armour colour. It stores the edited value, with null becoming the
   * fallback, and then switches the stored preset to CUSTOM if the new RGB no longer equals that
   * preset's colour. The preset read here is still the value from before this save, because the
   * armour preset selector saves after this field.
   */
  private static void saveFineArmorArgb(Integer v, int fallback, CombatHudConfig cfg) {
    int nv = v == null ? fallback : v;
    cfg.armorColorArgb = nv;
    // A missing preset counts as CUSTOM, which rgbMatchesPreset never matches, so the branch below
    // then writes CUSTOM into the field explicitly.
    HudColorPreset p = cfg.armorPreset != null ? cfg.armorPreset : HudColorPreset.CUSTOM;
    // Worked case with a fixed preset stored: if the user only lowers the alpha, the RGB still
    // matches and the preset is kept. If the user moves the red channel, the preset becomes
    // CUSTOM. An unchanged preset selector then returns early, so that CUSTOM stands.
    if (!rgbMatchesPreset(nv, p, fallback)) {
      cfg.armorPreset = HudColorPreset.CUSTOM;
    }
  }

  /**
   * Same rule as saveFineArmorArgb, applied to heldItemColorArgb and heldPreset.
   */
  private static void saveFineHeldArgb(Integer v, int fallback, CombatHudConfig cfg) {
    int nv = v == null ? fallback : v;
    cfg.heldItemColorArgb = nv;
    HudColorPreset p = cfg.heldPreset != null ? cfg.heldPreset : HudColorPreset.CUSTOM;
    if (!rgbMatchesPreset(nv, p, fallback)) {
      cfg.heldPreset = HudColorPreset.CUSTOM;
    }
  }

  /**
   * Same rule as saveFineArmorArgb, applied to targetColorArgb and targetPreset.
   */
  private static void saveFineTargetArgb(Integer v, int fallback, CombatHudConfig cfg) {
    int nv = v == null ? fallback : v;
    cfg.targetColorArgb = nv;
    HudColorPreset p = cfg.targetPreset != null ? cfg.targetPreset : HudColorPreset.CUSTOM;
    if (!rgbMatchesPreset(nv, p, fallback)) {
      cfg.targetPreset = HudColorPreset.CUSTOM;
    }
  }

  /**
   * Same rule as saveFineArmorArgb, applied to warningColorArgb and warningPreset. Its caller
   * passes the warning fallback dw rather than the HUD fallback dh.
   */
  private static void saveFineWarningArgb(Integer v, int fallback, CombatHudConfig cfg) {
    int nv = v == null ? fallback : v;
    cfg.warningColorArgb = nv;
    HudColorPreset p = cfg.warningPreset != null ? cfg.warningPreset : HudColorPreset.CUSTOM;
    if (!rgbMatchesPreset(nv, p, fallback)) {
      cfg.warningPreset = HudColorPreset.CUSTOM;
    }
  }

  /**
   * Builds and returns a new config screen that goes back to parent. Titles, category names, entry
   * labels and tooltips are resolved here, once, with the language stored in cfg at this moment. A
   * language change therefore shows in them only when the screen is created again. The enum name
   * providers are lambdas, so they read cfg each time Cloth Config calls them.
   */
  public static class_437 create(class_437 parent) {
    class_310 mc = class_310.method_1551();
    // cfg is the shared live config returned by the manager. Every save consumer below changes
    // this object in place rather than a copy, so other code reading it sees the new values as
    // soon as the user saves.
    CombatHudConfig cfg = CombatHudConfigManager.get();
    // def is a separate defaults instance used only to feed setDefaultValue for the reset buttons;
    // nothing here writes to it.
    CombatHudConfig def = CombatHudConfig.copyDefaults();

    var builder =
        ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(ConfigUiLang.line(mc, cfg, "combathud.config.title"))
            .setSavingRunnable(
                () -> {
                  // Cloth Config runs the saving runnable after the entry save consumers, so what
                  // gets persisted is cfg with every edit from this save already applied.
                  CombatHudConfigManager.save();
                  // This runs after every save, not only after a language change, so the next
                  // ConfigUiLang.line lookups start from the settings just saved.
                  ConfigUiLang.clearCache();
                });

    // One entry builder serves every entry. Each start call begins an independent entry, and
    // build() finishes it before it is added.
    var eb = builder.entryBuilder();
    // Fallback ARGB colors for HUD text and warnings
    final int dh = CombatHudConfigManager.DEFAULT_HUD_COLOR_ARGB;
    // dh is the fallback for the armour, held-item and target colours, and dw is the fallback only
    // for the warning colour. Each is used both as the shown value when the stored colour is null
    // and as the argument to fixedArgbOrFallback.
    final int dw = CombatHudConfigManager.DEFAULT_WARNING_COLOR_ARGB;

    // The general category holds the on/off switches: first the HUD parts, then one toggle per
    // warning type.
    ConfigCategory general =
        builder.getOrCreateCategory(
            ConfigUiLang.line(mc, cfg, "combathud.config.category.general"));

    // A null stored language is shown as AUTO, and a null from the selector is saved as AUTO, so
    // hudLanguage is never null after a save.
    general.addEntry(
        eb
            .startEnumSelector(
                ConfigUiLang.line(mc, cfg, "combathud.config.language"),
                HudLanguage.class,
                cfg.hudLanguage != null ? cfg.hudLanguage : HudLanguage.AUTO)
            .setDefaultValue(def.hudLanguage)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.language"))
            .setSaveConsumer(
                mode -> {
                  cfg.hudLanguage = mode != null ? mode : HudLanguage.AUTO;
                  // Clearing here drops cached text as soon as the language value is written; the
                  // saving runnable clears it once more afterwards.
                  ConfigUiLang.clearCache();
                })
            .build());

    // Each toggle below follows one pattern: it starts from the live value, resets to the value in
    // def, and writes the new state straight back into the matching cfg field.
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.enabled"), cfg.enabled)
            .setDefaultValue(def.enabled)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.enabled"))
            .setSaveConsumer(v -> cfg.enabled = v)
            .build());
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.show_armor"), cfg.showArmor)
            .setDefaultValue(def.showArmor)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.show_armor"))
            .setSaveConsumer(v -> cfg.showArmor = v)
            .build());
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.show_held"), cfg.showHeldItem)
            .setDefaultValue(def.showHeldItem)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.show_held"))
            .setSaveConsumer(v -> cfg.showHeldItem = v)
            .build());
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.show_target"), cfg.showTargetHealth)
            .setDefaultValue(def.showTargetHealth)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.show_target"))
            .setSaveConsumer(v -> cfg.showTargetHealth = v)
            .build());
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.show_status_effects_hud"),
                cfg.showVanillaStatusEffectsHud)
            .setDefaultValue(def.showVanillaStatusEffectsHud)
            .setTooltip(
                ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.show_status_effects_hud"))
            .setSaveConsumer(v -> cfg.showVanillaStatusEffectsHud = v)
            .build());
    // Each warning toggle from here on has a matching setting under timing. Aim, TNT, ghast,
    // potion and low air have linger ticks, armour break has a duration, and enderman has a pulse
    // length.
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.warn_aim"), cfg.aimWarning)
            .setDefaultValue(def.aimWarning)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warn_aim"))
            .setSaveConsumer(v -> cfg.aimWarning = v)
            .build());
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.warn_tnt_toggle"), cfg.tntWarning)
            .setDefaultValue(def.tntWarning)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warn_tnt_toggle"))
            .setSaveConsumer(v -> cfg.tntWarning = v)
            .build());
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.warn_ghast_toggle"), cfg.ghastWarning)
            .setDefaultValue(def.ghastWarning)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warn_ghast_toggle"))
            .setSaveConsumer(v -> cfg.ghastWarning = v)
            .build());
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.warn_potion_toggle"), cfg.potionWarning)
            .setDefaultValue(def.potionWarning)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warn_potion_toggle"))
            .setSaveConsumer(v -> cfg.potionWarning = v)
            .build());
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.warn_enderman_toggle"),
                cfg.endermanWarning)
            .setDefaultValue(def.endermanWarning)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warn_enderman_toggle"))
            .setSaveConsumer(v -> cfg.endermanWarning = v)
            .build());
    // This toggle pairs with armorBreakWarningDurationTicks in the timing category.
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(
                    mc, cfg, "combathud.config.warn_armor_break_toggle"),
                cfg.armorBreakWarning)
            .setDefaultValue(def.armorBreakWarning)
            .setTooltip(
                ConfigUiLang.line(
                    mc, cfg, "combathud.config.tooltip.warn_armor_break_toggle"))
            .setSaveConsumer(v -> cfg.armorBreakWarning = v)
            .build());
    general.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.warn_low_air_toggle"),
                cfg.lowAirWarning)
            .setDefaultValue(def.lowAirWarning)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warn_low_air_toggle"))
            .setSaveConsumer(v -> cfg.lowAirWarning = v)
            .build());

    // The timing category holds blink behaviour, the visible-warning cap and the per-warning tick
    // counts.
    ConfigCategory timing =
        builder.getOrCreateCategory(ConfigUiLang.line(mc, cfg, "combathud.config.category.timing"));

    timing.addEntry(
        eb.startBooleanToggle(
                ConfigUiLang.line(mc, cfg, "combathud.config.warnings_blink"),
                cfg.warningsBlink)
            .setDefaultValue(def.warningsBlink)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warnings_blink"))
            .setSaveConsumer(v -> cfg.warningsBlink = v)
            .build());

    // A null stored or default value shows as 20.0. The field is bounded to 4.0 to 120.0, and the
    // saved Double goes straight into cfg.warningBlinkPeriodTicks.
    timing.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.blink_period_ticks"),
                cfg.warningBlinkPeriodTicks != null ? cfg.warningBlinkPeriodTicks : 20.0)
            .setDefaultValue(def.warningBlinkPeriodTicks != null ? def.warningBlinkPeriodTicks : 20.0)
            .setMin(4.0)
            .setMax(120.0)
            .setTooltip(
                ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.blink_period_ticks"))
            .setSaveConsumer(v -> cfg.warningBlinkPeriodTicks = v)
            .build());
    // A null stored or default value shows as 12, and the field is bounded to 1 to 30.
    timing.addEntry(
        eb.startIntField(
                ConfigUiLang.line(mc, cfg, "combathud.config.warning_max_visible"),
                cfg.warningMaxVisible != null ? cfg.warningMaxVisible : 12)
            .setDefaultValue(def.warningMaxVisible != null ? def.warningMaxVisible : 12)
            .setMin(1)
            .setMax(30)
            .setTooltip(
                ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warning_max_visible"))
            .setSaveConsumer(v -> cfg.warningMaxVisible = v)
            .build());

    // Linger fields read through ord with 0 as the null fallback, are bounded to 0 to 200 ticks (0
    // to 10 seconds at the usual 20 ticks per second), and save the int straight back. The TNT,
    // ghast and potion fields below repeat this exactly.
    timing.addEntry(
        eb.startIntField(
                ConfigUiLang.line(mc, cfg, "combathud.config.linger_aim_ticks"),
                ord(cfg.aimWarningLingerTicks, 0))
            .setDefaultValue(ord(def.aimWarningLingerTicks, 0))
            .setMin(0)
            .setMax(200)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.linger_aim_ticks"))
            .setSaveConsumer(v -> cfg.aimWarningLingerTicks = v)
            .build());
    timing.addEntry(
        eb.startIntField(
                ConfigUiLang.line(mc, cfg, "combathud.config.linger_tnt_ticks"),
                ord(cfg.tntWarningLingerTicks, 0))
            .setDefaultValue(ord(def.tntWarningLingerTicks, 0))
            .setMin(0)
            .setMax(200)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.linger_tnt_ticks"))
            .setSaveConsumer(v -> cfg.tntWarningLingerTicks = v)
            .build());
    timing.addEntry(
        eb.startIntField(
                ConfigUiLang.line(mc, cfg, "combathud.config.linger_ghast_ticks"),
                ord(cfg.ghastWarningLingerTicks, 0))
            .setDefaultValue(ord(def.ghastWarningLingerTicks, 0))
            .setMin(0)
            .setMax(200)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.linger_ghast_ticks"))
            .setSaveConsumer(v -> cfg.ghastWarningLingerTicks = v)
            .build());
    timing.addEntry(
        eb.startIntField(
                ConfigUiLang.line(mc, cfg, "combathud.config.linger_potion_ticks"),
                ord(cfg.potionWarningLingerTicks, 0))
            .setDefaultValue(ord(def.potionWarningLingerTicks, 0))
            .setMin(0)
            .setMax(200)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.linger_potion_ticks"))
            .setSaveConsumer(v -> cfg.potionWarningLingerTicks = v)
            .build());
    // Unlike the other linger fields, low air falls back to 10 rather than 0 when the stored or
    // default value is null.
    timing.addEntry(
        eb.startIntField(
                ConfigUiLang.line(mc, cfg, "combathud.config.linger_low_air_ticks"),
                ord(cfg.lowAirWarningLingerTicks, 10))
            .setDefaultValue(ord(def.lowAirWarningLingerTicks, 10))
            .setMin(0)
            .setMax(200)
            .setTooltip(
                ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.linger_low_air_ticks"))
            .setSaveConsumer(v -> cfg.lowAirWarningLingerTicks = v)
            .build());

    // This is a duration rather than a linger time. Null falls back to 45, and the field is
    // bounded to 5 to 600 ticks, so it can never be zero.
    timing.addEntry(
        eb.startIntField(
                ConfigUiLang.line(
                    mc, cfg, "combathud.config.duration_armor_break_ticks"),
                ord(cfg.armorBreakWarningDurationTicks, 45))
            .setDefaultValue(ord(def.armorBreakWarningDurationTicks, 45))
            .setMin(5)
            .setMax(600)
            .setTooltip(
                ConfigUiLang.line(
                    mc, cfg, "combathud.config.tooltip.duration_armor_break_ticks"))
            .setSaveConsumer(v -> cfg.armorBreakWarningDurationTicks = v)
            .build());
    // Null falls back to 70 ticks, and the field is bounded to 10 to 600.
    timing.addEntry(
        eb.startIntField(
                ConfigUiLang.line(
                    mc, cfg, "combathud.config.duration_enderman_pulse_ticks"),
                ord(cfg.endermanAggroPulseTicks, 70))
            .setDefaultValue(ord(def.endermanAggroPulseTicks, 70))
            .setMin(10)
            .setMax(600)
            .setTooltip(
                ConfigUiLang.line(
                    mc, cfg, "combathud.config.tooltip.duration_enderman_pulse_ticks"))
            .setSaveConsumer(v -> cfg.endermanAggroPulseTicks = v)
            .build());
    // Null falls back to 100, and the field is bounded to 1 to 300.
    timing.addEntry(
        eb.startIntField(
                ConfigUiLang.line(mc, cfg, "combathud.config.low_air_threshold"),
                ord(cfg.lowAirThresholdAirTicks, 100))
            .setDefaultValue(ord(def.lowAirThresholdAirTicks, 100))
            .setMin(1)
            .setMax(300)
            .setTooltip(
                ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.low_air_threshold"))
            .setSaveConsumer(v -> cfg.lowAirThresholdAirTicks = v)
            .build());
    // The enderman range is bounded to 8.0 to 128.0 and saved as entered.
    timing.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.enderman_range"),
                cfg.endermanWarnRange)
            .setDefaultValue(def.endermanWarnRange)
            .setMin(8.0)
            .setMax(128.0)
            .setTooltip(
                ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.enderman_range"))
            .setSaveConsumer(v -> cfg.endermanWarnRange = v)
            .build());

    // The colours category holds four pairs of fine colour field and preset selector, then the two
    // warning scales.
    ConfigCategory colors =
        builder.getOrCreateCategory(ConfigUiLang.line(mc, cfg, "combathud.config.category.colors"));
    // A preset selector left at its start value saves nothing, so a fine colour edit alone is kept.
    HudColorPreset armorStart = cfg.armorPreset != null ? cfg.armorPreset : HudColorPreset.CUSTOM;
    HudColorPreset heldStart = cfg.heldPreset != null ? cfg.heldPreset : HudColorPreset.CUSTOM;
    HudColorPreset targetStart = cfg.targetPreset != null ? cfg.targetPreset : HudColorPreset.CUSTOM;
    // These start values are captured once, and the preset save consumers compare against them
    // with ==, which is exact for enum constants.
    HudColorPreset warningStart =
        cfg.warningPreset != null ? cfg.warningPreset : HudColorPreset.CUSTOM;

    // Shows cfg.armorColorArgb, or dh when it is null, with the alpha byte editable. Saving goes
    // through saveFineArmorArgb, which may switch armorPreset to CUSTOM before the selector below
    // runs.
    colors.addEntry(
        eb.startAlphaColorField(
                ConfigUiLang.line(mc, cfg, "combathud.config.color_armor_fine"),
                ord(cfg.armorColorArgb, dh))
            .setDefaultValue(ord(def.armorColorArgb, dh))
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.color_armor_fine"))
            .setSaveConsumer(v -> saveFineArmorArgb(v, dh, cfg))
            .build());
    // This selector is added after the fine armour colour field, and Cloth Config saves entries in
    // the order they were added. A changed, non-custom choice here therefore writes the stored
    // colour last and replaces the value saved by the fine field.
    colors.addEntry(
        eb.startEnumSelector(
                ConfigUiLang.line(mc, cfg, "combathud.config.preset_armor"),
                HudColorPreset.class,
                armorStart)
            .setDefaultValue(def.armorPreset)
            .setEnumNameProvider(v -> presetLabel(mc, cfg, (HudColorPreset) v))
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.preset_pick"))
            .setSaveConsumer(
                v -> {
                  // Null from the selector becomes CUSTOM. Only a newly chosen fixed preset copies
                  // its colour into armorColorArgb; CUSTOM leaves the fine colour untouched.
                  if (v == armorStart) {
                    return;
                  }
                  cfg.armorPreset = v != null ? v : HudColorPreset.CUSTOM;
                  if (!cfg.armorPreset.isCustom()) {
                    // Example: armorStart is CUSTOM, and the user picks a fixed preset and also
                    // edits the fine colour. The fine field saves its colour first, then this line
                    // overwrites armorColorArgb with the preset colour from
                    // fixedArgbOrFallback(dh), so the preset wins.
                    cfg.armorColorArgb = cfg.armorPreset.fixedArgbOrFallback(dh);
                  }
                })
            .build());

    // The held-item pair uses the same dh fallback as armour and saves through saveFineHeldArgb.
    colors.addEntry(
        eb.startAlphaColorField(
                ConfigUiLang.line(mc, cfg, "combathud.config.color_held_fine"),
                ord(cfg.heldItemColorArgb, dh))
            .setDefaultValue(ord(def.heldItemColorArgb, dh))
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.color_held_fine"))
            .setSaveConsumer(v -> saveFineHeldArgb(v, dh, cfg))
            .build());
    colors.addEntry(
        eb.startEnumSelector(
                ConfigUiLang.line(mc, cfg, "combathud.config.preset_held"),
                HudColorPreset.class,
                heldStart)
            .setDefaultValue(def.heldPreset)
            .setEnumNameProvider(v -> presetLabel(mc, cfg, (HudColorPreset) v))
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.preset_pick"))
            .setSaveConsumer(
                v -> {
                  // Same rule as the armour preset: it runs after the fine held-item field, and
                  // only a newly chosen fixed preset overwrites heldItemColorArgb.
                  if (v == heldStart) {
                    return;
                  }
                  cfg.heldPreset = v != null ? v : HudColorPreset.CUSTOM;
                  // Switching from a fixed preset to CUSTOM: the unchanged fine colour still
                  // matches the old preset, so the fine save leaves it. This consumer then stores
                  // CUSTOM and keeps the colour as it was.
                  if (!cfg.heldPreset.isCustom()) {
                    cfg.heldItemColorArgb = cfg.heldPreset.fixedArgbOrFallback(dh);
                  }
                })
            .build());

    // The target pair also uses dh and saves through saveFineTargetArgb before the target selector
    // runs.
    colors.addEntry(
        eb.startAlphaColorField(
                ConfigUiLang.line(mc, cfg, "combathud.config.color_target_fine"),
                ord(cfg.targetColorArgb, dh))
            .setDefaultValue(ord(def.targetColorArgb, dh))
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.color_target_fine"))
            .setSaveConsumer(v -> saveFineTargetArgb(v, dh, cfg))
            .build());
    colors.addEntry(
        eb.startEnumSelector(
                ConfigUiLang.line(mc, cfg, "combathud.config.preset_target"),
                HudColorPreset.class,
                targetStart)
            .setDefaultValue(def.targetPreset)
            .setEnumNameProvider(v -> presetLabel(mc, cfg, (HudColorPreset) v))
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.preset_pick"))
            .setSaveConsumer(
                v -> {
                  // Same rule as the armour preset: it runs after the fine target field, and only
                  // a newly chosen fixed preset overwrites targetColorArgb.
                  if (v == targetStart) {
                    return;
                  }
                  cfg.targetPreset = v != null ? v : HudColorPreset.CUSTOM;
                  if (!cfg.targetPreset.isCustom()) {
                    cfg.targetColorArgb = cfg.targetPreset.fixedArgbOrFallback(dh);
                  }
                })
            .build());

    // The warning pair uses dw instead of dh, both for the value shown when null and for the reset
    // default.
    colors.addEntry(
        eb.startAlphaColorField(
                ConfigUiLang.line(mc, cfg, "combathud.config.color_warnings_fine"),
                ord(cfg.warningColorArgb, dw))
            .setDefaultValue(ord(def.warningColorArgb, dw))
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.color_warnings_fine"))
            .setSaveConsumer(v -> saveFineWarningArgb(v, dw, cfg))
            .build());
    colors.addEntry(
        eb.startEnumSelector(
                ConfigUiLang.line(mc, cfg, "combathud.config.preset_warnings"),
                HudColorPreset.class,
                warningStart)
            .setDefaultValue(def.warningPreset)
            .setEnumNameProvider(v -> presetLabel(mc, cfg, (HudColorPreset) v))
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.preset_pick"))
            .setSaveConsumer(
                v -> {
                  // Same rule as the other presets, with dw as the fallback. An unchanged
                  // selection saves nothing, and only a newly chosen fixed preset overwrites
                  // warningColorArgb after the fine warning field has saved.
                  if (v == warningStart) {
                    return;
                  }
                  cfg.warningPreset = v != null ? v : HudColorPreset.CUSTOM;
                  if (!cfg.warningPreset.isCustom()) {
                    cfg.warningColorArgb = cfg.warningPreset.fixedArgbOrFallback(dw);
                  }
                })
            .build());

    // Null falls back to 1.2, and the field is bounded to 0.35 to 3.0.
    colors.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.warning_scale"),
                cfg.warningTextScale != null ? cfg.warningTextScale : 1.2)
            .setDefaultValue(def.warningTextScale != null ? def.warningTextScale : 1.2)
            .setMin(0.35)
            .setMax(3.0)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warning_scale"))
            .setSaveConsumer(v -> cfg.warningTextScale = v)
            .build());

    // Null falls back to 1.0, with the same 0.35 to 3.0 bounds as the text scale.
    colors.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.warning_icon_scale"),
                cfg.warningIconScale != null ? cfg.warningIconScale : 1.0)
            .setDefaultValue(def.warningIconScale != null ? def.warningIconScale : 1.0)
            .setMin(0.35)
            .setMax(3.0)
            .setTooltip(
                ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warning_icon_scale"))
            .setSaveConsumer(v -> cfg.warningIconScale = v)
            .build());

    // The layout category holds a hint line, the warning anchor, the status-effect offsets, the
    // armour display settings and the overall scales.
    ConfigCategory layoutCat =
        builder.getOrCreateCategory(ConfigUiLang.line(mc, cfg, "combathud.config.category.layout"));

    // This is a text-only entry with no value and no save consumer; it only shows the drag hint.
    layoutCat.addEntry(
        eb
            .startTextDescription(
                ConfigUiLang.line(mc, cfg, "combathud.config.layout.drag_hint"))
            .build());

    // The anchor is edited as a double from 0.0 to 1.0 but stored through floatValue, so the saved
    // value is the nearest float. A null shows as 0.5.
    layoutCat.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.warn_anchor_x"),
                cfg.warnHudAnchorX != null ? cfg.warnHudAnchorX : 0.5)
            .setDefaultValue(def.warnHudAnchorX != null ? def.warnHudAnchorX : 0.5)
            .setMin(0.0)
            .setMax(1.0)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warn_anchor_x"))
            .setSaveConsumer(v -> cfg.warnHudAnchorX = v.floatValue())
            .build());
    // The same float conversion applies here; a null stored or default value shows as 0.04.
    layoutCat.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.warn_anchor_y"),
                cfg.warnHudAnchorY != null ? cfg.warnHudAnchorY : 0.04)
            .setDefaultValue(def.warnHudAnchorY != null ? def.warnHudAnchorY : 0.04)
            .setMin(0.0)
            .setMax(1.0)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warn_anchor_y"))
            .setSaveConsumer(v -> cfg.warnHudAnchorY = v.floatValue())
            .build());

    // An integer offset bounded to -2500 to 2500, shown as 0 when null. The X and Y fields share
    // one tooltip key.
    layoutCat.addEntry(
        eb.startIntField(
                ConfigUiLang.line(mc, cfg, "combathud.config.status_fx_offset_x"),
                cfg.statusEffectsHudOffsetX != null ? cfg.statusEffectsHudOffsetX : 0)
            .setDefaultValue(
                def.statusEffectsHudOffsetX != null ? def.statusEffectsHudOffsetX : 0)
            .setMin(-2500)
            .setMax(2500)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.status_fx_offset"))
            .setSaveConsumer(v -> cfg.statusEffectsHudOffsetX = v)
            .build());
    layoutCat.addEntry(
        eb.startIntField(
                ConfigUiLang.line(mc, cfg, "combathud.config.status_fx_offset_y"),
                cfg.statusEffectsHudOffsetY != null ? cfg.statusEffectsHudOffsetY : 0)
            .setDefaultValue(
                def.statusEffectsHudOffsetY != null ? def.statusEffectsHudOffsetY : 0)
            .setMin(-2500)
            .setMax(2500)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.status_fx_offset"))
            .setSaveConsumer(v -> cfg.statusEffectsHudOffsetY = v)
            .build());

    // Null falls back to 1.0, and the field is bounded to 0.35 to 3.0.
    layoutCat.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.armor_icon_scale"),
                cfg.armorHudIconScale != null ? cfg.armorHudIconScale : 1.0)
            .setDefaultValue(def.armorHudIconScale != null ? def.armorHudIconScale : 1.0)
            .setMin(0.35)
            .setMax(3.0)
            .setTooltip(
                ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.armor_icon_scale"))
            .setSaveConsumer(v -> cfg.armorHudIconScale = v)
            .build());

    // A null stored value shows as VANILLA, and a null selection saves as VANILLA. Option names
    // come from durabilityModeLabel each time they are shown.
    layoutCat.addEntry(
        eb.startEnumSelector(
                ConfigUiLang.line(mc, cfg, "combathud.config.armor_durability_mode"),
                ArmorDurabilityDisplayMode.class,
                cfg.armorDurabilityDisplay != null
                    ? cfg.armorDurabilityDisplay
                    : ArmorDurabilityDisplayMode.VANILLA)
            .setDefaultValue(def.armorDurabilityDisplay)
            .setEnumNameProvider(v -> durabilityModeLabel(mc, cfg, (ArmorDurabilityDisplayMode) v))
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.armor_durability_mode"))
            .setSaveConsumer(
                v -> cfg.armorDurabilityDisplay = v != null ? v : ArmorDurabilityDisplayMode.VANILLA)
            .build());

    // This range is narrower than the other scales, 0.4 to 1.5, and null falls back to 0.75.
    layoutCat.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.armor_durability_text_scale"),
                cfg.armorDurabilityTextScale != null ? cfg.armorDurabilityTextScale : 0.75)
            .setDefaultValue(
                def.armorDurabilityTextScale != null ? def.armorDurabilityTextScale : 0.75)
            .setMin(0.4)
            .setMax(1.5)
            .setTooltip(
                ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.armor_durability_text_scale"))
            .setSaveConsumer(v -> cfg.armorDurabilityTextScale = v)
            .build());

    // ICONS is the fallback both for a null stored value and for a null selection. Labels come
    // from warningHudModeLabel.
    layoutCat.addEntry(
        eb.startEnumSelector(
                ConfigUiLang.line(mc, cfg, "combathud.config.warning_hud_mode"),
                WarningHudMode.class,
                cfg.warningHudMode != null ? cfg.warningHudMode : WarningHudMode.ICONS)
            .setDefaultValue(def.warningHudMode)
            .setEnumNameProvider(v -> warningHudModeLabel(mc, cfg, (WarningHudMode) v))
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.warning_hud_mode"))
            .setSaveConsumer(v -> cfg.warningHudMode = v != null ? v : WarningHudMode.ICONS)
            .build());

    // Null falls back to 1.0, and the field is bounded to 0.35 to 3.0.
    layoutCat.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.hud_global_scale"),
                cfg.hudGlobalScale != null ? cfg.hudGlobalScale : 1.0)
            .setDefaultValue(def.hudGlobalScale != null ? def.hudGlobalScale : 1.0)
            .setMin(0.35)
            .setMax(3.0)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.hud_global_scale"))
            .setSaveConsumer(v -> cfg.hudGlobalScale = v)
            .build());

    // Null falls back to 0.72, and the field is bounded to 0.35 to 1.5.
    layoutCat.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.vanilla_camera_overlay_scale"),
                cfg.vanillaCameraOverlayScale != null ? cfg.vanillaCameraOverlayScale : 0.72)
            .setDefaultValue(
                def.vanillaCameraOverlayScale != null ? def.vanillaCameraOverlayScale : 0.72)
            .setMin(0.35)
            .setMax(1.5)
            .setTooltip(
                ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.vanilla_camera_overlay_scale"))
            .setSaveConsumer(v -> cfg.vanillaCameraOverlayScale = v)
            .build());

    // Null falls back to 0.78, with the same 0.35 to 1.5 bounds as the camera overlay scale.
    layoutCat.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.vanilla_armor_row_scale"),
                cfg.vanillaArmorRowScale != null ? cfg.vanillaArmorRowScale : 0.78)
            .setDefaultValue(def.vanillaArmorRowScale != null ? def.vanillaArmorRowScale : 0.78)
            .setMin(0.35)
            .setMax(1.5)
            .setTooltip(
                ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.vanilla_armor_row_scale"))
            .setSaveConsumer(v -> cfg.vanillaArmorRowScale = v)
            .build());

    // The aim category holds two settings, a scan range and a dot threshold.
    ConfigCategory aim =
        builder.getOrCreateCategory(ConfigUiLang.line(mc, cfg, "combathud.config.category.aim"));

    // Bounded to 8.0 to 96.0 and saved as entered.
    aim.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.aim_scan"), cfg.aimScanRange)
            .setDefaultValue(def.aimScanRange)
            .setMin(8.0)
            .setMax(96.0)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.aim_scan"))
            .setSaveConsumer(v -> cfg.aimScanRange = v)
            .build());
    // Bounded to 0.7 to 0.999, so the stored threshold stays below 1.0.
    aim.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.aim_dot"), cfg.aimDotThreshold)
            .setDefaultValue(def.aimDotThreshold)
            .setMin(0.7)
            .setMax(0.999)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.aim_dot"))
            .setSaveConsumer(v -> cfg.aimDotThreshold = v)
            .build());

    // The TNT category holds the warning radius and the fuse cut-off.
    ConfigCategory tnt =
        builder.getOrCreateCategory(ConfigUiLang.line(mc, cfg, "combathud.config.category.tnt"));

    // Bounded to 3.0 to 96.0 and saved as entered.
    tnt.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.tnt_radius"),
                cfg.tntWarningRadius)
            .setDefaultValue(def.tntWarningRadius)
            .setMin(3.0)
            .setMax(96.0)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.tnt_radius"))
            .setSaveConsumer(v -> cfg.tntWarningRadius = v)
            .build());
    // An integer bounded to 1 to 200 ticks. Its tooltip key is tnt_fuse, not tnt_fuse_max.
    tnt.addEntry(
        eb.startIntField(
                ConfigUiLang.line(mc, cfg, "combathud.config.tnt_fuse_max"),
                cfg.tntMaxFuseAlertTicks)
            .setDefaultValue(def.tntMaxFuseAlertTicks)
            .setMin(1)
            .setMax(200)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.tnt_fuse"))
            .setSaveConsumer(v -> cfg.tntMaxFuseAlertTicks = v)
            .build());

    // The projectiles category holds settings for both projectile and ghast warnings.
    ConfigCategory proj =
        builder.getOrCreateCategory(ConfigUiLang.line(mc, cfg, "combathud.config.category.projectiles"));

    // Bounded to 6.0 to 96.0.
    proj.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.proj_radius"),
                cfg.projectileWarnRadius)
            .setDefaultValue(def.projectileWarnRadius)
            .setMin(6.0)
            .setMax(96.0)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.proj_radius"))
            .setSaveConsumer(v -> cfg.projectileWarnRadius = v)
            .build());
    // Bounded to 0.4 to 0.999, a wider lower range than the aim threshold.
    proj.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.proj_dot"),
                cfg.projectileHeadingMinDot)
            .setDefaultValue(def.projectileHeadingMinDot)
            .setMin(0.4)
            .setMax(0.999)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.proj_dot"))
            .setSaveConsumer(v -> cfg.projectileHeadingMinDot = v)
            .build());
    // The ghast radius is bounded to 12.0 to 96.0.
    proj.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.ghast_radius"),
                cfg.ghastProximityRadius)
            .setDefaultValue(def.ghastProximityRadius)
            .setMin(12.0)
            .setMax(96.0)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.ghast_radius"))
            .setSaveConsumer(v -> cfg.ghastProximityRadius = v)
            .build());
    // Bounded to 0.65 to 0.995.
    proj.addEntry(
        eb.startDoubleField(
                ConfigUiLang.line(mc, cfg, "combathud.config.ghast_dot"),
                cfg.ghastViewDotThreshold)
            .setDefaultValue(def.ghastViewDotThreshold)
            .setMin(0.65)
            .setMax(0.995)
            .setTooltip(ConfigUiLang.line(mc, cfg, "combathud.config.tooltip.ghast_dot"))
            .setSaveConsumer(v -> cfg.ghastViewDotThreshold = v)
            .build());

    // build() turns the builder into the screen that the caller opens. Nothing in cfg changes
    // until the user saves inside that screen.
    return builder.build();
  }
}
