package net.minecraft;

/** Stand-in for Minecraft's font (class_327): every character is 6 pixels wide. */
public class class_327 {
	public int method_27525(class_2561 text) {
		return method_1727(text.getString());
	}

	public int method_1727(String s) {
		return s.length() * 6;
	}
}
