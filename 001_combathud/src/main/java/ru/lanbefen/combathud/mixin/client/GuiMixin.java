/*
 * Moves or hides what class_329's method_1765 draws, following CombatHudConfig. The HEAD hook
 * cancels the call when showVanillaStatusEffectsHud is false. When an offset is set, it instead
 * pushes a translated matrix on the graphics' method_51448 and records that in a field. The RETURN
 * hook pops only when that field is set, so every push is paired with one pop. With the config
 * disabled, neither hook changes anything.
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

	@Unique
	private boolean combat_warning_hud$effectsPosePushed;

	@Inject(method = "method_1765", at = @At("HEAD"), cancellable = true)
	private void combat_warning_hud$onRenderEffectsHead(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
		// Cleared first so a flag left from an earlier call can never cause a pop that no push
		// matched.
		combat_warning_hud$effectsPosePushed = false;
		CombatHudConfig cfg = CombatHudConfigManager.get();
		if (!cfg.enabled) {
			return;
		}
		if (!cfg.showVanillaStatusEffectsHud) {
			// The flag stays false here, so no pop can follow a cancelled call.
			ci.cancel();
			return;
		}
		// A null offset counts as zero; with ox = 4 and oy = -2, everything drawn shifts 4 units
		// along x and -2 along y.
		int ox = cfg.statusEffectsHudOffsetX != null ? cfg.statusEffectsHudOffsetX : 0;
		int oy = cfg.statusEffectsHudOffsetY != null ? cfg.statusEffectsHudOffsetY : 0;
		// A push happens only for a nonzero offset, and the flag records it for the RETURN hook.
		if (ox != 0 || oy != 0) {
			guiGraphics.method_51448().pushMatrix();
			guiGraphics.method_51448().translate(ox, oy);
			combat_warning_hud$effectsPosePushed = true;
		}
	}

	@Inject(method = "method_1765", at = @At("RETURN"))
	private void combat_warning_hud$onRenderEffectsReturn(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
		// Pops only what the HEAD hook pushed, then clears the flag for the next call.
		if (combat_warning_hud$effectsPosePushed) {
			guiGraphics.method_51448().popMatrix();
			combat_warning_hud$effectsPosePushed = false;
		}
	}
}
