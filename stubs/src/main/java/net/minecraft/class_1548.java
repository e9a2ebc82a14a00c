package net.minecraft;

/** Stand-in for Minecraft's creeper (class_1548). */
public class class_1548 extends class_1308 implements class_1569 {
	public class_1548() {
		super(0.6f, 1.7f);
	}
}
