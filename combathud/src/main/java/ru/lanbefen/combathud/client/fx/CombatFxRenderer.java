/*
 * Draws the hurt and attack flashes from CombatFxController as tinted bands along the screen
 * edges. render draws nothing when there is no player, when client.field_1690.field_1842 is set,
 * when client.field_1755 is non-null, when effects or hit flashes are off, or when the window size
 * is not positive. Each flash is scaled by the master strength, clamped to 0..2.
 */
package ru.lanbefen.combathud.client.fx;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;

/**
 * Draws combat FX overlays in screen space.
 */
@Environment(EnvType.CLIENT)
public final class CombatFxRenderer {
	private CombatFxRenderer() {
	}

	public static void render(class_332 guiRenderer, class_9779 tickCounter) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1690.field_1842 || client.field_1755 != null) {
			return;
		}
		CombatHudConfig config = CombatHudConfigManager.get();
		if (!config.enabled || !Boolean.TRUE.equals(config.combatVisualEffectsEnabled)) {
			return;
		}

		int width = client.method_22683().method_4486();
		int height = client.method_22683().method_4502();
		if (width <= 0 || height <= 0) {
			return;
		}

		CombatFxController controller = CombatFxController.get();
		double strength = class_3532.method_15350(
				config.combatFxMasterStrength != null ? config.combatFxMasterStrength : 1.0,
				0.0,
				2.0);

		if (Boolean.TRUE.equals(config.combatFxHitFlash)) {
			float hurt = controller.getHurtFlash() * (float) strength;
			// Flashes at or below 0.01 are skipped. The red hurt tint uses 0.42 of its level, and
			// the paler attack tint uses 0.18 and is drawn after it, on top.
			if (hurt > 0.01f) {
				drawVignette(guiRenderer, width, height, hurt * 0.42f, 0xCC1100);
			}
			float atk = controller.getAttackFlash() * (float) strength;
			if (atk > 0.01f) {
				drawVignette(guiRenderer, width, height, atk * 0.18f, 0xFFAA88);
			}
		}
	}

	/**
	 * Stacked screen-edge rings: heavier alpha toward edges, transparent toward center.
	 */
	private static void drawVignette(class_332 guiRenderer, int width, int height, float alpha, int rgb) {
		// The band is 28% of the shorter side and at least 8; a 1920 by 1080 window gives 302.
		int band = Math.max(8, Math.round(Math.min(width, height) * 0.28f));
		int red = (rgb >> 16) & 0xFF;
		int green = (rgb >> 8) & 0xFF;
		int blue = rgb & 0xFF;
		float clampedAlpha = class_3532.method_15363(alpha, 0f, 1f);
		int rings = 5;
		for (int ring = 0; ring < rings; ring++) {
			float ringProgress = (ring + 1) / (float) rings;
			// Each edge gets five overlapping strips, each deeper and more opaque than the last,
			// so the outer edge, covered by all five, is the densest. At full alpha the ring
			// alphas are 8, 15, 23, 30 and 38 out of 255.
			int ringAlpha = class_3532.method_15340(Math.round(clampedAlpha * 38.0f * ringProgress), 0, 55);
			// Packs alpha into the top byte above red, green and blue.
			int color = (ringAlpha << 24) | (red << 16) | (green << 8) | blue;
			int inset = Math.round(band * ringProgress * 0.9f);
			guiRenderer.method_25294(0, 0, width, inset, color);
			guiRenderer.method_25294(0, height - inset, width, height, color);
			guiRenderer.method_25294(0, 0, inset, height, color);
			guiRenderer.method_25294(width - inset, 0, width, height, color);
		}
	}
}
