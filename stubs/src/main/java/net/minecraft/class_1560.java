package net.minecraft;

/** Stand-in for Minecraft's enderman (class_1560): anger at a player and its two anger flags. */
public class class_1560 extends class_1308 implements class_1569, class_5354 {
	private class_10583 anger;
	private boolean angryFlag;
	private boolean provoked;

	public class_1560() {
		super(0.6f, 2.9f);
	}

	/** Looked at by the player: angry at them, targeting them, both flags set. */
	public void provokeBy(class_1657 player) {
		anger = new class_10583(player.method_5667());
		setTarget(player);
		angryFlag = true;
		provoked = true;
	}

	public void calmDown() {
		anger = null;
		setTarget(null);
		angryFlag = false;
		provoked = false;
	}

	@Override
	public boolean method_29511() {
		return anger != null;
	}

	@Override
	public class_10583 method_29508() {
		return anger;
	}

	public boolean method_7028() {
		return angryFlag;
	}

	public boolean method_22330() {
		return provoked;
	}
}
