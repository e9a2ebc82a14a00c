/*
 * Supplies config-screen text in the language chosen in the config. AUTO hands the game a
 * translation key, while ENGLISH and RUSSIAN read a flat JSON map of key to string from this mod's
 * resources. Each of those two maps is loaded once and kept in a static field until clearCache
 * sets both fields back to null. A key that is absent or blank in the map falls back to the
 * translation key.
 */
package ru.lanbefen.combathud.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import ru.lanbefen.combathud.CombatWarningHudMod;
import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.HudLanguage;

/** Strings from {@code lang/<code>.json} for the config UI. */
@Environment(EnvType.CLIENT)
public final class ConfigUiLang {
	private static final Gson GSON = new Gson();
	private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {}.getType();

	private static Map<String, String> enCache;
	private static Map<String, String> ruCache;

	private ConfigUiLang() {}

	/**
	 * Any failure, such as a missing resource or malformed JSON, yields an empty map, so a lookup
	 * falls back to the key instead of throwing.
	 */
	private static Map<String, String> load(class_310 mc, String code) {
		class_2960 id = class_2960.method_60655(CombatWarningHudMod.MOD_ID, "lang/" + code + ".json");
		try (Reader reader = mc.method_1478().openAsReader(id)) {
			Map<String, String> raw = GSON.fromJson(reader, MAP_TYPE);
			// Gson returns null for an empty document, which is turned into an empty map here.
			return raw != null ? raw : Map.of();
		} catch (Exception e) {
			return Map.of();
		}
	}

	/**
	 * An empty load is still cached as a non-null map, so a missing file is not read again until
	 * clearCache runs.
	 */
	private static Map<String, String> bundle(class_310 mc, HudLanguage lang) {
		return switch (lang) {
			case ENGLISH -> {
				if (enCache == null) {
					enCache = new HashMap<>(load(mc, "en_us"));
				}
				yield enCache;
			}
			case RUSSIAN -> {
				if (ruCache == null) {
					ruCache = new HashMap<>(load(mc, "ru_ru"));
				}
				yield ruCache;
			}
			// AUTO and any other value get an empty map, so every lookup misses.
			default -> Map.of();
		};
	}

	/**
	 * {@link HudLanguage#AUTO} → language key (user’s client language).
	 * Otherwise {@code lang/en_us.json} or {@code lang/ru_ru.json}.
	 */
	public static class_2561 line(class_310 mc, CombatHudConfig cfg, String key) {
		HudLanguage hl = cfg.hudLanguage != null ? cfg.hudLanguage : HudLanguage.AUTO;
		if (hl == HudLanguage.AUTO) {
			return class_2561.method_43471(key);
		}
		String text = bundle(mc, hl).get(key);
		if (text == null || text.isEmpty()) {
			return class_2561.method_43471(key);
		}
		return class_2561.method_43470(text);
	}

	/** Drops the cached bundles so they are loaded again on next use. */
	public static void clearCache() {
		enCache = null;
		ruCache = null;
	}
}
