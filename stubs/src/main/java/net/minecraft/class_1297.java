package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's entity (class_1297): position, look, velocity, box, air, world. */
public class class_1297 {
	private final UUID uuid = UUID.randomUUID();
	private final float width;
	private final float height;
	class_1937 world;
	private class_243 pos = new class_243(0, 0, 0);
	private class_243 velocity = new class_243(0, 0, 0);
	/** Degrees, as in the game: yaw 0 looks to +Z, pitch 90 looks down. */
	public float yaw;
	public float pitch;
	private boolean removed;
	private boolean underWater;
	private int air = 300;

	public class_1297(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public class_1297 setPosition(double x, double y, double z) {
		pos = new class_243(x, y, z);
		return this;
	}

	public class_1297 setVelocity(double x, double y, double z) {
		velocity = new class_243(x, y, z);
		return this;
	}

	/** Turns yaw and pitch so that the eyes look at the point. */
	public class_1297 lookAt(class_243 target) {
		class_243 d = target.method_1020(method_33571());
		yaw = (float) Math.toDegrees(Math.atan2(-d.x(), d.z()));
		pitch = (float) Math.toDegrees(-Math.atan2(d.y(), Math.sqrt(d.x() * d.x() + d.z() * d.z())));
		return this;
	}

	public void remove() {
		removed = true;
	}

	public void setUnderWater(boolean underWater, int air) {
		this.underWater = underWater;
		this.air = air;
	}

	public class_238 method_5829() {
		return new class_238(pos.x() - width / 2, pos.y(), pos.z() - width / 2, pos.x() + width / 2, pos.y() + height, pos.z() + width / 2);
	}

	public boolean method_5805() {
		return !removed;
	}

	/**
	 * Eyes sit at 0.9 of the height for every entity here; the game sets eye height per entity
	 * type, 0.85 of the height by default.
	 */
	public class_243 method_33571() {
		return pos.add(0, height * 0.9, 0);
	}

	/**
	 * tickDelta is ignored here; the game uses it to blend the previous and current rotation.
	 */
	public class_243 method_5828(float tickDelta) {
		double p = Math.toRadians(pitch);
		double y = Math.toRadians(-yaw);
		return new class_243(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
	}

	public class_243 method_18798() {
		return velocity;
	}

	public class_243 method_73189() {
		return pos;
	}

	public double method_5858(class_1297 other) {
		return pos.method_1025(other.pos);
	}

	public UUID method_5667() {
		return uuid;
	}

	public class_1937 method_73183() {
		return world;
	}

	public boolean method_5869() {
		return underWater;
	}

	public int method_5669() {
		return air;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + String.format("@(%.1f, %.1f, %.1f)", pos.x(), pos.y(), pos.z());
	}
}
