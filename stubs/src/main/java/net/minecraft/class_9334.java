package net.minecraft;

/** Stand-in for Minecraft's data component types (class_9334). */
public final class class_9334 {
	public static final class_9331<class_9288> field_49622 = new class_9331<>("container");
	public static final class_9331<Boolean> CHARGED = new class_9331<>("charged_projectiles");

	private class_9334() {
	}
}
