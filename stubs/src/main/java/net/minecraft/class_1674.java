package net.minecraft;

/** Stand-in for Minecraft's large fireball (class_1674). */
public class class_1674 extends class_1676 {
	public class_1674() {
		super(1f);
	}
}
