/*
 * Named ARGB colors for a HUD category, where CUSTOM means the category's manually set color is
 * used instead.
 */
package ru.lanbefen.combathud.config;

public enum HudColorPreset {
    /**
     * CUSTOM's stored value is never returned, because fixedArgbOrFallback hands back the caller's
     * color for it.
     */
    CUSTOM(Integer.MIN_VALUE),
    BLUE(0xFF3366FF),
    YELLOW(0xFFFFFF00),
    ORANGE(CombatHudConfigManager.DEFAULT_HUD_COLOR_ARGB),
    RED(CombatHudConfigManager.DEFAULT_WARNING_COLOR_ARGB),
    PINK(0xFFFF66CC),
    BLACK(0xFF222222),
    WHITE(0xFFFFFFFF),
    GREEN(0xFF55CC55),
    GRAY(0xFFAAAAAA),
    PURPLE(0xFFAA44FF),
    CYAN(0xFF55DDFF);

    private final int argb;

    HudColorPreset(int argb) {
        this.argb = argb;
    }

    public boolean isCustom() {
        return this == CUSTOM;
    }

    /**
     * Fixed preset color, or {@code manualArgb} when this preset is custom.
     */
    public int fixedArgbOrFallback(int manualArgb) {
        return isCustom() ? manualArgb : argb;
    }
}
