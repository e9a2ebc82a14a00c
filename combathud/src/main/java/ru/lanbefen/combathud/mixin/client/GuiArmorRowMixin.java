/*
 * Scales what the static method_58478 draws about its (x, y) argument, using vanillaArmorRowScale,
 * or 0.78 when that is null. The HEAD hook asks shouldScaleArmorRow, then pushes a matrix:
 * translate to (x, y), scale, translate back. This keeps (x, y) fixed while the rest shrinks or
 * grows toward it. Because both hooks are static, the pushed flag lives in a static ThreadLocal,
 * and the RETURN hook pops only when it is set.
 */
package ru.lanbefen.combathud.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class GuiArmorRowMixin {

	@Unique
	private static final ThreadLocal<Boolean> combat_warning_hud$armorPosePushed = ThreadLocal.withInitial(() -> false);

	@Unique
	private static boolean combat_warning_hud$shouldScaleArmorRow() {
		CombatHudConfig cfg = CombatHudConfigManager.get();
		if (!cfg.enabled) {
			return false;
		}
		double sd = cfg.vanillaArmorRowScale != null ? cfg.vanillaArmorRowScale : 0.78d;
		float s = (float) sd;
		return Math.abs(s - 1.0f) >= 0.001f;
	}

	@Inject(method = "method_58478", at = @At("HEAD"))
	private static void combat_warning_hud$armorHead(
			class_332 graphics,
			class_1657 player,
			int x,
			int y,
			int armorOffset,
			int armorCount,
			CallbackInfo ci
	) {
		combat_warning_hud$armorPosePushed.set(false);
		if (!combat_warning_hud$shouldScaleArmorRow()) {
			return;
		}

		// Reads the setting again with the same 0.78 default as shouldScaleArmorRow, so the check
		// and the applied scale agree.
		CombatHudConfig cfg = CombatHudConfigManager.get();
		double sd = cfg.vanillaArmorRowScale != null ? cfg.vanillaArmorRowScale : 0.78d;
		float s = (float) sd;
		graphics.method_51448().pushMatrix();
		// With s = 0.78, a point at (x + 10, y) is drawn at (x + 7.8, y), while (x, y) itself does
		// not move.
		graphics.method_51448().translate(x, y);
		graphics.method_51448().scale(s, s);
		graphics.method_51448().translate(-x, -y);
		combat_warning_hud$armorPosePushed.set(true);
	}

	@Inject(method = "method_58478", at = @At("RETURN"))
	private static void combat_warning_hud$armorReturn(
			class_332 graphics,
			class_1657 player,
			int x,
			int y,
			int armorOffset,
			int armorCount,
			CallbackInfo ci
	) {
		// Balances the single push made in the HEAD hook, then resets the flag.
		if (combat_warning_hud$armorPosePushed.get()) {
			graphics.method_51448().popMatrix();
			combat_warning_hud$armorPosePushed.set(false);
		}
	}
}
