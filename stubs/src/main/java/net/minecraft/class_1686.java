package net.minecraft;

/** Stand-in for Minecraft's thrown potion (class_1686). */
public class class_1686 extends class_1676 {
	public class_1686() {
		super(0.25f);
	}
}
