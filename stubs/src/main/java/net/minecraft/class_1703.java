package net.minecraft;

/** Stand-in for Minecraft's open menu (class_1703): the stack on the cursor. */
public class class_1703 {
	private class_1799 cursor = class_1799.field_8037;

	public class_1799 method_34255() {
		return cursor;
	}

	public void setCursorStack(class_1799 cursor) {
		this.cursor = cursor;
	}
}
