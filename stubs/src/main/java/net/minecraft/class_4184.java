package net.minecraft;

/** Stand-in for Minecraft's camera (class_4184): follows an entity's yaw and pitch on update. */
public class class_4184 {
	private float field_18718;
	private float field_18717;

	public void method_19321(class_1297 focused, float tickDelta) {
		field_18718 = focused.yaw;
		field_18717 = focused.pitch;
	}

	public float getYaw() {
		return field_18718;
	}

	public float getPitch() {
		return field_18717;
	}

	public void setRotation(float yaw, float pitch) {
		field_18718 = yaw;
		field_18717 = pitch;
	}
}
