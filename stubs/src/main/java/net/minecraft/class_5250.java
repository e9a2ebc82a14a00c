package net.minecraft;

/** Stand-in for Minecraft's mutable text (class_5250). */
public final class class_5250 implements class_2561 {
	private final String literal;
	private final String key;
	private final Object[] args;
	private class_2583 style = class_2583.field_24360;

	class_5250(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	@Override
	public class_5250 method_27661() {
		class_5250 copy = new class_5250(literal, key, args);
		copy.style = style;
		return copy;
	}

	public class_5250 method_27696(class_2583 fill) {
		style = fill.withParent(style);
		return this;
	}

	/**
	 * No appended siblings are kept here, so the result is this one text alone.
	 */
	@Override
	public String getString() {
		if (literal != null) {
			return literal;
		}
		Object[] shown = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			shown[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
		}
		return class_1074.method_4662(key, shown);
	}

	@Override
	public String toString() {
		return getString();
	}
}
