/*
 * Only these few items exist here, each built once with its id and max damage; the game's registry
 * holds every item.
 */
package net.minecraft;

/** Stand-in for Minecraft's item registry (class_1802): the items the mod names, and a few to build scenes with. */
public final class class_1802 {
	public static final class_1792 AIR = new class_1792("air", 0);
	public static final class_1792 field_8102 = new class_1792("bow", 384);
	public static final class_1792 field_8399 = new class_1764();
	public static final class_1792 field_8255 = new class_1792("shield", 336);
	public static final class_1792 field_8626 = new class_1792("tnt", 0);
	public static final class_1792 field_8814 = new class_1792("fire_charge", 0);
	public static final class_1792 field_8436 = new class_1792("splash_potion", 0);
	public static final class_1792 field_8323 = new class_1792("low_air_icon", 0);
	public static final class_1792 field_8634 = new class_1792("ender_pearl", 0);
	public static final class_1792 field_8503 = new class_1792("creeper_icon", 0);
	public static final class_1792 field_8577 = new class_1792("armor_low_icon", 0);
	public static final class_1792 field_8613 = new class_1792("dragon_breath", 0);
	public static final class_1792 IRON_HELMET = new class_1792("iron_helmet", 165);
	public static final class_1792 IRON_CHESTPLATE = new class_1792("iron_chestplate", 240);
	public static final class_1792 IRON_LEGGINGS = new class_1792("iron_leggings", 225);
	public static final class_1792 IRON_BOOTS = new class_1792("iron_boots", 195);
	public static final class_1792 IRON_SWORD = new class_1792("iron_sword", 250);
	public static final class_1792 ARROW = new class_1792("arrow", 0);
	public static final class_1792 SHULKER_BOX = new class_1747("shulker_box", new class_2480());

	private class_1802() {
	}
}
