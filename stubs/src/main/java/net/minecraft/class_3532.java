package net.minecraft;

/** Stand-in for Minecraft's math helper (class_3532): the clamps. */
public final class class_3532 {
	private class_3532() {
	}

	public static float method_15363(float v, float min, float max) {
		return v < min ? min : Math.min(v, max);
	}

	public static int method_15340(int v, int min, int max) {
		return v < min ? min : Math.min(v, max);
	}

	public static double method_15350(double v, double min, double max) {
		return v < min ? min : Math.min(v, max);
	}
}
