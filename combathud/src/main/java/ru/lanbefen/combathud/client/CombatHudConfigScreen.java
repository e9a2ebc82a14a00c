/*
 * Builds the mod's settings screen with the Cloth Config builder, one entry per setting, grouped
 * into general, timing, colour, layout, aim, TNT, projectile, creeper, per-warning effect and
 * combat effect categories. Each entry starts from the config object returned by
 * CombatHudConfigManager.get() and offers a reset value from a separate defaults object. It writes
 * its value back through a save consumer, after which the builder's saving runnable calls
 * CombatHudConfigManager.save() and clears the ConfigUiLang cache. Every label, tooltip and enum
 * name comes from ConfigUiLang.line with that same config passed in. Each fine colour field and
 * its preset selector share state through the save helpers, so the order in which their consumers
 * run decides which one wins.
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
import ru.lanbefen.combathud.config.CombatFxTargetMode;
import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;
import ru.lanbefen.combathud.config.HudColorPreset;
import ru.lanbefen.combathud.config.HudLanguage;
import ru.lanbefen.combathud.config.ModConfigScreenTheme;
import ru.lanbefen.combathud.config.PerWarningEffectSource;
import ru.lanbefen.combathud.config.WarningEffectSource;
import ru.lanbefen.combathud.config.WarningHudMode;

/**
 * Holds no state. create is the only public member, and every private static helper exists to
 * serve it.
 */
@Environment(EnvType.CLIENT)
public final class CombatHudConfigScreen {

    /**
     * The constructor is private, so the class is never instantiated and all access goes through
     * the static members.
     */
    private CombatHudConfigScreen() {
    }

    /**
     * Turns a possibly null Integer config value into the plain int that a Cloth int or colour
     * field needs as its start or reset value. For example, ord(null, 10) gives 10 and ord(25, 10)
     * gives 25. This keeps auto-unboxing from throwing on a value that was never set.
     */
    private static int ord(Integer boxed, int fallback) {
        return boxed != null ? boxed : fallback;
    }

    private static class_2561 presetLabel(class_310 client, CombatHudConfig cfg, HudColorPreset p) {
        // CUSTOM is checked first and given its own key. Every other preset gets a key built from
        // its constant name.
        if (p == HudColorPreset.CUSTOM) {
            return ConfigUiLang.line(client, cfg, "combathud.preset.custom");
        }
        return ConfigUiLang.line(client, cfg, "combathud.preset." + p.name().toLowerCase(Locale.ROOT));
    }

    private static class_2561 durabilityModeLabel(class_310 client, CombatHudConfig cfg, ArmorDurabilityDisplayMode m) {
        // Uses the same key scheme as presetLabel: the durability mode's constant name, lowercased
        // with Locale.ROOT, is added to a fixed prefix. It serves as the selector's enum name
        // provider, so the entry shows a ConfigUiLang line instead of the raw constant.
        return ConfigUiLang.line(client, cfg, "combathud.mode.durability." + m.name().toLowerCase(Locale.ROOT));
    }

    private static class_2561 warningHudModeLabel(class_310 client, CombatHudConfig cfg, WarningHudMode m) {
        // Same lowercased-name key scheme, under the warning HUD mode prefix.
        return ConfigUiLang.line(client, cfg, "combathud.mode.warning_hud." + m.name().toLowerCase(Locale.ROOT));
    }

    private static class_2561 configThemeLabel(class_310 client, CombatHudConfig cfg, ModConfigScreenTheme m) {
        // Same key scheme, under the config theme prefix. It labels the theme selector's options
        // only and does not change how the theme is applied.
        return ConfigUiLang.line(client, cfg, "combathud.mode.config_theme." + m.name().toLowerCase(Locale.ROOT));
    }

    private static class_2561 warnFxLabel(class_310 client, CombatHudConfig cfg, WarningEffectSource s) {
        // Same key scheme. It is shared by every row of the per-warning effect category, since all
        // of them choose from WarningEffectSource.
        return ConfigUiLang.line(client, cfg, "combathud.mode.warn_fx." + s.name().toLowerCase(Locale.ROOT));
    }

    private static class_2561 combatFxTargetLabel(class_310 client, CombatHudConfig cfg, CombatFxTargetMode m) {
        // Same key scheme, used for the combat effects target selector.
        return ConfigUiLang.line(client, cfg, "combathud.mode.combat_fx_target." + m.name().toLowerCase(Locale.ROOT));
    }

    private static void applyConfigScreenTheme(ConfigBuilder builder, CombatHudConfig cfg) {
        // A null theme would make the switch below throw a NullPointerException, so it is mapped
        // to DEFAULT first.
        ModConfigScreenTheme theme = cfg.configScreenTheme != null ? cfg.configScreenTheme : ModConfigScreenTheme.DEFAULT;
        // TRANSPARENT and GLOBALIZED both use Cloth's transparent background. GLOBALIZED also
        // turns on the builder's globalized mode. DEFAULT and any constant not listed here fall
        // back to a solid background, so every theme value produces a screen.
        switch (theme) {
            case TRANSPARENT -> builder.transparentBackground();
            case GLOBALIZED -> {
                builder.transparentBackground();
                builder.setGlobalized(true);
            }
            case DEFAULT -> builder.solidBackground();
            default -> builder.solidBackground();
        }
    }

    // Compares only the RGB part; alpha is ignored.
    private static boolean rgbMatchesPreset(int argb, HudColorPreset preset, int fallback) {
        // A null or CUSTOM preset has no fixed colour to compare with, so the result is false. The
        // save helpers then set the preset to CUSTOM, which changes nothing when it already was
        // CUSTOM.
        if (preset == null || preset.isCustom()) {
            return false;
        }
        // Masking with 0xFFFFFF keeps the low 24 bits on both sides. For example, a fine colour of
        // 0x80FF0000 against a preset giving 0xFFFF0000 leaves 0xFF0000 on each side, so a change
        // to the alpha byte alone keeps the preset. The fallback goes on to fixedArgbOrFallback
        // and is the same value the caller uses for a null colour.
        return (argb & 0xFFFFFF) == (preset.fixedArgbOrFallback(fallback) & 0xFFFFFF);
    }

