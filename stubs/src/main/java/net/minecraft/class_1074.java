package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

/** Stand-in for Minecraft's translation lookup (class_1074), fed from the lang files of the chosen language. */
public final class class_1074 {
	private static final Map<String, String> TRANSLATIONS = new HashMap<>();

	private class_1074() {
	}

	/** Loads assets/&lt;ns&gt;/lang/&lt;code&gt;.json of each namespace, replacing the language loaded before. */
	public static void setLanguage(class_3300 resources, String code, String... namespaces) {
		TRANSLATIONS.clear();
		for (String ns : namespaces) {
			try (Reader r = resources.openAsReader(class_2960.method_60655(ns, "lang/" + code + ".json"))) {
				TRANSLATIONS.putAll(new Gson().<Map<String, String>>fromJson(r, new TypeToken<Map<String, String>>() {
				}.getType()));
			} catch (Exception ignored) {
				// A namespace without this language keeps the keys untranslated.
			}
		}
	}

	/** The translated, formatted key; the key itself when no translation is loaded. */
	public static String method_4662(String key, Object... args) {
		String pattern = TRANSLATIONS.getOrDefault(key, key);
		try {
			return String.format(Locale.ROOT, pattern, args);
		} catch (IllegalFormatException e) {
			return pattern;
		}
	}
}
