package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/** Stand-in for Cloth Config's list entries: a label, a value being edited, its default, range and save consumer. */
public final class ConfigEntry<T> {
	public enum Kind {
		TOGGLE, INT, DOUBLE, COLOR, ENUM, TEXT
	}

	public final Kind kind;
	public final class_2561 label;
	private final Class<?> enumType;
	private T value;
	T defaultValue;
	Number min;
	Number max;
	class_2561[] tooltip = new class_2561[0];
	Consumer<T> saveConsumer;
	Function<Enum, class_2561> nameProvider;

	ConfigEntry(Kind kind, class_2561 label, T value, Class<?> enumType) {
		this.kind = kind;
		this.label = label;
		this.value = value;
		this.enumType = enumType;
	}

	public T value() {
		return value;
	}

	public class_2561[] tooltip() {
		return tooltip;
	}

	/** The value as the screen shows it; enums through the name provider, else by constant name. */
	public String shown() {
		return switch (kind) {
			case TEXT -> "";
			case TOGGLE -> Boolean.TRUE.equals(value) ? "Yes" : "No";
			case COLOR -> String.format("#%08X", (Integer) value);
			case ENUM -> nameProvider != null ? nameProvider.apply((Enum) value).getString() : ((Enum<?>) value).name();
			default -> String.valueOf(value);
		};
	}

	/**
	 * Takes typed input as the field would. Input that does not parse, names no constant, or lies
	 * outside min/max is refused: the value stays and false is returned.
	 */
	@SuppressWarnings("unchecked")
	public boolean setInput(String text) {
		Object parsed;
		try {
			parsed = switch (kind) {
				case TOGGLE -> Boolean.parseBoolean(text);
				case INT -> Integer.parseInt(text.trim());
				case DOUBLE -> Double.parseDouble(text.trim());
				case COLOR -> (int) Long.parseLong(text.trim().replace("#", ""), 16);
				case ENUM -> enumConstant(text.trim());
				case TEXT -> null;
			};
		} catch (IllegalArgumentException e) {
			return false;
		}
		if (parsed == null && kind != Kind.TEXT || parsed instanceof Number n && !inRange(n)) {
			return false;
		}
		value = (T) parsed;
		return true;
	}

	private boolean inRange(Number n) {
		return (min == null || n.doubleValue() >= min.doubleValue()) && (max == null || n.doubleValue() <= max.doubleValue());
	}

	private Object enumConstant(String name) {
		for (Object c : enumType.getEnumConstants()) {
			if (((Enum<?>) c).name().equals(name)) {
				return c;
			}
		}
		return null;
	}

	/** A click on a toggle flips it; on an enum selector it moves to the next constant. */
	@SuppressWarnings("unchecked")
	public void click() {
		if (kind == Kind.TOGGLE) {
			value = (T) (Boolean) !Boolean.TRUE.equals(value);
		} else if (kind == Kind.ENUM) {
			Object[] all = enumType.getEnumConstants();
			value = (T) all[(((Enum<?>) value).ordinal() + 1) % all.length];
		}
	}

	public void save() {
		if (saveConsumer != null) {
			saveConsumer.accept(value);
		}
	}
}