    private static void saveFineArmorArgb(Integer chosen, int fallback, CombatHudConfig cfg) {
        // A null value from the colour field is saved as the fallback, which is fb at the call
        // site. The colour is stored before the check below, so the stored ARGB is always the
        // user's value, even when the preset changes.
        int a = chosen != null ? chosen : fallback;
        cfg.armorColorArgb = a;
        // The check keeps one rule: a non-custom armorPreset stays only while the stored RGB
        // equals that preset's fixed RGB. This consumer runs before the preset selector's
        // consumer, because its entry is added first. So if the user also picked a new preset,
        // that later consumer overwrites both fields again.
        if (!rgbMatchesPreset(a, cfg.armorPreset, fallback)) {
            cfg.armorPreset = HudColorPreset.CUSTOM;
        }
    }

    private static void saveFineHeldArgb(Integer chosen, int fallback, CombatHudConfig cfg) {
        // Same steps and rule as saveFineArmorArgb, applied to heldItemColorArgb and heldPreset.
        int a = chosen != null ? chosen : fallback;
        cfg.heldItemColorArgb = a;
        if (!rgbMatchesPreset(a, cfg.heldPreset, fallback)) {
            cfg.heldPreset = HudColorPreset.CUSTOM;
        }
    }

    private static void saveFineTargetArgb(Integer chosen, int fallback, CombatHudConfig cfg) {
        // Same steps and rule as saveFineArmorArgb, applied to targetColorArgb and targetPreset.
        int a = chosen != null ? chosen : fallback;
        cfg.targetColorArgb = a;
        if (!rgbMatchesPreset(a, cfg.targetPreset, fallback)) {
            cfg.targetPreset = HudColorPreset.CUSTOM;
        }
    }

    private static void saveFineWarningArgb(Integer chosen, int fallback, CombatHudConfig cfg) {
        // Same steps and rule as saveFineArmorArgb, applied to warningColorArgb and warningPreset.
        // The caller passes fbw, the warning fallback, instead of fb.
        int a = chosen != null ? chosen : fallback;
        cfg.warningColorArgb = a;
        if (!rgbMatchesPreset(a, cfg.warningPreset, fallback)) {
            cfg.warningPreset = HudColorPreset.CUSTOM;
        }
    }

