package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's key binding (class_304): presses of its key are counted until consumed. */
public class class_304 {
	private static final List<class_304> ALL = new ArrayList<>();

	/** Stand-in for the key binding category (class_304.class_11900). */
	public record class_11900(class_2960 id) {
		public static class_11900 method_74698(class_2960 id) {
			return new class_11900(id);
		}
	}

	private final String name;
	private final int code;
	private final class_11900 category;
	private int timesPressed;

	public class_304(String name, class_3675.class_307 type, int code, class_11900 category) {
		this.name = name;
		this.code = code;
		this.category = category;
		ALL.add(this);
	}

	/** A key went down: every binding on that key counts one press. */
	public static void onKeyPressed(int code) {
		for (class_304 k : ALL) {
			if (k.code == code) {
				k.timesPressed++;
			}
		}
	}

	public boolean method_1436() {
		if (timesPressed == 0) {
			return false;
		}
		timesPressed--;
		return true;
	}

	public String name() {
		return name;
	}

	public class_11900 category() {
		return category;
	}
}
