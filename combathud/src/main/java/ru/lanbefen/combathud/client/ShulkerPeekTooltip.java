/*
 * Decides whether a Shift-held preview should appear for a stack, and builds that preview from the
 * stack's stored contents. shouldShow needs Shift held, an item that is a class_1747 whose block
 * is a class_2480, and at least one non-empty slot; toTooltip unpacks the same 27 slots into a
 * ShulkerContentsTooltip. register does nothing.
 */
package ru.lanbefen.combathud.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_310;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

/**
 * Parses shulker box contents when holding Shift over a shulker in the GUI.
 */
@Environment(EnvType.CLIENT)
public final class ShulkerPeekTooltip {
	private ShulkerPeekTooltip() {}

	public static void register() {
	}

	public static boolean shouldShow(class_1799 stack) {
		if (!shiftDown()) {
			return false;
		}
		if (!isShulkerBox(stack)) {
			return false;
		}
		class_9288 contents = stack.method_58694(class_9334.field_49622);
		if (contents == null) {
			return false;
		}
		// Contents are copied into a fresh 27-slot list pre-filled with the empty stack, so slots
		// the component does not fill read as empty, and a component holding no items gives false.
		class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
		contents.method_57492(items);
		for (class_1799 item : items) {
			if (!item.method_7960()) {
				return true;
			}
		}
		return false;
	}

	public static ShulkerContentsTooltip toTooltip(class_1799 stack) {
		class_9288 contents = stack.method_58694(class_9334.field_49622);
		if (contents == null) {
			// Returns null when the component is absent, so callers must handle null; Shift and
			// the item type are not checked again here.
			return null;
		}
		class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
		contents.method_57492(items);
		return new ShulkerContentsTooltip(items);
	}

	private static boolean isShulkerBox(class_1799 stack) {
		return stack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480;
	}

	private static boolean shiftDown() {
		class_310 client = class_310.method_1551();
		// Without a window there is no handle for GLFW to poll, so Shift counts as not held.
		if (client.method_22683() == null) {
			return false;
		}
		long window = client.method_22683().method_4490();
		return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
				|| GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
	}
}
