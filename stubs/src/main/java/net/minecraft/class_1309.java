package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for Minecraft's living entity (class_1309): health, hurt time, equipment, item use, attacker. */
public class class_1309 extends class_1297 {
	private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	private float health = 20f;
	private boolean usingItem;
	private class_1309 attacker;
	private boolean baby;
	/** Counts down from 10 after a hit. */
	public int field_6235;

	public class_1309(float width, float height) {
		super(width, height);
	}

	public void setHealth(float health) {
		this.health = health;
	}

	/** Takes damage from the attacker (may be null): health drops and the hurt time restarts. */
	public void damage(float amount, class_1309 attacker) {
		health = Math.max(0f, health - amount);
		field_6235 = 10;
		this.attacker = attacker;
	}

	public void equip(class_1304 slot, class_1799 stack) {
		equipment.put(slot, stack);
	}

	/** Starts using the stack in the main hand (drawing a bow); null stops. */
	public void setUsing(class_1799 stack) {
		if (stack != null) {
			equip(class_1304.MAINHAND, stack);
		}
		usingItem = stack != null;
	}

	public void setBaby(boolean baby) {
		this.baby = baby;
	}

	public float method_6032() {
		return health;
	}

	public boolean method_29504() {
		return health <= 0f;
	}

	@Override
	public boolean method_5805() {
		return super.method_5805() && health > 0f;
	}

	public class_1799 method_6030() {
		return usingItem ? method_6047() : class_1799.field_8037;
	}

	public boolean method_6115() {
		return usingItem;
	}

	public class_1799 method_6047() {
		return method_6118(class_1304.MAINHAND);
	}

	public class_1799 method_6079() {
		return method_6118(class_1304.OFFHAND);
	}

	public class_1799 method_6118(class_1304 slot) {
		return equipment.getOrDefault(slot, class_1799.field_8037);
	}

	public class_1309 method_6065() {
		return attacker;
	}

	public boolean method_6109() {
		return baby;
	}
}
