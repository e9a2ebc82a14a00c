package net.minecraft;

/** Stand-in for Minecraft's equipment slot (class_1304). */
public enum class_1304 {
	MAINHAND, OFFHAND, field_6166, field_6172, field_6174, field_6169
}
