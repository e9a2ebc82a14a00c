/*
 * Holds the mod id, which serves as the resource namespace for lang files.
 */
package ru.lanbefen.combathud;

public final class CombatWarningHudMod {
	public static final String MOD_ID = "combat_warning_hud";

	private CombatWarningHudMod() {}
}
