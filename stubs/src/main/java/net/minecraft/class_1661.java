/*
 * Only the 36 main slots, so size gives 36, unlike the game's player inventory, which also counts
 * armour and offhand slots.
 */
package net.minecraft;

/** Stand-in for Minecraft's player inventory (class_1661): 36 slots. */
public class class_1661 {
	private final class_2371<class_1799> slots = class_2371.method_10213(36, class_1799.field_8037);

	public int method_5439() {
		return slots.size();
	}

	public class_1799 method_5438(int i) {
		return slots.get(i);
	}

	public void setStack(int i, class_1799 stack) {
		slots.set(i, stack);
	}
}
