package net.minecraft;

/** Stand-in for Minecraft's item (class_1792): an id and its max damage (0: not damageable). */
public class class_1792 {
	private final String id;
	private final int maxDamage;

	public class_1792(String id, int maxDamage) {
		this.id = id;
		this.maxDamage = maxDamage;
	}

	public int maxDamage() {
		return maxDamage;
	}

	@Override
	public String toString() {
		return id;
	}
}
