package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/** Stand-in for Cloth Config's field builders, one class for every kind. */
public final class FieldBuilder<T> {
	private final ConfigEntry<T> entry;

	FieldBuilder(ConfigEntry.Kind kind, class_2561 label, T value, Class<?> enumType) {
		entry = new ConfigEntry<>(kind, label, value, enumType);
	}

	public FieldBuilder<T> setDefaultValue(T value) {
		entry.defaultValue = value;
		return this;
	}

	public FieldBuilder<T> setMin(T min) {
		entry.min = (Number) min;
		return this;
	}

	public FieldBuilder<T> setMax(T max) {
		entry.max = (Number) max;
		return this;
	}

	public FieldBuilder<T> setTooltip(class_2561... tooltip) {
		entry.tooltip = tooltip;
		return this;
	}

	public FieldBuilder<T> setSaveConsumer(Consumer<T> consumer) {
		entry.saveConsumer = consumer;
		return this;
	}

	public FieldBuilder<T> setEnumNameProvider(Function<Enum, class_2561> provider) {
		entry.nameProvider = provider;
		return this;
	}

	/**
	 * Returns the one entry made at construction, so later setters still change it; Cloth Config
	 * builds a new entry each call.
	 */
	public ConfigEntry<T> build() {
		return entry;
	}
}
