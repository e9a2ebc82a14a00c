package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.api.ConfigEntry.Kind;
import net.minecraft.class_2561;

/** Stand-in for Cloth Config's entry builder: starts each kind of field the settings screen uses. */
public final class ConfigEntryBuilder {
	/**
	 * Cloth Config makes this an interface obtained from create(), with a builder type per kind;
	 * here one FieldBuilder serves all.
	 */
	public FieldBuilder<Boolean> startBooleanToggle(class_2561 label, boolean value) {
		return new FieldBuilder<>(Kind.TOGGLE, label, value, null);
	}

	public FieldBuilder<Integer> startIntField(class_2561 label, int value) {
		return new FieldBuilder<>(Kind.INT, label, value, null);
	}

	public FieldBuilder<Double> startDoubleField(class_2561 label, double value) {
		return new FieldBuilder<>(Kind.DOUBLE, label, value, null);
	}

	public FieldBuilder<Integer> startAlphaColorField(class_2561 label, int argb) {
		return new FieldBuilder<>(Kind.COLOR, label, argb, null);
	}

	public <T extends Enum<?>> FieldBuilder<T> startEnumSelector(class_2561 label, Class<T> type, T value) {
		return new FieldBuilder<>(Kind.ENUM, label, value, type);
	}

	public FieldBuilder<Void> startTextDescription(class_2561 text) {
		return new FieldBuilder<>(Kind.TEXT, text, null, null);
	}
}
