/*
 * Chooses whether warnings are drawn as text labels or as icons.
 */
package ru.lanbefen.combathud.config;

public enum WarningHudMode {
    TEXT,
    ICONS
}