    public static class_437 create(class_437 parent) {
        // client is used here only as an argument to ConfigUiLang.line when labels are built.
        class_310 client = class_310.method_1551();
        // No copy is made in this method. Every save consumer below writes straight into this cfg,
        // and it only changes when Cloth runs those consumers on save.
        CombatHudConfig cfg = CombatHudConfigManager.get();
        // def is read only for reset values and the per-warning effect defaults. No consumer
        // writes into it, so resetting an entry on screen leaves cfg alone until the user saves.
        CombatHudConfig def = CombatHudConfig.copyDefaults();
        // Cloth runs every entry's save consumer first and then the saving runnable, so
        // CombatHudConfigManager.save() writes out a cfg that already holds the edited values.
        // Clearing the ConfigUiLang cache afterwards means later lookups start from an empty cache
        // and do not reuse entries made before the save.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(ConfigUiLang.line(client, cfg, "combathud.config.title"))
                .setSavingRunnable(() -> {
                    CombatHudConfigManager.save();
                    ConfigUiLang.clearCache();
                });
        // The theme is applied from cfg while the builder is set up. A theme chosen on this screen
        // therefore does not restyle the open screen; it takes effect the next time create runs.
        applyConfigScreenTheme(builder, cfg);
        // This single entry builder creates every entry below. Entries appear in each category in
        // the order they are added, and the colour consumers depend on that order.
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();
        // Fallback ARGB colours: HUD elements and warnings.
        int fb = CombatHudConfigManager.DEFAULT_HUD_COLOR_ARGB;
        // fb covers the armour, held item and target colours, and fbw covers only the warning
        // colour. Each is used both for null start or reset values and for a null colour passed to
        // a save helper.
        int fbw = CombatHudConfigManager.DEFAULT_WARNING_COLOR_ARGB;

        // Categories are shown in the order they are created here, starting with general.
        ConfigCategory general = builder.getOrCreateCategory(ConfigUiLang.line(client, cfg, "combathud.config.category.general"));
        // A null stored language shows as AUTO, and a null selection is saved as AUTO. The
        // consumer also clears the ConfigUiLang cache as soon as the new language is written,
        // before the saving runnable clears it a second time.
        general.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.language"),
                        HudLanguage.class, cfg.hudLanguage != null ? cfg.hudLanguage : HudLanguage.AUTO)
                .setDefaultValue(def.hudLanguage)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.language"))
                .setSaveConsumer(l -> {
                    cfg.hudLanguage = l != null ? l : HudLanguage.AUTO;
                    ConfigUiLang.clearCache();
                })
                .build());
        // The selector's own options are labelled through configThemeLabel. The saved theme only
        // styles screens built later, because applyConfigScreenTheme has already run for this one.
        general.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.config_screen_theme"),
                        ModConfigScreenTheme.class, cfg.configScreenTheme != null ? cfg.configScreenTheme : ModConfigScreenTheme.DEFAULT)
                .setDefaultValue(def.configScreenTheme)
                .setEnumNameProvider(e -> configThemeLabel(client, cfg, (ModConfigScreenTheme) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.config_screen_theme"))
                .setSaveConsumer(m -> cfg.configScreenTheme = m != null ? m : ModConfigScreenTheme.DEFAULT)
                .build());
        // Every entry in this category from here on is a plain boolean toggle. Each one starts
        // from the cfg field, resets to the matching def field, and assigns the toggle's value
        // directly in its consumer.
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.enabled"), cfg.enabled)
                .setDefaultValue(def.enabled)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.enabled"))
                .setSaveConsumer(b -> cfg.enabled = b)
                .build());
        // Only switches the armour display on or off. Its colour, preset, icon scale and
        // durability settings live in the colour and layout categories.
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.show_armor"), cfg.showArmor)
                .setDefaultValue(def.showArmor)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.show_armor"))
                .setSaveConsumer(b -> cfg.showArmor = b)
                .build());
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.show_held"), cfg.showHeldItem)
                .setDefaultValue(def.showHeldItem)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.show_held_slots"))
                .setSaveConsumer(b -> cfg.showHeldItem = b)
                .build());
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.show_target"), cfg.showTargetHealth)
                .setDefaultValue(def.showTargetHealth)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.show_target"))
                .setSaveConsumer(b -> cfg.showTargetHealth = b)
                .build());
        // The position offsets for this status effect display are edited separately, in the layout
        // category.
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.show_status_effects_hud"),
                        cfg.showVanillaStatusEffectsHud)
                .setDefaultValue(def.showVanillaStatusEffectsHud)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.show_status_effects_hud"))
                .setSaveConsumer(b -> cfg.showVanillaStatusEffectsHud = b)
                .build());
        // Only turns the aim warning on or off. Its scan range and threshold are in the aim
        // category, its linger time is under timing, and its effect source is in the warning
        // effect category.
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warn_aim"), cfg.aimWarning)
                .setDefaultValue(def.aimWarning)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_aim"))
                .setSaveConsumer(b -> cfg.aimWarning = b)
                .build());
        // Turns the TNT warning on or off. Its radius and fuse limit are in the TNT category.
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warn_tnt_toggle"), cfg.tntWarning)
                .setDefaultValue(def.tntWarning)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_tnt_toggle"))
                .setSaveConsumer(b -> cfg.tntWarning = b)
                .build());
        // Turns the ghast warning on or off. The ghast radius and view threshold are in the
        // projectile category.
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warn_ghast_toggle"), cfg.ghastWarning)
                .setDefaultValue(def.ghastWarning)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_ghast_toggle"))
                .setSaveConsumer(b -> cfg.ghastWarning = b)
                .build());
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warn_potion_toggle"), cfg.potionWarning)
                .setDefaultValue(def.potionWarning)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_potion_toggle"))
                .setSaveConsumer(b -> cfg.potionWarning = b)
                .build());
        // Turns the enderman warning on or off. Its range and pulse duration are in the timing
        // category.
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warn_enderman_toggle"), cfg.endermanWarning)
                .setDefaultValue(def.endermanWarning)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_enderman_toggle"))
                .setSaveConsumer(b -> cfg.endermanWarning = b)
                .build());
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warn_armor_break_toggle"), cfg.armorBreakWarning)
                .setDefaultValue(def.armorBreakWarning)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_armor_break_toggle"))
                .setSaveConsumer(b -> cfg.armorBreakWarning = b)
                .build());
        // Turns the armour-low warning on or off. Its durability threshold and linger time are in
        // the timing category.
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warn_armor_low_toggle"), cfg.armorAlmostBrokenWarning)
                .setDefaultValue(def.armorAlmostBrokenWarning)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_armor_low_toggle"))
                .setSaveConsumer(b -> cfg.armorAlmostBrokenWarning = b)
                .build());
        // Turns the low air warning on or off. Its air threshold and linger time are in the timing
        // category.
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warn_low_air_toggle"), cfg.lowAirWarning)
                .setDefaultValue(def.lowAirWarning)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_low_air_toggle"))
                .setSaveConsumer(b -> cfg.lowAirWarning = b)
                .build());
        // Turns the creeper warning on or off. Its radius has its own category.
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warn_creeper_toggle"), cfg.creeperWarning)
                .setDefaultValue(def.creeperWarning)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_creeper_toggle"))
                .setSaveConsumer(b -> cfg.creeperWarning = b)
                .build());
        general.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warn_dragon_breath_toggle"), cfg.dragonBreathWarning)
                .setDefaultValue(def.dragonBreathWarning)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_dragon_breath_toggle"))
                .setSaveConsumer(b -> cfg.dragonBreathWarning = b)
                .build());

        // Despite the category name, this section holds thresholds and a range as well as tick
        // timings.
        ConfigCategory timing = builder.getOrCreateCategory(ConfigUiLang.line(client, cfg, "combathud.config.category.timing"));
        timing.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warnings_blink"), cfg.warningsBlink)
                .setDefaultValue(def.warningsBlink)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warnings_blink"))
                .setSaveConsumer(b -> cfg.warningsBlink = b)
                .build());
        // Boolean.TRUE.equals shows a null stored value as off, and the reset value is off too
        // when def leaves it null. The consumer stores the toggle's boolean, so once a save runs
        // the field is never null again.
        timing.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.warnings_size_pulse"),
                        Boolean.TRUE.equals(cfg.warningsSizePulse))
                .setDefaultValue(Boolean.TRUE.equals(def.warningsSizePulse))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warnings_size_pulse"))
                .setSaveConsumer(v -> cfg.warningsSizePulse = v)
                .build());
        // A null start or reset value falls back to 0.12. Cloth marks any value outside 0.0 to
        // 0.45 as an error, so only values in that range reach the consumer.
        timing.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.warning_size_pulse_fraction"),
                        cfg.warningSizePulseFraction != null ? cfg.warningSizePulseFraction : 0.12)
                .setDefaultValue(def.warningSizePulseFraction != null ? def.warningSizePulseFraction : 0.12)
                .setMin(0.0)
                .setMax(0.45)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warning_size_pulse_fraction"))
                .setSaveConsumer(d -> cfg.warningSizePulseFraction = d)
                .build());
        // The blink period is a double count of ticks, limited to 4 to 120, and falls back to 20
        // when null.
        timing.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.blink_period_ticks"),
                        cfg.warningBlinkPeriodTicks != null ? cfg.warningBlinkPeriodTicks : 20.0D)
                .setDefaultValue(def.warningBlinkPeriodTicks != null ? def.warningBlinkPeriodTicks : 20.0D)
                .setMin(4.0)
                .setMax(120.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.blink_period_ticks"))
                .setSaveConsumer(d -> cfg.warningBlinkPeriodTicks = d)
                .build());
        // The limit runs from 1 to 30 and falls back to 12. The minimum of 1 means this field
        // never saves zero.
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.warning_max_visible"),
                        cfg.warningMaxVisible != null ? cfg.warningMaxVisible : 12)
                .setDefaultValue(def.warningMaxVisible != null ? def.warningMaxVisible : 12)
                .setMin(1)
                .setMax(30)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warning_max_visible"))
                .setSaveConsumer(i -> cfg.warningMaxVisible = i)
                .build());
        // Each linger field reads its value through ord. Aim, TNT, ghast and potion fall back to 0
        // ticks, while low air, creeper, dragon breath and armour-low fall back to 10. Each
        // fallback covers both the start value and the reset value when def leaves it null, and
        // each field accepts 0 to 200.
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.linger_aim_ticks"), ord(cfg.aimWarningLingerTicks, 0))
                .setDefaultValue(ord(def.aimWarningLingerTicks, 0))
                .setMin(0)
                .setMax(200)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.linger_aim_ticks"))
                .setSaveConsumer(i -> cfg.aimWarningLingerTicks = i)
                .build());
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.linger_tnt_ticks"), ord(cfg.tntWarningLingerTicks, 0))
                .setDefaultValue(ord(def.tntWarningLingerTicks, 0))
                .setMin(0)
                .setMax(200)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.linger_tnt_ticks"))
                .setSaveConsumer(i -> cfg.tntWarningLingerTicks = i)
                .build());
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.linger_ghast_ticks"), ord(cfg.ghastWarningLingerTicks, 0))
                .setDefaultValue(ord(def.ghastWarningLingerTicks, 0))
                .setMin(0)
                .setMax(200)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.linger_ghast_ticks"))
                .setSaveConsumer(i -> cfg.ghastWarningLingerTicks = i)
                .build());
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.linger_potion_ticks"), ord(cfg.potionWarningLingerTicks, 0))
                .setDefaultValue(ord(def.potionWarningLingerTicks, 0))
                .setMin(0)
                .setMax(200)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.linger_potion_ticks"))
                .setSaveConsumer(i -> cfg.potionWarningLingerTicks = i)
                .build());
        // Low air is the first linger entry whose null fallback is 10 instead of 0.
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.linger_low_air_ticks"), ord(cfg.lowAirWarningLingerTicks, 10))
                .setDefaultValue(ord(def.lowAirWarningLingerTicks, 10))
                .setMin(0)
                .setMax(200)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.linger_low_air_ticks"))
                .setSaveConsumer(i -> cfg.lowAirWarningLingerTicks = i)
                .build());
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.linger_creeper_ticks"), ord(cfg.creeperWarningLingerTicks, 10))
                .setDefaultValue(ord(def.creeperWarningLingerTicks, 10))
                .setMin(0)
                .setMax(200)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.linger_creeper_ticks"))
                .setSaveConsumer(i -> cfg.creeperWarningLingerTicks = i)
                .build());
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.linger_dragon_breath_ticks"), ord(cfg.dragonBreathWarningLingerTicks, 10))
                .setDefaultValue(ord(def.dragonBreathWarningLingerTicks, 10))
                .setMin(0)
                .setMax(200)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.linger_dragon_breath_ticks"))
                .setSaveConsumer(i -> cfg.dragonBreathWarningLingerTicks = i)
                .build());
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.linger_armor_low_ticks"), ord(cfg.armorAlmostBrokenLingerTicks, 10))
                .setDefaultValue(ord(def.armorAlmostBrokenLingerTicks, 10))
                .setMin(0)
                .setMax(200)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.linger_armor_low_ticks"))
                .setSaveConsumer(i -> cfg.armorAlmostBrokenLingerTicks = i)
                .build());
        // Unlike the linger fields, this duration has a minimum of 5 and a maximum of 600, with 45
        // as the null fallback.
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.duration_armor_break_ticks"), ord(cfg.armorBreakWarningDurationTicks, 45))
                .setDefaultValue(ord(def.armorBreakWarningDurationTicks, 45))
                .setMin(5)
                .setMax(600)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.duration_armor_break_ticks"))
                .setSaveConsumer(i -> cfg.armorBreakWarningDurationTicks = i)
                .build());
        // The pulse duration accepts 10 to 600 ticks and falls back to 70 when null.
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.duration_enderman_pulse_ticks"), ord(cfg.endermanAggroPulseTicks, 70))
                .setDefaultValue(ord(def.endermanAggroPulseTicks, 70))
                .setMin(10)
                .setMax(600)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.duration_enderman_pulse_ticks"))
                .setSaveConsumer(i -> cfg.endermanAggroPulseTicks = i)
                .build());
        // The threshold is counted in air ticks, accepts 1 to 300, and falls back to 100 when
        // null.
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.low_air_threshold"), ord(cfg.lowAirThresholdAirTicks, 100))
                .setDefaultValue(ord(def.lowAirThresholdAirTicks, 100))
                .setMin(1)
                .setMax(300)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.low_air_threshold"))
                .setSaveConsumer(i -> cfg.lowAirThresholdAirTicks = i)
                .build());
        // The durability threshold accepts 1 to 500 and falls back to 30 when null.
        timing.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.armor_low_durability_threshold"),
                        ord(cfg.armorAlmostBrokenDurabilityThreshold, 30))
                .setDefaultValue(ord(def.armorAlmostBrokenDurabilityThreshold, 30))
                .setMin(1)
                .setMax(500)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.armor_low_durability_threshold"))
                .setSaveConsumer(i -> cfg.armorAlmostBrokenDurabilityThreshold = i)
                .build());
        // The enderman range is read and written as it stands, without a null fallback, and
        // limited to 8.0 to 128.0.
        timing.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.enderman_range"), cfg.endermanWarnRange)
                .setDefaultValue(def.endermanWarnRange)
                .setMin(8.0)
                .setMax(128.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.enderman_range"))
                .setSaveConsumer(d -> cfg.endermanWarnRange = d)
                .build());

        // Within this category, each fine colour entry is added before its preset selector. A
        // selector left at its start value saves nothing, so a fine colour edit alone is kept.
        HudColorPreset armorStart = cfg.armorPreset != null ? cfg.armorPreset : HudColorPreset.CUSTOM;
        // These start values are captured once, before any entry exists. The preset consumers
        // compare against them instead of the live cfg field, which the colour consumer may
        // already have set to CUSTOM during the same save. Worked case: the armour preset starts
        // as a fixed preset P and the user edits only the colour to a different RGB.
        // saveFineArmorArgb then sets CUSTOM, the selector still holds P, which equals armorStart,
        // so its consumer returns and CUSTOM stays.
        HudColorPreset heldStart = cfg.heldPreset != null ? cfg.heldPreset : HudColorPreset.CUSTOM;
        HudColorPreset targetStart = cfg.targetPreset != null ? cfg.targetPreset : HudColorPreset.CUSTOM;
        HudColorPreset warningStart = cfg.warningPreset != null ? cfg.warningPreset : HudColorPreset.CUSTOM;
        // The colour category pairs a fine colour field with a preset selector for armour, held
        // item, target and warnings, then adds the two warning scales.
        ConfigCategory colors = builder.getOrCreateCategory(ConfigUiLang.line(client, cfg, "combathud.config.category.colors"));
        // The start value is the stored ARGB, or fb when null. Because this is an alpha colour
        // field, the alpha byte can be edited as well as the RGB.
        colors.addEntry(entryBuilder.startAlphaColorField(ConfigUiLang.line(client, cfg, "combathud.config.color_armor_fine"), ord(cfg.armorColorArgb, fb))
                .setDefaultValue(ord(def.armorColorArgb, fb))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.color_armor_fine"))
                .setSaveConsumer(a -> saveFineArmorArgb(a, fb, cfg))
                .build());
        // The selector starts at armorStart, so a null stored preset shows as CUSTOM. Its reset
        // value is def.armorPreset.
        colors.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.preset_armor"),
                        HudColorPreset.class,
                        armorStart)
                .setDefaultValue(def.armorPreset)
                .setEnumNameProvider(e -> presetLabel(client, cfg, (HudColorPreset) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.preset_pick"))
                .setSaveConsumer(p -> {
                    // Choosing another, non-custom preset overwrites the stored colour with that
                    // preset's fixed colour, passing fb as the fallback. CUSTOM leaves the stored
                    // colour unchanged.
                    if (p == armorStart) {
                        // An unchanged selection leaves both the preset and the colour as the
                        // colour consumer left them.
                        return;
                    }
                    // A null selection is saved as CUSTOM, so armorPreset is never null after this
                    // line.
                    cfg.armorPreset = p != null ? p : HudColorPreset.CUSTOM;
                    // Worked case: the preset moves from CUSTOM to a fixed preset P while the
                    // colour was also edited. The colour consumer stores the edit and keeps
                    // CUSTOM, then this branch sets P and replaces the colour with P's fixed
                    // colour, so the preset choice wins.
                    if (!cfg.armorPreset.isCustom()) {
                        cfg.armorColorArgb = cfg.armorPreset.fixedArgbOrFallback(fb);
                    }
                }).build());
        // The held item pair follows the armour pattern exactly, with fb as the fallback.
        colors.addEntry(entryBuilder.startAlphaColorField(ConfigUiLang.line(client, cfg, "combathud.config.color_held_fine"), ord(cfg.heldItemColorArgb, fb))
                .setDefaultValue(ord(def.heldItemColorArgb, fb))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.color_held_fine"))
                .setSaveConsumer(a -> saveFineHeldArgb(a, fb, cfg))
                .build());
        colors.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.preset_held"),
                        HudColorPreset.class,
                        heldStart)
                .setDefaultValue(def.heldPreset)
                .setEnumNameProvider(e -> presetLabel(client, cfg, (HudColorPreset) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.preset_pick"))
                .setSaveConsumer(p -> {
                    // Compares with the captured heldStart, not the live heldPreset, for the same
                    // reason as the armour selector.
                    if (p == heldStart) {
                        return;
                    }
                    cfg.heldPreset = p != null ? p : HudColorPreset.CUSTOM;
                    if (!cfg.heldPreset.isCustom()) {
                        cfg.heldItemColorArgb = cfg.heldPreset.fixedArgbOrFallback(fb);
                    }
                }).build());
        // The target pair follows the armour pattern exactly, with fb as the fallback.
        colors.addEntry(entryBuilder.startAlphaColorField(ConfigUiLang.line(client, cfg, "combathud.config.color_target_fine"), ord(cfg.targetColorArgb, fb))
                .setDefaultValue(ord(def.targetColorArgb, fb))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.color_target_fine"))
                .setSaveConsumer(a -> saveFineTargetArgb(a, fb, cfg))
                .build());
        colors.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.preset_target"),
                        HudColorPreset.class,
                        targetStart)
                .setDefaultValue(def.targetPreset)
                .setEnumNameProvider(e -> presetLabel(client, cfg, (HudColorPreset) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.preset_pick"))
                .setSaveConsumer(p -> {
                    if (p == targetStart) {
                        return;
                    }
                    cfg.targetPreset = p != null ? p : HudColorPreset.CUSTOM;
                    if (!cfg.targetPreset.isCustom()) {
                        cfg.targetColorArgb = cfg.targetPreset.fixedArgbOrFallback(fb);
                    }
                }).build());
        // The warning pair uses fbw in every place where the other pairs use fb.
        colors.addEntry(entryBuilder.startAlphaColorField(ConfigUiLang.line(client, cfg, "combathud.config.color_warnings_fine"), ord(cfg.warningColorArgb, fbw))
                .setDefaultValue(ord(def.warningColorArgb, fbw))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.color_warnings_fine"))
                .setSaveConsumer(a -> saveFineWarningArgb(a, fbw, cfg))
                .build());
        colors.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.preset_warnings"),
                        HudColorPreset.class,
                        warningStart)
                .setDefaultValue(def.warningPreset)
                .setEnumNameProvider(e -> presetLabel(client, cfg, (HudColorPreset) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.preset_pick"))
                .setSaveConsumer(p -> {
                    if (p == warningStart) {
                        return;
                    }
                    cfg.warningPreset = p != null ? p : HudColorPreset.CUSTOM;
                    if (!cfg.warningPreset.isCustom()) {
                        // fbw is passed here too, so a preset without its own colour falls back to
                        // the warning default and not to the HUD default.
                        cfg.warningColorArgb = cfg.warningPreset.fixedArgbOrFallback(fbw);
                    }
                }).build());
        // Warning text scale accepts 0.35 to 3.0 and falls back to 1.2 when null.
        colors.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.warning_scale"),
                        cfg.warningTextScale != null ? cfg.warningTextScale : 1.2)
                .setDefaultValue(def.warningTextScale != null ? def.warningTextScale : 1.2)
                .setMin(0.35)
                .setMax(3.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warning_scale"))
                .setSaveConsumer(d -> cfg.warningTextScale = d)
                .build());
        // Warning icon scale has the same 0.35 to 3.0 limits as the text scale but falls back to
        // 1.0.
        colors.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.warning_icon_scale"),
                        cfg.warningIconScale != null ? cfg.warningIconScale : 1.0)
                .setDefaultValue(def.warningIconScale != null ? def.warningIconScale : 1.0)
                .setMin(0.35)
                .setMax(3.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warning_icon_scale"))
                .setSaveConsumer(d -> cfg.warningIconScale = d)
                .build());

        // The layout category holds positions, offsets, scales and display modes.
        ConfigCategory layout = builder.getOrCreateCategory(ConfigUiLang.line(client, cfg, "combathud.config.category.layout"));
        // This entry shows text only, with no value and no save consumer, so it never changes cfg.
        layout.addEntry(entryBuilder.startTextDescription(ConfigUiLang.line(client, cfg, "combathud.config.layout.drag_hint")).build());
        // The anchor is a fraction from 0.0 to 1.0 and falls back to 0.5 when null. The edited
        // double is narrowed with floatValue before it is stored, so a typed 0.04 is saved as the
        // nearest float and not exactly 0.04.
        layout.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.warn_anchor_x"),
                        cfg.warnHudAnchorX != null ? cfg.warnHudAnchorX : 0.5D)
                .setDefaultValue(def.warnHudAnchorX != null ? def.warnHudAnchorX : 0.5D)
                .setMin(0.0)
                .setMax(1.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_anchor_x"))
                .setSaveConsumer(d -> cfg.warnHudAnchorX = d.floatValue())
                .build());
        // The vertical anchor uses the same 0.0 to 1.0 range and narrowing to float, and falls
        // back to 0.04.
        layout.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.warn_anchor_y"),
                        cfg.warnHudAnchorY != null ? cfg.warnHudAnchorY : 0.04D)
                .setDefaultValue(def.warnHudAnchorY != null ? def.warnHudAnchorY : 0.04D)
                .setMin(0.0)
                .setMax(1.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_anchor_y"))
                .setSaveConsumer(d -> cfg.warnHudAnchorY = d.floatValue())
                .build());
        // The offsets accept -2500 to 2500 and fall back to 0. The X and Y entries share one
        // tooltip key.
        layout.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.status_fx_offset_x"),
                        cfg.statusEffectsHudOffsetX != null ? cfg.statusEffectsHudOffsetX : 0)
                .setDefaultValue(def.statusEffectsHudOffsetX != null ? def.statusEffectsHudOffsetX : 0)
                .setMin(-2500)
                .setMax(2500)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.status_fx_offset"))
                .setSaveConsumer(i -> cfg.statusEffectsHudOffsetX = i)
                .build());
        layout.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.status_fx_offset_y"),
                        cfg.statusEffectsHudOffsetY != null ? cfg.statusEffectsHudOffsetY : 0)
                .setDefaultValue(def.statusEffectsHudOffsetY != null ? def.statusEffectsHudOffsetY : 0)
                .setMin(-2500)
                .setMax(2500)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.status_fx_offset"))
                .setSaveConsumer(i -> cfg.statusEffectsHudOffsetY = i)
                .build());
        // The armour icon scale uses the same 0.35 to 3.0 range as the other scales and falls back
        // to 1.0.
        layout.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.armor_icon_scale"),
                        cfg.armorHudIconScale != null ? cfg.armorHudIconScale : 1.0)
                .setDefaultValue(def.armorHudIconScale != null ? def.armorHudIconScale : 1.0)
                .setMin(0.35)
                .setMax(3.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.armor_icon_scale"))
                .setSaveConsumer(d -> cfg.armorHudIconScale = d)
                .build());
        // A null stored mode shows as VANILLA, and a null selection is saved as VANILLA.
        layout.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.hud_durability_mode"),
                        ArmorDurabilityDisplayMode.class,
                        cfg.armorDurabilityDisplay != null ? cfg.armorDurabilityDisplay : ArmorDurabilityDisplayMode.VANILLA)
                .setDefaultValue(def.armorDurabilityDisplay)
                .setEnumNameProvider(e -> durabilityModeLabel(client, cfg, (ArmorDurabilityDisplayMode) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.hud_durability_mode"))
                .setSaveConsumer(m -> cfg.armorDurabilityDisplay = m != null ? m : ArmorDurabilityDisplayMode.VANILLA)
                .build());
        // The durability text scale has its own narrower range of 0.4 to 1.5 and falls back to
        // 0.75.
        layout.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.armor_durability_text_scale"),
                        cfg.armorDurabilityTextScale != null ? cfg.armorDurabilityTextScale : 0.75D)
                .setDefaultValue(def.armorDurabilityTextScale != null ? def.armorDurabilityTextScale : 0.75D)
                .setMin(0.4)
                .setMax(1.5)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.armor_durability_text_scale"))
                .setSaveConsumer(d -> cfg.armorDurabilityTextScale = d)
                .build());
        // A null stored mode shows as ICONS, and a null selection is saved as ICONS.
        layout.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.warning_hud_mode"),
                        WarningHudMode.class,
                        cfg.warningHudMode != null ? cfg.warningHudMode : WarningHudMode.ICONS)
                .setDefaultValue(def.warningHudMode)
                .setEnumNameProvider(e -> warningHudModeLabel(client, cfg, (WarningHudMode) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warning_hud_mode"))
                .setSaveConsumer(m -> cfg.warningHudMode = m != null ? m : WarningHudMode.ICONS)
                .build());
        // The global scale accepts 0.35 to 3.0 and falls back to 1.0.
        layout.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.hud_global_scale"),
                        cfg.hudGlobalScale != null ? cfg.hudGlobalScale : 1.0)
                .setDefaultValue(def.hudGlobalScale != null ? def.hudGlobalScale : 1.0)
                .setMin(0.35)
                .setMax(3.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.hud_global_scale"))
                .setSaveConsumer(d -> cfg.hudGlobalScale = d)
                .build());

        // Both aim values are read and written as they stand, with no null fallback. The scan
        // range accepts 8.0 to 96.0.
        ConfigCategory aim = builder.getOrCreateCategory(ConfigUiLang.line(client, cfg, "combathud.config.category.aim"));
        aim.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.aim_scan"), cfg.aimScanRange)
                .setDefaultValue(def.aimScanRange)
                .setMin(8.0)
                .setMax(96.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.aim_scan"))
                .setSaveConsumer(d -> cfg.aimScanRange = d)
                .build());
        // The threshold is limited to 0.7 to 0.999.
        aim.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.aim_dot"), cfg.aimDotThreshold)
                .setDefaultValue(def.aimDotThreshold)
                .setMin(0.7)
                .setMax(0.999)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.aim_dot"))
                .setSaveConsumer(d -> cfg.aimDotThreshold = d)
                .build());

        // Both TNT values are read as they stand. The radius accepts 3.0 to 96.0.
        ConfigCategory tnt = builder.getOrCreateCategory(ConfigUiLang.line(client, cfg, "combathud.config.category.tnt"));
        tnt.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.tnt_radius"), cfg.tntWarningRadius)
                .setDefaultValue(def.tntWarningRadius)
                .setMin(3.0)
                .setMax(96.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.tnt_radius"))
                .setSaveConsumer(d -> cfg.tntWarningRadius = d)
                .build());
        // The fuse limit is an int number of ticks from 1 to 200, read with no null fallback.
        tnt.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.tnt_fuse_max"), cfg.tntMaxFuseAlertTicks)
                .setDefaultValue(def.tntMaxFuseAlertTicks)
                .setMin(1)
                .setMax(200)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.tnt_fuse"))
                .setSaveConsumer(i -> cfg.tntMaxFuseAlertTicks = i)
                .build());

        // The projectile radius accepts 6.0 to 96.0 and is read as it stands.
        ConfigCategory proj = builder.getOrCreateCategory(ConfigUiLang.line(client, cfg, "combathud.config.category.projectiles"));
        proj.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.proj_radius"), cfg.projectileWarnRadius)
                .setDefaultValue(def.projectileWarnRadius)
                .setMin(6.0)
                .setMax(96.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.proj_radius"))
                .setSaveConsumer(d -> cfg.projectileWarnRadius = d)
                .build());
        // The heading threshold accepts 0.4 to 0.999.
        proj.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.proj_dot"), cfg.projectileHeadingMinDot)
                .setDefaultValue(def.projectileHeadingMinDot)
                .setMin(0.4)
                .setMax(0.999)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.proj_dot"))
                .setSaveConsumer(d -> cfg.projectileHeadingMinDot = d)
                .build());
        // The ghast radius has a higher minimum of 12.0 and accepts up to 96.0.
        proj.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.ghast_radius"), cfg.ghastProximityRadius)
                .setDefaultValue(def.ghastProximityRadius)
                .setMin(12.0)
                .setMax(96.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.ghast_radius"))
                .setSaveConsumer(d -> cfg.ghastProximityRadius = d)
                .build());
        // The ghast view threshold accepts 0.65 to 0.995.
        proj.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.ghast_dot"), cfg.ghastViewDotThreshold)
                .setDefaultValue(def.ghastViewDotThreshold)
                .setMin(0.65)
                .setMax(0.995)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.ghast_dot"))
                .setSaveConsumer(d -> cfg.ghastViewDotThreshold = d)
                .build());

        // The creeper radius accepts 3.0 to 48.0.
        ConfigCategory creeper = builder.getOrCreateCategory(ConfigUiLang.line(client, cfg, "combathud.config.category.creeper"));
        creeper.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.creeper_radius"), cfg.creeperProximityRadius)
                .setDefaultValue(def.creeperProximityRadius)
                .setMin(3.0)
                .setMax(48.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.creeper_radius"))
                .setSaveConsumer(d -> cfg.creeperProximityRadius = d)
                .build());

        ConfigCategory warnFx = builder.getOrCreateCategory(ConfigUiLang.line(client, cfg, "combathud.config.category.warning_fx"));
        // Start values are read from wfx. When cfg.warningEffects is null, a fresh
        // PerWarningEffectSource supplies them and is stored in cfg for the save consumers.
        var wfx = cfg.warningEffects != null ? cfg.warningEffects : (cfg.warningEffects = new PerWarningEffectSource());
        // Start values come from wfx, while the consumers write through cfg.warningEffects; both
        // refer to the same object once wfx is stored in cfg. Because that assignment happens
        // while the screen is built, cfg.warningEffects stays non-null in memory even if the
        // screen is closed without saving. Each row resets to def's matching row, or to GLOBAL
        // when def has no warningEffects, and a null selection is saved as GLOBAL.
        warnFx.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.warn_fx_aim"),
                        WarningEffectSource.class, wfx.aim)
                .setDefaultValue(def.warningEffects != null ? def.warningEffects.aim : WarningEffectSource.GLOBAL)
                .setEnumNameProvider(e -> warnFxLabel(client, cfg, (WarningEffectSource) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_fx_row"))
                .setSaveConsumer(v -> cfg.warningEffects.aim = v != null ? v : WarningEffectSource.GLOBAL)
                .build());
        // The TNT row follows the aim row's pattern, touching only the tnt field.
        warnFx.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.warn_fx_tnt"),
                        WarningEffectSource.class, wfx.tnt)
                .setDefaultValue(def.warningEffects != null ? def.warningEffects.tnt : WarningEffectSource.GLOBAL)
                .setEnumNameProvider(e -> warnFxLabel(client, cfg, (WarningEffectSource) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_fx_row"))
                .setSaveConsumer(v -> cfg.warningEffects.tnt = v != null ? v : WarningEffectSource.GLOBAL)
                .build());
        warnFx.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.warn_fx_ghast"),
                        WarningEffectSource.class, wfx.ghast)
                .setDefaultValue(def.warningEffects != null ? def.warningEffects.ghast : WarningEffectSource.GLOBAL)
                .setEnumNameProvider(e -> warnFxLabel(client, cfg, (WarningEffectSource) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_fx_row"))
                .setSaveConsumer(v -> cfg.warningEffects.ghast = v != null ? v : WarningEffectSource.GLOBAL)
                .build());
        // The potion row follows the same pattern, touching only the potion field.
        warnFx.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.warn_fx_potion"),
                        WarningEffectSource.class, wfx.potion)
                .setDefaultValue(def.warningEffects != null ? def.warningEffects.potion : WarningEffectSource.GLOBAL)
                .setEnumNameProvider(e -> warnFxLabel(client, cfg, (WarningEffectSource) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_fx_row"))
                .setSaveConsumer(v -> cfg.warningEffects.potion = v != null ? v : WarningEffectSource.GLOBAL)
                .build());
        warnFx.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.warn_fx_low_air"),
                        WarningEffectSource.class, wfx.lowAir)
                .setDefaultValue(def.warningEffects != null ? def.warningEffects.lowAir : WarningEffectSource.GLOBAL)
                .setEnumNameProvider(e -> warnFxLabel(client, cfg, (WarningEffectSource) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_fx_row"))
                .setSaveConsumer(v -> cfg.warningEffects.lowAir = v != null ? v : WarningEffectSource.GLOBAL)
                .build());
        warnFx.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.warn_fx_enderman"),
                        WarningEffectSource.class, wfx.enderman)
                .setDefaultValue(def.warningEffects != null ? def.warningEffects.enderman : WarningEffectSource.GLOBAL)
                .setEnumNameProvider(e -> warnFxLabel(client, cfg, (WarningEffectSource) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_fx_row"))
                .setSaveConsumer(v -> cfg.warningEffects.enderman = v != null ? v : WarningEffectSource.GLOBAL)
                .build());
        // The armour-break and armour-low rows are separate fields, so each warning can pick its
        // own effect source.
        warnFx.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.warn_fx_armor_break"),
                        WarningEffectSource.class, wfx.armorBreak)
                .setDefaultValue(def.warningEffects != null ? def.warningEffects.armorBreak : WarningEffectSource.GLOBAL)
                .setEnumNameProvider(e -> warnFxLabel(client, cfg, (WarningEffectSource) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_fx_row"))
                .setSaveConsumer(v -> cfg.warningEffects.armorBreak = v != null ? v : WarningEffectSource.GLOBAL)
                .build());
        warnFx.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.warn_fx_armor_low"),
                        WarningEffectSource.class, wfx.armorLow)
                .setDefaultValue(def.warningEffects != null ? def.warningEffects.armorLow : WarningEffectSource.GLOBAL)
                .setEnumNameProvider(e -> warnFxLabel(client, cfg, (WarningEffectSource) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_fx_row"))
                .setSaveConsumer(v -> cfg.warningEffects.armorLow = v != null ? v : WarningEffectSource.GLOBAL)
                .build());
        warnFx.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.warn_fx_creeper"),
                        WarningEffectSource.class, wfx.creeper)
                .setDefaultValue(def.warningEffects != null ? def.warningEffects.creeper : WarningEffectSource.GLOBAL)
                .setEnumNameProvider(e -> warnFxLabel(client, cfg, (WarningEffectSource) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_fx_row"))
                .setSaveConsumer(v -> cfg.warningEffects.creeper = v != null ? v : WarningEffectSource.GLOBAL)
                .build());
        // The dragon breath row is the last in this category and follows the same pattern.
        warnFx.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.warn_fx_dragon_breath"),
                        WarningEffectSource.class, wfx.dragonBreath)
                .setDefaultValue(def.warningEffects != null ? def.warningEffects.dragonBreath : WarningEffectSource.GLOBAL)
                .setEnumNameProvider(e -> warnFxLabel(client, cfg, (WarningEffectSource) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.warn_fx_row"))
                .setSaveConsumer(v -> cfg.warningEffects.dragonBreath = v != null ? v : WarningEffectSource.GLOBAL)
                .build());

        // The combat effects category reads its boxed fields with null fallbacks throughout.
        ConfigCategory combatFx = builder.getOrCreateCategory(ConfigUiLang.line(client, cfg, "combathud.config.category.combat_fx"));
        // Boolean.TRUE.equals shows a null stored value as off. The saved toggle value is never
        // null.
        combatFx.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.combat_fx_enabled"),
                        Boolean.TRUE.equals(cfg.combatVisualEffectsEnabled))
                .setDefaultValue(Boolean.TRUE.equals(def.combatVisualEffectsEnabled))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.combat_fx_enabled"))
                .setSaveConsumer(v -> cfg.combatVisualEffectsEnabled = v)
                .build());
        // A null stored mode shows as ALL, and a null selection is saved as ALL.
        combatFx.addEntry(entryBuilder.startEnumSelector(ConfigUiLang.line(client, cfg, "combathud.config.combat_fx_target_mode"),
                        CombatFxTargetMode.class,
                        cfg.combatFxTargetMode != null ? cfg.combatFxTargetMode : CombatFxTargetMode.ALL)
                .setDefaultValue(def.combatFxTargetMode)
                .setEnumNameProvider(e -> combatFxTargetLabel(client, cfg, (CombatFxTargetMode) e))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.combat_fx_target_mode"))
                .setSaveConsumer(m -> cfg.combatFxTargetMode = m != null ? m : CombatFxTargetMode.ALL)
                .build());
        // The hit flash toggle treats null as off, the same way as the master toggle above.
        combatFx.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.combat_fx_hit_flash"),
                        Boolean.TRUE.equals(cfg.combatFxHitFlash))
                .setDefaultValue(Boolean.TRUE.equals(def.combatFxHitFlash))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.combat_fx_hit_flash"))
                .setSaveConsumer(v -> cfg.combatFxHitFlash = v)
                .build());
        // The screen shake toggle also treats null as off.
        combatFx.addEntry(entryBuilder.startBooleanToggle(ConfigUiLang.line(client, cfg, "combathud.config.combat_fx_shake"),
                        Boolean.TRUE.equals(cfg.combatFxScreenShake))
                .setDefaultValue(Boolean.TRUE.equals(def.combatFxScreenShake))
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.combat_fx_shake"))
                .setSaveConsumer(v -> cfg.combatFxScreenShake = v)
                .build());
        // The master strength accepts 0.0 to 2.0 and falls back to 1.0 when null.
        combatFx.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.combat_fx_strength"),
                        cfg.combatFxMasterStrength != null ? cfg.combatFxMasterStrength : 1.0)
                .setDefaultValue(def.combatFxMasterStrength != null ? def.combatFxMasterStrength : 1.0)
                .setMin(0.0)
                .setMax(2.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.combat_fx_strength"))
                .setSaveConsumer(d -> cfg.combatFxMasterStrength = d)
                .build());
        // The decay time accepts 8 to 200 ticks and falls back to 48 when null.
        combatFx.addEntry(entryBuilder.startIntField(ConfigUiLang.line(client, cfg, "combathud.config.combat_fx_decay_ticks"),
                        cfg.combatFxDecayTicks != null ? cfg.combatFxDecayTicks : 48)
                .setDefaultValue(def.combatFxDecayTicks != null ? def.combatFxDecayTicks : 48)
                .setMin(8)
                .setMax(200)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.combat_fx_decay_ticks"))
                .setSaveConsumer(i -> cfg.combatFxDecayTicks = i)
                .build());
        // The detection range accepts 4.0 to 32.0 and falls back to 14.0 when null.
        combatFx.addEntry(entryBuilder.startDoubleField(ConfigUiLang.line(client, cfg, "combathud.config.combat_fx_range"),
                        cfg.combatFxDetectionRange != null ? cfg.combatFxDetectionRange : 14.0)
                .setDefaultValue(def.combatFxDetectionRange != null ? def.combatFxDetectionRange : 14.0)
                .setMin(4.0)
                .setMax(32.0)
                .setTooltip(ConfigUiLang.line(client, cfg, "combathud.config.tooltip.combat_fx_range"))
                .setSaveConsumer(d -> cfg.combatFxDetectionRange = d)
                .build());

        // Builds the screen from everything added above. Because setParentScreen was called,
        // closing it returns to the parent screen.
        return builder.build();
    }
}
