/*
 * Shared item stacks, one per warning kind, that warning chips draw as icons in place of image
 * files. Each stack is built once when the class loads and is shared by every user, so changing
 * one stack changes it wherever it is drawn. The private constructor prevents instances.
 */
package ru.lanbefen.combathud.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

/**
 * Stack-rendered icons for warning chips (no PNG resources required).
 */
@Environment(EnvType.CLIENT)
public final class WarningIcons {
	public static final class_1799 AIM = new class_1799(class_1802.field_8102);
	public static final class_1799 TNT = new class_1799(class_1802.field_8626);
	public static final class_1799 GHAST = new class_1799(class_1802.field_8814);
	public static final class_1799 POTION = new class_1799(class_1802.field_8436);
	public static final class_1799 LOW_AIR = new class_1799(class_1802.field_8323);
	public static final class_1799 ENDERMAN = new class_1799(class_1802.field_8634);
	public static final class_1799 CREEPER = new class_1799(class_1802.field_8503);
	public static final class_1799 ARMOR_LOW = new class_1799(class_1802.field_8577);
	public static final class_1799 DRAGON_BREATH = new class_1799(class_1802.field_8613);

	private WarningIcons() {
	}
}
