/*
 * Adds a listing of a shulker box's contents to its item tooltip while either Shift key is held.
 * register hooks append into Fabric's tooltip event. append returns early unless Shift is down,
 * the item is a block item whose block is a shulker box, and the container component yields at
 * least one stack. It then adds a header line and one indented line per stack, appending " xN"
 * when the count is above one.
 */
package ru.lanbefen.combathud.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class ShulkerPeekTooltip {
	private ShulkerPeekTooltip() {}

	public static void register() {
		ItemTooltipCallback.EVENT.register(ShulkerPeekTooltip::append);
	}

	private static boolean isShulkerBox(class_1799 stack) {
		// The box is recognised by the block the item places, not by the item itself.
		return stack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480;
	}

	private static void append(class_1799 stack, class_1792.class_9635 tooltipContext, class_1836 tooltipFlag, List<class_2561> lines) {
		if (!shiftDown()) {
			return;
		}
		if (!isShulkerBox(stack)) {
			return;
		}
		class_9288 contents = stack.method_58694(class_9334.field_49622);
		// A box with no component, or with only empty slots, gets no header at all.
		if (contents == null || contents.method_59712().findAny().isEmpty()) {
			return;
		}
		lines.add(class_2561.method_43471("combathud.tooltip.shulker_shift_header"));
		for (class_1799 inner : contents.method_59715()) {
			class_5250 line = class_2561.method_43470("  ").method_10852(inner.method_7964());
			if (inner.method_7947() > 1) {
				line.method_10852(class_2561.method_43470(" x" + inner.method_7947()));
			}
			lines.add(line);
		}
	}

	private static boolean shiftDown() {
		class_310 mc = class_310.method_1551();
		// Without a window there are no keys to poll, so Shift counts as not held.
		if (mc.method_22683() == null) {
			return false;
		}
		long h = mc.method_22683().method_4490();
		return GLFW.glfwGetKey(h, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
			|| GLFW.glfwGetKey(h, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
	}
}
