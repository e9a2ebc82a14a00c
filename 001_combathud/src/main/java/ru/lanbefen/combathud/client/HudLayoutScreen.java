/*
 * Full-screen editor for dragging HUD element positions with the mouse. Each frame it rebuilds
 * eight handles from the live config, converting stored anchors to screen pixels, and draws each
 * handle as a coloured square. A left click picks the nearest handle into the drag field, and drag
 * events write the new cursor position back into that element's config fields. Seven handles are
 * stored as fractions of screen size; the status-effects handle is stored as pixel offsets from a
 * fixed corner point. The config is saved when render sees the button released after a drag, and
 * again when the screen closes.
 */
package ru.lanbefen.combathud.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;

@Environment(EnvType.CLIENT)
public final class HudLayoutScreen extends class_437 {
	/**
	 * NONE means no handle is held; each other value names the config fields that a drag rewrites.
	 */
	private enum DragMode {
		NONE,
		WARN,
		ARM_HELM,
		ARM_CHEST,
		ARM_LEGS,
		ARM_FEET,
		HELD,
		TARGET,
		STATUS_FX,
	}

	/**
	 * x and y are screen pixels, not fractions; rgb is the handle's fill colour.
	 */
	private record Handle(float x, float y, DragMode mode, int rgb) {}

	private final class_437 parent;
	/**
	 * Set by a click and cleared by render once the left button is no longer pressed.
	 */
	private DragMode drag = DragMode.NONE;

	public HudLayoutScreen(class_437 parent) {
		super(class_2561.method_43473());
		this.parent = parent;
	}

