/*
 * Holds one fixed item stack per warning kind. Each stack is created once when the class loads and
 * is referenced by name wherever a warning icon is drawn. The class has a private constructor and
 * only static fields.
 */
package ru.lanbefen.combathud.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

@Environment(EnvType.CLIENT)
public final class WarningIcons {
	public static final class_1799 AIM = new class_1799(class_1802.field_8102);
	public static final class_1799 TNT = new class_1799(class_1802.field_8626);
	public static final class_1799 GHAST = new class_1799(class_1802.field_8814);
	public static final class_1799 POTION = new class_1799(class_1802.field_8436);
	public static final class_1799 LOW_AIR = new class_1799(class_1802.field_8323);
	public static final class_1799 ENDERMAN = new class_1799(class_1802.field_8634);

	private WarningIcons() {}
}
