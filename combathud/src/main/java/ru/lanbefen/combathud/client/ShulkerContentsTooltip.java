/*
 * Record that holds a class_2371 of class_1799 values so they can be passed where a class_5632 is
 * expected; it adds no behavior of its own.
 */
package ru.lanbefen.combathud.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_5632;

@Environment(EnvType.CLIENT)
public record ShulkerContentsTooltip(class_2371<class_1799> slots) implements class_5632 {
}
