package net.minecraft;

/** Stand-in for Minecraft's angerable (class_5354). */
public interface class_5354 {
	boolean method_29511();

	class_10583 method_29508();

	class_1309 method_5968();
}
