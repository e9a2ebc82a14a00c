package net.minecraft;

/** Stand-in for Minecraft's dragon fireball (class_1670). */
public class class_1670 extends class_1676 {
	public class_1670() {
		super(1f);
	}
}
