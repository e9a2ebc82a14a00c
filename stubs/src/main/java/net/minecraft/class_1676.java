package net.minecraft;

/** Stand-in for Minecraft's projectile (class_1676): an entity with an owner. */
public class class_1676 extends class_1297 {
	private class_1297 owner;

	public class_1676(float size) {
		super(size, size);
	}

	public void setOwner(class_1297 owner) {
		this.owner = owner;
	}

	public class_1297 method_24921() {
		return owner;
	}
}
