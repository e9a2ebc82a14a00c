package net.minecraft;

/** Stand-in for Minecraft's tooltip component (class_5684). */
public interface class_5684 {
	/** The game knows no tooltip data of its own here; mods add theirs by injection. */
	static class_5684 method_32663(class_5632 data) {
		throw new IllegalArgumentException("Unknown tooltip data: " + data);
	}

	int method_32661(class_327 font);

	int method_32664(class_327 font);

	void method_32666(class_327 font, int x, int y, int width, int height, class_332 graphics);
}
