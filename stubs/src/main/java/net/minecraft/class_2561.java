package net.minecraft;

/** Stand-in for Minecraft's text (class_2561): literal or translatable content with a style. */
public interface class_2561 {
	static class_5250 method_43470(String literal) {
		return new class_5250(literal, null, new Object[0]);
	}

	static class_5250 method_43471(String key) {
		return new class_5250(null, key, new Object[0]);
	}

	static class_5250 method_43469(String key, Object... args) {
		return new class_5250(null, key, args);
	}

	static class_5250 method_43473() {
		return method_43470("");
	}

	class_5250 method_27661();

	/** The text as shown: translations resolved through the loaded language. */
	String getString();
}