	/**
	 * Unset anchors use the same defaults the handles are drawn with, so a fresh config still
	 * shows every handle; for example, on a 480-wide screen the warning handle sits at x 240.
	 */
	private Handle[] handles(CombatHudConfig c) {
		float warnX = (c.warnHudAnchorX != null ? c.warnHudAnchorX : 0.5f) * this.field_22789;
		float warnY = (c.warnHudAnchorY != null ? c.warnHudAnchorY : 0.04f) * this.field_22790;
		float helmX = (c.armorHelmAnchorX != null ? c.armorHelmAnchorX : 0.02f) * this.field_22789;
		float helmY = (c.armorHelmAnchorY != null ? c.armorHelmAnchorY : 0.08f) * this.field_22790;
		float chestX = (c.armorChestAnchorX != null ? c.armorChestAnchorX : 0.02f) * this.field_22789;
		float chestY = (c.armorChestAnchorY != null ? c.armorChestAnchorY : 0.108f) * this.field_22790;
		float legsX = (c.armorLegsAnchorX != null ? c.armorLegsAnchorX : 0.02f) * this.field_22789;
		float legsY = (c.armorLegsAnchorY != null ? c.armorLegsAnchorY : 0.136f) * this.field_22790;
		float feetX = (c.armorFeetAnchorX != null ? c.armorFeetAnchorX : 0.02f) * this.field_22789;
		float feetY = (c.armorFeetAnchorY != null ? c.armorFeetAnchorY : 0.164f) * this.field_22790;
		float heldX = (c.heldAnchorX != null ? c.heldAnchorX : 0.02f) * this.field_22789;
		float heldY = (c.heldAnchorY != null ? c.heldAnchorY : 0.118f) * this.field_22790;
		float targetX = (c.targetAnchorX != null ? c.targetAnchorX : 0.02f) * this.field_22789;
		float targetY = (c.targetAnchorY != null ? c.targetAnchorY : 0.152f) * this.field_22790;
		// The status-effects handle is placed at (width - 25, 7) plus the stored pixel offsets,
		// matching the inverse math in the drag handler.
		int ox = c.statusEffectsHudOffsetX != null ? c.statusEffectsHudOffsetX : 0;
		int oy = c.statusEffectsHudOffsetY != null ? c.statusEffectsHudOffsetY : 0;
		float statusX = this.field_22789 - 25f + ox;
		float statusY = 7f + oy;
		return new Handle[] {
			new Handle(warnX, warnY, DragMode.WARN, 0xFFFF5555),
			new Handle(helmX, helmY, DragMode.ARM_HELM, 0xFFCCCCCC),
			new Handle(chestX, chestY, DragMode.ARM_CHEST, 0xFFDDAA77),
			new Handle(legsX, legsY, DragMode.ARM_LEGS, 0xFF7799DD),
			new Handle(feetX, feetY, DragMode.ARM_FEET, 0xFFAA8866),
			new Handle(heldX, heldY, DragMode.HELD, 0xFF55FF55),
			new Handle(targetX, targetY, DragMode.TARGET, 0xFF55FFFF),
			new Handle(statusX, statusY, DragMode.STATUS_FX, 0xFFFF44FF),
		};
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		if (this.field_22787 == null) {
			return;
		}
		long winHandle = this.field_22787.method_22683().method_4490();
		// Release is detected by polling the button state each frame, so the save happens once, on
		// the first frame after a drag ends.
		boolean leftDown = GLFW.glfwGetMouseButton(winHandle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
		if (!leftDown && drag != DragMode.NONE) {
			drag = DragMode.NONE;
			CombatHudConfigManager.save();
		}

		// Translucent black overlay across the whole screen.
		graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
		class_327 font = this.field_22787.field_1772;
		graphics.method_51439(font, class_2561.method_43471("combathud.layout.title"), 8, 8, 0xFFFFFF, false);

		CombatHudConfig c = CombatHudConfigManager.get();
		for (Handle h : handles(c)) {
			drawHandle(graphics, h.x(), h.y(), h.rgb());
		}

		graphics.method_51439(font, class_2561.method_43471("combathud.layout.legend"), 8, 22, 0xCCCCCC, false);
		graphics.method_51439(font, class_2561.method_43471("combathud.layout.hint_drag"), 8, this.field_22790 - 36, 0xFFFFFF, false);
		graphics.method_51439(font, class_2561.method_43471("combathud.layout.hint_save"), 8, this.field_22790 - 24, 0xCCCCCC, false);

		super.method_25394(graphics, mouseX, mouseY, partialTick);
	}

	private static void drawHandle(class_332 g, float x, float y, int rgbOpaque) {
		int xi = Math.round(x);
		int yi = Math.round(y);
		int half = 5;
		// Alpha is forced to opaque and only the low 24 colour bits from the handle are kept.
		int argb = 0xFF000000 | (rgbOpaque & 0x00FFFFFF);
		// White border first, then the colored square on top of it
		g.method_25294(xi - half - 1, yi - half - 1, xi + half + 2, yi + half + 2, 0xFFFFFFFF);
		g.method_25294(xi - half, yi - half, xi + half + 1, yi + half + 1, argb);
	}

	private static boolean near(double mx, double my, float hx, float hy, double radius) {
		double dx = mx - hx;
		double dy = my - hy;
		return dx * dx + dy * dy <= radius * radius;
	}

	/**
	 * Picks the closest handle whose centre lies within 28 pixels of the click, or NONE if there
	 * is none. For a click at (100,100), a handle at (110,100) with d² 100 beats one at (100,120)
	 * with d² 400. Ties go to the earlier handle, because the comparison is strict.
	 */
	private DragMode pickHandle(double mx, double my, CombatHudConfig c) {
		Handle[] hs = handles(c);
		double r2 = 28.0 * 28.0;
		double best = Double.MAX_VALUE;
		DragMode picked = DragMode.NONE;
		for (Handle h : hs) {
			double dx = mx - h.x();
			double dy = my - h.y();
			double d2 = dx * dx + dy * dy;
			if (d2 <= r2 && d2 < best) {
				best = d2;
				picked = h.mode();
			}
		}
		return picked;
	}

	@Override
	public boolean method_25402(class_11909 event, boolean doubled) {
		// Only the left button (0) starts a drag; other buttons go to the default handling.
		if (event.method_74245() != 0) {
			return super.method_25402(event, doubled);
		}
		CombatHudConfig c = CombatHudConfigManager.get();
		drag = pickHandle(event.comp_4798(), event.comp_4799(), c);
		// The click is consumed only when it grabbed a handle.
		return drag != DragMode.NONE || super.method_25402(event, doubled);
	}

	@Override
	public boolean method_25403(class_11909 event, double deltaX, double deltaY) {
		if (drag == DragMode.NONE) {
			return super.method_25403(event, deltaX, deltaY);
		}
		if (this.field_22787 == null) {
			return true;
		}
		class_310 mc = this.field_22787;
		CombatHudConfig c = CombatHudConfigManager.get();
		// The cursor is read from the raw window position and scaled to GUI units instead of using
		// the event coordinates. With a 1920-pixel window and a GUI width of 480, cursor x 960
		// gives mx 240 and nx 0.5.
		double mx = mc.field_1729.method_1603() * (double) this.field_22789 / mc.method_22683().method_4480();
		double my = mc.field_1729.method_1604() * (double) this.field_22790 / mc.method_22683().method_4507();
		// Fractions are clamped to 0..1, so a handle dragged off-screen stays on the edge.
		float nx = (float) class_3532.method_15350(mx / this.field_22789, 0.0, 1.0);
		float ny = (float) class_3532.method_15350(my / this.field_22790, 0.0, 1.0);

		switch (drag) {
			case WARN -> {
				c.warnHudAnchorX = nx;
				c.warnHudAnchorY = ny;
			}
			case ARM_HELM -> {
				c.armorHelmAnchorX = nx;
				c.armorHelmAnchorY = ny;
			}
			case ARM_CHEST -> {
				c.armorChestAnchorX = nx;
				c.armorChestAnchorY = ny;
			}
			case ARM_LEGS -> {
				c.armorLegsAnchorX = nx;
				c.armorLegsAnchorY = ny;
			}
			case ARM_FEET -> {
				c.armorFeetAnchorX = nx;
				c.armorFeetAnchorY = ny;
			}
			case HELD -> {
				c.heldAnchorX = nx;
				c.heldAnchorY = ny;
			}
			case TARGET -> {
				c.targetAnchorX = nx;
				c.targetAnchorY = ny;
			}
			case STATUS_FX -> {
				// Stored as an unclamped pixel offset from (width - 25, 7). On a 480-wide screen,
				// mx 440 gives an offset of -15.
				c.statusEffectsHudOffsetX = (int) Math.round(mx - (field_22789 - 25.0F));
				c.statusEffectsHudOffsetY = (int) Math.round(my - 7.0);
			}
			default -> {}
		}
		return true;
	}

	@Override
	public void method_25419() {
		// Saves on every close, including a close with no drag in progress.
		CombatHudConfigManager.save();
		if (this.field_22787 != null) {
			this.field_22787.method_1507(parent);
		}
	}

	@Override
	public boolean method_25421() {
		// The game keeps running while this screen is open.
		return false;
	}
}
