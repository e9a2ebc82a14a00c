package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** Stand-in for Minecraft's draw context (class_332): records what is drawn, in screen pixels after the matrix. */
public class class_332 {
	/** One drawn thing: kind fill, text, item or overlay; the box it covers; its colour; what it shows. */
	public record Drawn(String kind, float x1, float y1, float x2, float y2, int argb, String what) {
		@Override
		public String toString() {
			return String.format("%-7s (%.1f, %.1f)-(%.1f, %.1f) #%08X %s", kind, x1, y1, x2, y2, argb, what);
		}
	}

	private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
	public final List<Drawn> drawn = new ArrayList<>();

	public Matrix3x2fStack method_51448() {
		return matrices;
	}

	private void record(String kind, float x1, float y1, float x2, float y2, int argb, String what) {
		Vector2f a = matrices.transformPosition(x1, y1, new Vector2f());
		Vector2f b = matrices.transformPosition(x2, y2, new Vector2f());
		drawn.add(new Drawn(kind, a.x, a.y, b.x, b.y, argb, what));
	}

	public void method_25294(int x1, int y1, int x2, int y2, int argb) {
		record("fill", x1, y1, x2, y2, argb, "");
	}

	public void method_51439(class_327 font, class_2561 text, int x, int y, int argb, boolean shadow) {
		record("text", x, y, x + font.method_27525(text), y + 9, argb, text.getString());
	}

	public void method_51427(class_1799 stack, int x, int y) {
		record("item", x, y, x + 16, y + 16, 0xFFFFFFFF, stack.toString());
	}

	/** The game's slot overlay: the durability bar of a damaged stack. */
	public void method_51431(class_327 font, class_1799 stack, int x, int y) {
		if (stack.method_7963() && stack.method_7919() > 0) {
			record("overlay", x + 2, y + 13, x + 15, y + 15, 0xFF00FF00,
					"durability " + (stack.method_7936() - stack.method_7919()) + "/" + stack.method_7936());
		}
	}
}
