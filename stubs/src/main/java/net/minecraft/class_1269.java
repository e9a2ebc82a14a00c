package net.minecraft;

/** Stand-in for Minecraft's action result (class_1269): PASS lets the next handler run. */
public enum class_1269 {
	field_5811
}
