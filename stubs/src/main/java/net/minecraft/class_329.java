package net.minecraft;

/** Stand-in for Minecraft's in-game HUD (class_329): the three parts the mod adjusts, each drawn as fills. */
public class class_329 {
	/** One 24 px effect icon, 25 px left of the right edge and 7 px down. */
	public void method_1765(class_332 graphics, class_9779 tickCounter) {
		int w = class_310.method_1551().method_22683().method_4486();
		graphics.method_25294(w - 25, 7, w - 1, 31, 0xFF8040C0);
	}

	/** The camera overlay (a full-screen tint). */
	public void method_55798(class_332 graphics, class_9779 tickCounter) {
		class_1041 win = class_310.method_1551().method_22683();
		graphics.method_25294(0, 0, win.method_4486(), win.method_4502(), 0x30FFFFFF);
	}

	/** Armour icons, 8 px apart, from (x, y). */
	public static void method_58478(class_332 graphics, class_1657 player, int x, int y, int armorOffset, int armorCount) {
		for (int i = 0; i < armorCount; i++) {
			graphics.method_25294(x + i * 8, y - armorOffset, x + i * 8 + 9, y - armorOffset + 9, 0xFFC0C0C0);
		}
	}
}
