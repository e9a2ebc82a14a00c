package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/** Stand-in for Minecraft's item stack (class_1799): item, count, damage and components. */
public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(class_1802.AIR, 0);

	private final class_1792 item;
	/**
	 * The count is fixed when the stack is built, unlike the game's item stack, whose count can be
	 * changed.
	 */
	private final int count;
	private int damage;
	private final Map<class_9331<?>, Object> components = new HashMap<>();

	public class_1799(class_1792 item) {
		this(item, 1);
	}

	public class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	public <T> class_1799 set(class_9331<T> type, T value) {
		components.put(type, value);
		return this;
	}

	public class_1799 setDamage(int damage) {
		this.damage = damage;
		return this;
	}

	public boolean method_7960() {
		return item == class_1802.AIR || count <= 0;
	}

	public class_1799 method_7972() {
		if (method_7960()) {
			return field_8037;
		}
		class_1799 copy = new class_1799(item, count).setDamage(damage);
		copy.components.putAll(components);
		return copy;
	}

	public class_1792 method_7909() {
		return method_7960() ? class_1802.AIR : item;
	}

	public boolean method_31574(class_1792 other) {
		return method_7909() == other;
	}

	public boolean method_7963() {
		return !method_7960() && item.maxDamage() > 0;
	}

	public int method_7936() {
		return item.maxDamage();
	}

	public int method_7919() {
		return damage;
	}

	public static boolean method_31577(class_1799 a, class_1799 b) {
		return a.method_7909() == b.method_7909() && Objects.equals(a.components, b.components);
	}

	@SuppressWarnings("unchecked")
	public <T> T method_58694(class_9331<T> type) {
		return (T) components.get(type);
	}

	/** Items of this stand-in carry no tooltip data of their own. */
	public Optional<class_5632> method_32347() {
		return Optional.empty();
	}

	@Override
	public String toString() {
		return method_7960() ? "empty" : count + " " + item + (method_7963() ? " (" + (item.maxDamage() - damage) + "/" + item.maxDamage() + ")" : "");
	}
}
