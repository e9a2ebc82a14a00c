package net.minecraft;

/** Stand-in for Minecraft's mouse (class_312): the cursor in window pixels. */
public class class_312 {
	private double x;
	private double y;

	public void onCursorPos(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double method_1603() {
		return x;
	}

	public double method_1604() {
		return y;
	}
}
