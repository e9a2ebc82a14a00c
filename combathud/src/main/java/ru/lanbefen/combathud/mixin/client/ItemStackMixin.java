/*
 * When class_1799.method_32347 returns an empty result and ShulkerPeekTooltip.shouldShow accepts
 * the stack, replaces that result with a shulker-contents grid. ShulkerPeekTooltip builds the
 * data, and ClientTooltipComponentMixin turns it into the component that is drawn.
 */
package ru.lanbefen.combathud.mixin.client;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_5632;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.lanbefen.combathud.client.ShulkerContentsTooltip;
import ru.lanbefen.combathud.client.ShulkerPeekTooltip;

/**
 * Добавляем тултип с превью содержимого shulker (сетка слотов).
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1799.class)
public class ItemStackMixin {
	@Inject(method = "method_32347", at = @At("RETURN"), cancellable = true)
	private void combat_warning_hud$shulkerGridTooltip(CallbackInfoReturnable<Optional<class_5632>> cir) {
		// If something else provided a tooltip, do not override.
		if (cir.getReturnValue().isPresent()) return;

		// The double cast lets the mixin treat itself as the target item stack.
		class_1799 self = (class_1799) (Object) this;
		if (!ShulkerPeekTooltip.shouldShow(self)) return;

		ShulkerContentsTooltip tooltip = ShulkerPeekTooltip.toTooltip(self);
		// If toTooltip gives null, the empty Optional from the original method stays as the
		// result.
		if (tooltip != null) {
			cir.setReturnValue(Optional.of(tooltip));
		}
	}
}
