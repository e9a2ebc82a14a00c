package ru.lanbefen.combathud.config;

/** Which entities feed the combat visual effects. */
public enum CombatFxTargetMode {
	ALL,
	PLAYERS_ONLY,
	/** Mobs other than players and animals. */
	MOBS_ONLY,
	PASSIVE_MOBS_ONLY
}
