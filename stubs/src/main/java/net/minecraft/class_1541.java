package net.minecraft;

/** Stand-in for Minecraft's primed TNT (class_1541): counts its fuse down each world tick. */
public class class_1541 extends class_1297 {
	private int fuse;

	public class_1541(int fuse) {
		super(0.98f, 0.98f);
		this.fuse = fuse;
	}

	public int method_6969() {
		return fuse;
	}

	void tick() {
		fuse--;
	}
}
