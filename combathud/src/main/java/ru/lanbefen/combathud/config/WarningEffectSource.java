package ru.lanbefen.combathud.config;

/** Warning appearance: use global preset or a fixed mode for this warning only. */
public enum WarningEffectSource {
	/** Follow global blink + size pulse toggles. */
	GLOBAL,
	/** Opacity pulse only. */
	BLINK_ONLY,
	/** Size pulse only. */
	SIZE_ONLY,
	/** Both opacity pulse and size pulse. */
	BLINK_AND_SIZE,
	/** Static appearance: no pulsation. */
	OFF
}
