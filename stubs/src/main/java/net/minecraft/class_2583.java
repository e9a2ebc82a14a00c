package net.minecraft;

/** Stand-in for Minecraft's text style (class_2583): bold, italic and colour; null means unset. */
public record class_2583(Boolean bold, Boolean italic, Integer color) {
	public static final class_2583 field_24360 = new class_2583(null, null, null);

	public class_2583 method_10982(Boolean b) {
		return new class_2583(b, italic, color);
	}

	public class_2583 method_10978(Boolean i) {
		return new class_2583(bold, i, color);
	}

	public class_2583 method_36139(int rgb) {
		return new class_2583(bold, italic, rgb);
	}

	/** What this style leaves unset is taken from the parent. */
	public class_2583 withParent(class_2583 parent) {
		return new class_2583(bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
				color != null ? color : parent.color);
	}
}
