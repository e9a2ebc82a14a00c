package ru.lanbefen.combathud.config;

/** How armor pieces show remaining durability. */
public enum ArmorDurabilityDisplayMode {
    /** Vanilla-style durability bar. */
    VANILLA,
    /**
     * Durability as a number, sized by armorDurabilityTextScale.
     */
    DIGITS,
    /**
     * Durability as a percentage, using the same text scale as DIGITS.
     */
    PERCENT,
    /** No text — bar only. */
    BAR_ONLY,
    /** Durability row hidden for armor slots. */
    NONE
}
