package ru.lanbefen.combathud.config;

/** UI language for HUD labels and config screen text. */
public enum HudLanguage {
    /** Follow the game's UI language. */
    AUTO,
    /**
     * Forces this language regardless of the game setting.
     */
    ENGLISH,
    RUSSIAN
}
