package net.minecraft;

/** Stand-in for Minecraft's mob (class_1308): a living entity with a target. */
public class class_1308 extends class_1309 {
	private class_1309 target;

	public class_1308(float width, float height) {
		super(width, height);
	}

	public void setTarget(class_1309 target) {
		this.target = target;
	}

	public class_1309 method_5968() {
		return target;
	}
}
