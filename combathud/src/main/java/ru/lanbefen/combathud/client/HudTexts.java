/*
 * Formats HUD strings by short key. In AUTO mode, or when the setting is null, the key is prefixed
 * with cw_hud. and passed with its arguments to the game's translations. With English or Russian
 * fixed, the built-in table for that language is formatted with Locale.US. A key missing from the
 * table falls back to the game's translation of the prefixed key, or to the bare short key if that
 * comes back empty. durabilityToken builds on line to choose between the dash, the infinity sign
 * and a plain number.
 */
package ru.lanbefen.combathud.client;

import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.HudLanguage;

/**
 * Строки HUD для фиксированного языка RU/EN с откатом на переводы игры.
 */
@Environment(EnvType.CLIENT)
public final class HudTexts {

    private static final String P = "cw_hud.";

    /**
     * Keys are short keys without the prefix. Each placeholder must match the arguments callers
     * pass, because String.format throws on a missing argument or a wrong type, such as a string
     * for %.1f.
     */
    private static final Map<String, String> EN = Map.ofEntries(
            Map.entry("armor_helm", "Helmet: %s"),
            Map.entry("armor_chest", "Chestplate: %s"),
            Map.entry("armor_legs", "Leggings: %s"),
            Map.entry("armor_feet", "Boots: %s"),
            Map.entry("held_item", "Held item: %s"),
            Map.entry("target_hp", "Target: %.1f HP"),
            Map.entry("target_hearts", "%.1f hearts"),
            Map.entry("warn_aim", "Ranged weapon aimed at you!"),
            Map.entry("warn_tnt", "Nearby TNT!"),
            Map.entry("warn_ghast", "Ghast / fireball!"),
            Map.entry("warn_potion", "Incoming potion!"),
            Map.entry("warn_enderman", "You looked into an Enderman's eyes!"),
            Map.entry("warn_low_air", "Low air while underwater!"),
            Map.entry("warn_creeper", "Creeper nearby!"),
            Map.entry("warn_dragon_breath", "Dragon breath incoming!"),
            Map.entry("warn_armor_low", "Armor critically low (lowest piece: %s)!"),
            Map.entry("armor_break_helm", "Helmet broke!"),
            Map.entry("armor_break_chest", "Chestplate broke!"),
            Map.entry("armor_break_legs", "Leggings broke!"),
            Map.entry("armor_break_feet", "Boots broke!"),
            Map.entry("inf", "\u221e"),
            Map.entry("dash", "\u2014")
    );

