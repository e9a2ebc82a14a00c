package net.minecraft;

/** Stand-in for Minecraft's window (class_1041): a native handle, its pixel size and the GUI scale. */
public class class_1041 {
	private final long handle;
	private final int width;
	private final int height;
	private final int scale;

	public class_1041(long handle, int width, int height, int scale) {
		this.handle = handle;
		this.width = width;
		this.height = height;
		this.scale = scale;
	}

	public int method_4486() {
		return (int) Math.ceil(width / (double) scale);
	}

	public int method_4502() {
		return (int) Math.ceil(height / (double) scale);
	}

	public int method_4480() {
		return width;
	}

	public int method_4507() {
		return height;
	}

	public long method_4490() {
		return handle;
	}
}
