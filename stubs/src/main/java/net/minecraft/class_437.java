package net.minecraft;

/** Stand-in for Minecraft's screen (class_437): gets the client and its size when shown. */
public abstract class class_437 {
	protected final class_2561 title;
	public int field_22789;
	public int field_22790;
	protected class_310 field_22787;

	protected class_437(class_2561 title) {
		this.title = title;
	}

	/**
	 * Only the client and size are stored here; the game's screen also clears and rebuilds its
	 * widgets at this point.
	 */
	public void init(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22789 = width;
		this.field_22790 = height;
	}

	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		method_25420(graphics, mouseX, mouseY, delta);
	}

	public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
		graphics.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
	}

	/**
	 * Always false here, unlike the game's screen, which passes the click on to its child widgets.
	 */
	public boolean method_25402(class_11909 click, boolean doubleClick) {
		return false;
	}

	public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
		return false;
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	public boolean method_25421() {
		return true;
	}
}
