package ru.lanbefen.combathud.config;

/** Visual style for the Combat Warning HUD configuration screen. */
public enum ModConfigScreenTheme {
	/**
	 * sanitize substitutes DEFAULT when the saved theme is null.
	 */
	DEFAULT,
	TRANSPARENT,
	GLOBALIZED
}
