/*
 * Hooks the end of ItemStack.getTooltipImage and, when that result is empty and ShulkerPeekTooltip
 * approves the stack, replaces it with a contents tooltip.
 */
package ru.lanbefen.combathud.mixin.client;

import java.util.Optional;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.lanbefen.combathud.client.ShulkerContentsTooltip;
import ru.lanbefen.combathud.client.ShulkerPeekTooltip;

/** Tooltip с содержимым шалкера — только когда у ItemStack нет собственного tooltip image. */
@Mixin(ItemStack.class)
public class ItemStackMixin {
	/**
	 * RETURN lets the original method run first so its result can be checked; cancellable is
	 * required for setReturnValue.
	 */
	@Inject(method = "getTooltipImage", at = @At("RETURN"), cancellable = true)
	private void combat_warning_hud$shulkerGridTooltip(CallbackInfoReturnable<Optional<TooltipComponent>> cir) {
		if (cir.getReturnValue().isPresent()) {
			return;
		}
		// Cast via Object because the mixin class is not an ItemStack subtype at compile time.
		ItemStack self = (ItemStack) (Object) this;
		if (!ShulkerPeekTooltip.shouldShow(self)) {
			return;
		}
		ShulkerContentsTooltip tooltip = ShulkerPeekTooltip.toTooltip(self);
		// A null tooltip leaves the empty Optional in place.
		if (tooltip != null) {
			cir.setReturnValue(Optional.of(tooltip));
		}
	}
}
