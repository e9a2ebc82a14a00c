/*
 * Scales what class_329's method_55798 draws about the screen centre, using
 * vanillaCameraOverlayScale, or 0.72 when that is null. The HEAD hook does nothing when the mod is
 * disabled or the scale is within 0.001 of 1. Otherwise it reads the width and height from
 * method_22683 of the method_1551 instance and pushes a centred scale matrix. A ThreadLocal flag
 * lets the RETURN hook pop only after a push.
 */
package ru.lanbefen.combathud.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;

/**
 * Масштабирует оверлеи камеры ({@code method_55798}) относительно центра экрана.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class GuiCameraOverlaysMixin {
	@Unique
	private final ThreadLocal<Boolean> combat_warning_hud$cameraPushed = ThreadLocal.withInitial(() -> false);

	@Inject(method = "method_55798", at = @At("HEAD"))
	private void combat_warning_hud$cameraOverlaysHead(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
		combat_warning_hud$cameraPushed.set(false);
		CombatHudConfig cfg = CombatHudConfigManager.get();
		if (!cfg.enabled) {
			return;
		}
		double sd = cfg.vanillaCameraOverlayScale != null ? cfg.vanillaCameraOverlayScale : 0.72d;
		float s = (float) sd;
		// A scale this close to 1 would change nothing visible, so no matrix is pushed and the
		// flag stays false.
		if (Math.abs(s - 1.0f) < 0.001f) {
			return;
		}
		class_310 mc = class_310.method_1551();
		int w = mc.method_22683().method_4486();
		int h = mc.method_22683().method_4502();
		graphics.method_51448().pushMatrix();
		// With w = 400, h = 240 and s = 0.72, the corner (0, 0) is drawn at (56, 33.6), and the
		// centre (200, 120) stays put.
		graphics.method_51448().translate(w * 0.5f, h * 0.5f);
		graphics.method_51448().scale(s, s);
		graphics.method_51448().translate(-w * 0.5f, -h * 0.5f);
		combat_warning_hud$cameraPushed.set(true);
	}

	@Inject(method = "method_55798", at = @At("RETURN"))
	private void combat_warning_hud$cameraOverlaysReturn(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
		// Pops only the matrix pushed by the HEAD hook and clears the flag.
		if (combat_warning_hud$cameraPushed.get()) {
			graphics.method_51448().popMatrix();
			combat_warning_hud$cameraPushed.set(false);
		}
	}
}
