/*
 * After the injected method of class_4184 returns, adds a shake offset from CombatFxController to
 * the two shadowed float fields, scaled by the configured master strength. It runs only when the
 * mod, combat visual effects and screen shake are all enabled, and it leaves the fields untouched
 * when both shake values are near zero.
 */
package ru.lanbefen.combathud.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.lanbefen.combathud.client.fx.CombatFxController;
import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;

@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraCombatShakeMixin {
	@Shadow private float field_18718;
	@Shadow private float field_18717;

	@Inject(method = "method_19321", at = @At("RETURN"))
	private void combat_warning_hud$applyCombatShake(CallbackInfo ci) {
		CombatHudConfig config = CombatHudConfigManager.get();
		// Boolean.TRUE.equals treats a null setting as off, so only an explicit true lets the
		// shake through.
		if (!config.enabled || !Boolean.TRUE.equals(config.combatVisualEffectsEnabled) || !Boolean.TRUE.equals(config.combatFxScreenShake)) {
			return;
		}
		CombatFxController fx = CombatFxController.get();
		float shakePitch = fx.getShake(0.f);
		float shakeRoll = fx.getShakeRoll(0.f);
		// Both values under 0.0001 give no visible offset, so the method returns before writing
		// anything.
		if (Math.abs(shakePitch) < 0.0001f && Math.abs(shakeRoll) < 0.0001f) return;
		// A null master strength falls back to 1.0; for example, pitch shake 2.0 and roll 1.0 add
		// 2.0 + 0.15 to field_18718 and 0.7 to field_18717.
		double master = config.combatFxMasterStrength != null ? config.combatFxMasterStrength : 1.0;
		field_18718 += shakePitch * (float) master;
		field_18717 += shakePitch * 0.35f * (float) master;
		// Clamps field_18717 back into -90..90 after the added shake.
		field_18717 = class_3532.method_15363(field_18717, -90.f, 90.f);
		field_18718 += shakeRoll * 0.15f * (float) master;
	}
}
