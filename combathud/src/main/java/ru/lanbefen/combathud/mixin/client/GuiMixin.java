/*
 * Wraps class_329.method_1765 so the config can hide or shift what it calls the vanilla
 * status-effects HUD. The head hook either cancels the call or pushes a translated matrix and
 * records the push in a flag. The return hook pops only when that flag is set, so each push is
 * paired with exactly one pop.
 */
package ru.lanbefen.combathud.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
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

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class GuiMixin {
	/**
	 * Per-instance flag that carries the push state from the head hook to the return hook of the
	 * same call.
	 */
	@Unique
	private boolean combat_warning_hud$effectsPosePushed;

	@Inject(method = "method_1765", at = @At("HEAD"), cancellable = true)
	private void combat_warning_hud$onRenderEffectsHead(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
		// Reset first so the return hook never pops a matrix that this call did not push.
		this.combat_warning_hud$effectsPosePushed = false;
		CombatHudConfig cfg = CombatHudConfigManager.get();
		if (!cfg.enabled) return;
		if (!cfg.showVanillaStatusEffectsHud) {
			ci.cancel();
			return;
		}
		int dx = cfg.statusEffectsHudOffsetX != null ? cfg.statusEffectsHudOffsetX : 0;
		int dy = cfg.statusEffectsHudOffsetY != null ? cfg.statusEffectsHudOffsetY : 0;
		// Offsets of zero skip the push entirely; for example, (0, 0) leaves the matrix as it is,
		// while (4, -2) shifts the drawing 4 right and 2 up.
		if (dx != 0 || dy != 0) {
			graphics.method_51448().pushMatrix();
			graphics.method_51448().translate(dx, dy);
			combat_warning_hud$effectsPosePushed = true;
		}
	}

	@Inject(method = "method_1765", at = @At("RETURN"))
	private void combat_warning_hud$onRenderEffectsReturn(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
		if (combat_warning_hud$effectsPosePushed) {
			graphics.method_51448().popMatrix();
			combat_warning_hud$effectsPosePushed = false;
		}
	}
}
