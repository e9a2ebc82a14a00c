/*
 * Builds HUD text lines in the language chosen in the config. AUTO returns a translatable text
 * under the "cw_hud." prefix, so the client's own language files decide the wording. ENGLISH and
 * RUSSIAN format a built-in pattern with the given arguments. A key that neither built-in map
 * holds falls back to the client translation, and then to the bare key. durabilityToken uses line
 * to produce the short value shown per equipment slot.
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

@Environment(EnvType.CLIENT)
public final class HudTexts {
	/**
	 * Prefix added to every key when the client's translations are used.
	 */
	private static final String P = "cw_hud.";

	/**
	 * Patterns are String.format templates; "%.1f" entries expect a numeric argument, and "inf"
	 * and "dash" take no arguments.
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
		Map.entry("armor_break_helm", "Helmet broke!"),
		Map.entry("armor_break_chest", "Chestplate broke!"),
		Map.entry("armor_break_legs", "Leggings broke!"),
		Map.entry("armor_break_feet", "Boots broke!"),
		Map.entry("inf", "∞"),
		Map.entry("dash", "—")
	);

	private static final Map<String, String> RU = Map.ofEntries(
		Map.entry("armor_helm", "Шлем: %s"),
		Map.entry("armor_chest", "Нагрудник: %s"),
		Map.entry("armor_legs", "Поножи: %s"),
		Map.entry("armor_feet", "Ботинки: %s"),
		Map.entry("held_item", "Предмет в руке: %s"),
		Map.entry("target_hp", "Цель: %.1f ХП"),
		Map.entry("target_hearts", "%.1f серд."),
		Map.entry("warn_aim", "В вас целятся из лука / арбалета!"),
		Map.entry("warn_tnt", "Рядом TNT!"),
		Map.entry("warn_ghast", "Гаст / огненный шар!"),
		Map.entry("warn_potion", "В вас летит зелье!"),
		Map.entry("warn_enderman", "Вы посмотрели в глаза эндермену!"),
		Map.entry("warn_low_air", "Мало воздуха под водой!"),
		Map.entry("armor_break_helm", "Шлем сломался!"),
		Map.entry("armor_break_chest", "Нагрудник сломался!"),
		Map.entry("armor_break_legs", "Поножи сломались!"),
		Map.entry("armor_break_feet", "Ботинки сломались!"),
		Map.entry("inf", "∞"),
		Map.entry("dash", "—")
	);

	private HudTexts() {}

	private static Map<String, String> map(HudLanguage mode) {
		return switch (mode) {
			case ENGLISH -> EN;
			case RUSSIAN -> RU;
			// AUTO, and any value added later, has no built-in map; line handles AUTO before
			// calling this.
			default -> null;
		};
	}

	public static class_5250 line(CombatHudConfig cfg, String key, Object... args) {
		HudLanguage mode = cfg.hudLanguage != null ? cfg.hudLanguage : HudLanguage.AUTO;
		if (mode == HudLanguage.AUTO) {
			return class_2561.method_43469(P + key, args);
		}
		Map<String, String> dict = map(mode);
		if (dict != null && dict.containsKey(key)) {
			// Locale.US keeps the decimal separator a dot, so "Target: %.1f HP" with 7.5 gives
			// "Target: 7.5 HP" in either language.
			return class_2561.method_43470(String.format(Locale.US, dict.get(key), args));
		}
		String fallback = class_1074.method_4662(P + key, args);
		// An empty translation result is replaced by the key without the prefix, so something
		// readable is always shown.
		return class_2561.method_43470(fallback.isEmpty() ? key : fallback);
	}

	/**
	 * An empty slot gives the "dash" text, an item that takes no damage gives "inf", and otherwise
	 * the remaining count is printed, for example "37".
	 */
	public static String durabilityToken(CombatHudConfig cfg, boolean emptySlot, boolean damageable, int remaining) {
		if (emptySlot) {
			return line(cfg, "dash").getString();
		}
		if (!damageable) {
			return line(cfg, "inf").getString();
		}
		return Integer.toString(remaining);
	}
}
