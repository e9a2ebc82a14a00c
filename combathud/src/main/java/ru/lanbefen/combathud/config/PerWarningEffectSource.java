/*
 * Holds one WarningEffectSource per warning kind as public mutable fields. Each starts as GLOBAL,
 * so every warning follows the global blink and size-pulse toggles until its own field is set to a
 * fixed mode.
 */
package ru.lanbefen.combathud.config;

public class PerWarningEffectSource {

	/**
	 * Aim warning's appearance mode; overriding it leaves the other warnings on their own
	 * settings.
	 */
	public WarningEffectSource aim = WarningEffectSource.GLOBAL;
	public WarningEffectSource tnt = WarningEffectSource.GLOBAL;
	public WarningEffectSource ghast = WarningEffectSource.GLOBAL;
	public WarningEffectSource potion = WarningEffectSource.GLOBAL;
	public WarningEffectSource lowAir = WarningEffectSource.GLOBAL;
	public WarningEffectSource enderman = WarningEffectSource.GLOBAL;
	public WarningEffectSource armorBreak = WarningEffectSource.GLOBAL;
	/** Armor durability at or below the configured threshold (nearly broken). */
	public WarningEffectSource armorLow = WarningEffectSource.GLOBAL;
	public WarningEffectSource creeper = WarningEffectSource.GLOBAL;
	/** Dragon breath warning. */
	public WarningEffectSource dragonBreath = WarningEffectSource.GLOBAL;
}
