package net.minecraft;

/** Stand-in for Minecraft's crossbow (class_1764): charged when it holds a loaded projectile. */
public class class_1764 extends class_1792 {
	public class_1764() {
		super("crossbow", 465);
	}

	public static boolean method_7781(class_1799 stack) {
		return Boolean.TRUE.equals(stack.method_58694(class_9334.CHARGED));
	}
}
