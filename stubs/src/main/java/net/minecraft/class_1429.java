package net.minecraft;

/** Stand-in for Minecraft's animal (class_1429): a passive mob. */
public class class_1429 extends class_1308 {
	public class_1429() {
		super(0.9f, 1.4f);
	}
}
