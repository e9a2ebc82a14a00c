/*
 * When class_5684.method_32663 receives a ShulkerContentsTooltip, the injection returns a
 * ShulkerContentsClientTooltip built from its slots in place of the method's own result.
 */
package ru.lanbefen.combathud.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5632;
import net.minecraft.class_5684;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.lanbefen.combathud.client.ShulkerContentsClientTooltip;
import ru.lanbefen.combathud.client.ShulkerContentsTooltip;

@Environment(EnvType.CLIENT)
@Mixin(class_5684.class)
public interface ClientTooltipComponentMixin {
	@Inject(method = "method_32663", at = @At("HEAD"), cancellable = true)
	private static void combat_warning_hud$createCustom(class_5632 data, CallbackInfoReturnable<class_5684> cir) {
		// Any other data type falls through, so the original method still handles it.
		if (data instanceof ShulkerContentsTooltip st) {
			cir.setReturnValue(new ShulkerContentsClientTooltip(st.slots()));
		}
	}
}
