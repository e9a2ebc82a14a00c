/*
 * Resolves config-screen text for a key. In AUTO mode, which is also used when the setting is
 * null, the key itself is handed to the game's text lookup. Otherwise the string comes from an
 * English or Russian JSON bundle under the mod's lang resources. Each bundle is read on first use
 * and cached in a static field until clearCache drops both, so the next lookup rereads the file.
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

import ru.lanbefen.combathud.ExampleMod;
import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.HudLanguage;

@Environment(EnvType.CLIENT)
public final class ConfigUiLang {

    private static final Gson GSON = new Gson();
    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();

    private static Map<String, String> enCache;
    private static Map<String, String> ruCache;

    private ConfigUiLang() {
    }

    /**
     * Any failure to open or parse the resource, and a JSON null, yields an empty map, so callers
     * never get null and every key simply falls back to the key-based text.
     */
    private static Map<String, String> load(class_310 client, String code) {
        class_2960 id = class_2960.method_60655(ExampleMod.MOD_ID, "lang/" + code + ".json");
        try (Reader r = client.method_1478().openAsReader(id)) {
            Map<String, String> m = GSON.fromJson(r, MAP_TYPE);
            return m != null ? m : Map.of();
        } catch (Exception ignored) {
            return Map.of();
        }
    }

    private static Map<String, String> bundle(class_310 client, HudLanguage lang) {
        return switch (lang) {
            case ENGLISH -> {
                if (enCache == null) {
                    // Wrapping even an empty result in a HashMap makes the cache non-null, so a
                    // failed load is not retried until clearCache runs.
                    enCache = new HashMap<>(load(client, "en_us"));
                }
                yield enCache;
            }
            case RUSSIAN -> {
                if (ruCache == null) {
                    ruCache = new HashMap<>(load(client, "ru_ru"));
                }
                yield ruCache;
            }
            // Any other language value gets no bundle, so line falls back to the key.
            default -> Map.of();
        };
    }

    public static class_2561 line(class_310 client, CombatHudConfig cfg, String key) {
        HudLanguage lang = cfg.hudLanguage != null ? cfg.hudLanguage : HudLanguage.AUTO;
        if (lang == HudLanguage.AUTO) {
            return class_2561.method_43471(key);
        }
        String v = bundle(client, lang).get(key);
        if (v == null || v.isEmpty()) {
            return class_2561.method_43471(key);
        }
        return class_2561.method_43470(v);
    }

    public static void clearCache() {
        enCache = null;
        ruCache = null;
    }
}
