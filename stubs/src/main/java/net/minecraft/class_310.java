package net.minecraft;

/** Stand-in for Minecraft's client (class_310): player, world, screen, options, window, mouse, font, resources. */
public class class_310 {
	private static class_310 instance;

	public class_746 field_1724;
	public class_1937 field_1687;
	public class_437 field_1755;
	public final class_315 field_1690 = new class_315();
	public final class_327 field_1772 = new class_327();
	public class_239 field_1765;
	public final class_312 field_1729 = new class_312();
	private final class_1041 window;
	private final class_3300 resources = new class_3300();

	public class_310(class_1041 window) {
		this.window = window;
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_1041 method_22683() {
		return window;
	}

	/** Shows the screen (null closes it); a new screen gets this client and the scaled size. */
	public void method_1507(class_437 screen) {
		field_1755 = screen;
		if (screen != null) {
			screen.init(this, window.method_4486(), window.method_4502());
		}
	}

	/** Paused while a screen that pauses the game is open. */
	public boolean method_1493() {
		return field_1755 != null && field_1755.method_25421();
	}

	public class_3300 method_1478() {
		return resources;
	}
}