    /**
     * Holds the same keys and placeholders as EN. A key left out here would fall through to the
     * game's translation rather than to the English text.
     */
    private static final Map<String, String> RU = Map.ofEntries(
            Map.entry("armor_helm", "\u0428\u043b\u0435\u043c: %s"),
            Map.entry("armor_chest", "\u041d\u0430\u0433\u0440\u0443\u0434\u043d\u0438\u043a: %s"),
            Map.entry("armor_legs", "\u041f\u043e\u043d\u043e\u0436\u0438: %s"),
            Map.entry("armor_feet", "\u0411\u043e\u0442\u0438\u043d\u043a\u0438: %s"),
            Map.entry("held_item", "\u041f\u0440\u0435\u0434\u043c\u0435\u0442 \u0432 \u0440\u0443\u043a\u0435: %s"),
            Map.entry("target_hp", "\u0426\u0435\u043b\u044c: %.1f \u0425\u041f"),
            Map.entry("target_hearts", "%.1f \u0441\u0435\u0440\u0434."),
            Map.entry("warn_aim", "\u0412 \u0432\u0430\u0441 \u0446\u0435\u043b\u044f\u0442\u0441\u044f \u0438\u0437 \u043b\u0443\u043a\u0430 / \u0430\u0440\u0431\u0430\u043b\u0435\u0442\u0430!"),
            Map.entry("warn_tnt", "\u0420\u044f\u0434\u043e\u043c TNT!"),
            Map.entry("warn_ghast", "\u0413\u0430\u0441\u0442 / \u043e\u0433\u043d\u0435\u043d\u043d\u044b\u0439 \u0448\u0430\u0440!"),
            Map.entry("warn_potion", "\u0412 \u0432\u0430\u0441 \u043b\u0435\u0442\u0438\u0442 \u0437\u0435\u043b\u044c\u0435!"),
            Map.entry("warn_enderman", "\u0412\u044b \u043f\u043e\u0441\u043c\u043e\u0442\u0440\u0435\u043b\u0438 \u0432 \u0433\u043b\u0430\u0437\u0430 \u044d\u043d\u0434\u0435\u0440\u043c\u0435\u043d\u0443!"),
            Map.entry("warn_low_air", "\u041c\u0430\u043b\u043e \u0432\u043e\u0437\u0434\u0443\u0445\u0430 \u043f\u043e\u0434 \u0432\u043e\u0434\u043e\u0439!"),
            Map.entry("warn_creeper", "\u0420\u044f\u0434\u043e\u043c \u043a\u0440\u0438\u043f\u0435\u0440!"),
            Map.entry("warn_dragon_breath", "\u041b\u0435\u0442\u0438\u0442 \u0434\u044b\u0445\u0430\u043d\u0438\u0435 \u0434\u0440\u0430\u043a\u043e\u043d\u0430!"),
            Map.entry("warn_armor_low", "\u0411\u0440\u043e\u043d\u044f \u043f\u043e\u0447\u0442\u0438 \u0441\u043b\u043e\u043c\u0430\u043b\u0430\u0441\u044c (\u043c\u0438\u043d. \u043f\u0440\u043e\u0447\u043d\u043e\u0441\u0442\u044c: %s)!"),
            Map.entry("armor_break_helm", "\u0428\u043b\u0435\u043c \u0441\u043b\u043e\u043c\u0430\u043b\u0441\u044f!"),
            Map.entry("armor_break_chest", "\u041d\u0430\u0433\u0440\u0443\u0434\u043d\u0438\u043a \u0441\u043b\u043e\u043c\u0430\u043b\u0441\u044f!"),
            Map.entry("armor_break_legs", "\u041f\u043e\u043d\u043e\u0436\u0438 \u0441\u043b\u043e\u043c\u0430\u043b\u0438\u0441\u044c!"),
            Map.entry("armor_break_feet", "\u0411\u043e\u0442\u0438\u043d\u043a\u0438 \u0441\u043b\u043e\u043c\u0430\u043b\u0438\u0441\u044c!"),
            Map.entry("inf", "\u221e"),
            Map.entry("dash", "\u2014")
    );

    private HudTexts() {
    }

    /**
     * Returns null for any value other than the two fixed languages, which sends line down its
     * fallback path.
     */
    private static Map<String, String> map(HudLanguage fixed) {
        return switch (fixed) {
            case ENGLISH -> EN;
            case RUSSIAN -> RU;
            default -> null;
        };
    }

    public static class_5250 line(CombatHudConfig cfg, String shortKey, Object... args) {
        HudLanguage lang = cfg.hudLanguage != null ? cfg.hudLanguage : HudLanguage.AUTO;
        if (lang == HudLanguage.AUTO) {
            // The game's translation does the formatting here, so the placeholders come from its
            // language files, not from these tables.
            return class_2561.method_43469(P + shortKey, args);
        }
        Map<String, String> m = map(lang);
        if (m != null && m.containsKey(shortKey)) {
            // Locale.US keeps the decimal separator a dot, so 7.5 with %.1f prints 7.5 and not 7,5
            // under a Russian default locale.
            return class_2561.method_43470(String.format(Locale.US, m.get(shortKey), args));
        }
        // Reached only when the key is missing from the fixed table. An empty translation result
        // shows the short key instead of blank text.
        String fb = class_1074.method_4662(P + shortKey, args);
        return class_2561.method_43470(fb.isEmpty() ? shortKey : fb);
    }

    /** Токен прочности: прочерк, знак бесконечности или число. */
    public static String durabilityToken(CombatHudConfig cfg, boolean missing, boolean damageable, int damageToShow) {
        // missing is checked before damageable, so an absent item shows the dash whatever
        // damageable says.
        if (missing) {
            return line(cfg, "dash").getString();
        }
        if (!damageable) {
            return line(cfg, "inf").getString();
        }
        // The number is printed as given; any conversion from damage to remaining durability is up
        // to the caller.
        return Integer.toString(damageToShow);
    }
}
