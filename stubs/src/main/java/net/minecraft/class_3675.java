package net.minecraft;

/** Stand-in for Minecraft's input util (class_3675): the input types. */
public final class class_3675 {
	private class_3675() {
	}

	public enum class_307 {
		field_1668
	}
}
