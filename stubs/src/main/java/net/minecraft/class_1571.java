package net.minecraft;

/** Stand-in for Minecraft's ghast (class_1571). */
public class class_1571 extends class_1308 implements class_1569 {
	public class_1571() {
		super(4f, 4f);
	}
}
