package net.minecraft;

/** Stand-in for Minecraft's options (class_315): the hidden-HUD flag. */
public class class_315 {
	public boolean field_1842;
}
