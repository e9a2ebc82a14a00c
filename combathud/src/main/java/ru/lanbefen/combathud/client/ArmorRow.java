/*
 * Slot with its default fractional screen anchor, built by appendArmorIcons.
 */
package ru.lanbefen.combathud.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;

@Environment(EnvType.CLIENT)
record ArmorRow(class_1304 equipSlot, float ax, float ay) {
}
