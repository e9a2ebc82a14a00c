package net.minecraft;

/** Stand-in for Minecraft's 3D vector (class_243): plain vector maths. */
public record class_243(double x, double y, double z) {
	public class_243 add(double dx, double dy, double dz) {
		return new class_243(x + dx, y + dy, z + dz);
	}

	public class_243 method_1020(class_243 o) {
		return new class_243(x - o.x, y - o.y, z - o.z);
	}

	public class_243 method_1029() {
		double len = Math.sqrt(method_1027());
		return len < 1.0E-5 ? new class_243(0, 0, 0) : new class_243(x / len, y / len, z / len);
	}

	public double method_1026(class_243 o) {
		return x * o.x + y * o.y + z * o.z;
	}

	public double method_1027() {
		return x * x + y * y + z * z;
	}

	public double method_1025(class_243 o) {
		return method_1020(o).method_1027();
	}
}
