/*
 * Draws red edge vignettes for the hurt flash and pale-orange ones for the attack flash, using
 * levels read from CombatFxController and scaled by the master strength. It draws nothing while
 * the GUI is hidden, a screen is open, effects are disabled or the hit-flash option is off. Kill
 * flash, intensity and shake are not drawn here.
 */
package ru.lanbefen.combathud.client.fx;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;

/**
 * Full-screen combat vignette overlays (edge flash, not a flat full-screen tint).
 */
public final class CombatFxRenderer {
    private CombatFxRenderer() {
    }

    public static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.options.hideGui || client.screen != null) {
            return;
        }

        CombatHudConfig config = CombatHudConfigManager.get();
        if (!config.enabled || !Boolean.TRUE.equals(config.combatVisualEffectsEnabled)) {
            return;
        }

        int width = client.getWindow().getGuiScaledWidth();
        int height = client.getWindow().getGuiScaledHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        CombatFxController fx = CombatFxController.get();
        // Unlike the controller, this clamps strength to the 0–2 range before scaling alpha.
        double multiplier = Mth.clamp(config.combatFxMasterStrength != null ? config.combatFxMasterStrength : 1.0, 0.0, 2.0);

        if (Boolean.TRUE.equals(config.combatFxHitFlash)) {
            float hurtAlpha = fx.getHurtFlash() * (float) multiplier;
            if (hurtAlpha > 0.01f) {
                // At full hurt flash with multiplier 1, the alpha passed in is 0.42.
                drawVignette(context, width, height, hurtAlpha * 0.42f, 0xCC1100);
            }

            float attackAlpha = fx.getAttackFlash() * (float) multiplier;
            if (attackAlpha > 0.01f) {
                drawVignette(context, width, height, attackAlpha * 0.18f, 0xFFAA88);
            }
        }
    }

    private static void drawVignette(GuiGraphicsExtractor context, int width, int height, float alpha, int rgb) {
        // Each band reaches at most 28% of the shorter side, and never less than 8; a 480×270 GUI
        // gives round(75.6) = 76.
        int edge = Math.max(8, Math.round(Math.min(width, height) * 0.28f));
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        float strength = Mth.clamp(alpha, 0f, 1f);
        // Five strips per edge grow in both size and alpha, and all start at the border, so the
        // outermost pixels receive all five fills and look darkest. Corners are filled by both the
        // horizontal and vertical strips.
        for (int i = 0; i < 5; i++) {
            float t = (i + 1) / 5f;
            // Example: strength 0.42 gives per-band alphas from round(3.19) = 3 up to round(15.96)
            // = 16.
            int a = Mth.clamp(Math.round(strength * 38f * t), 0, 55);
            int color = (a << 24) | (r << 16) | (g << 8) | b;
            int size = Math.round(edge * t * 0.9f);
            context.fill(0, 0, width, size, color);
            context.fill(0, height - size, width, height, color);
            context.fill(0, 0, size, height, color);
            context.fill(width - size, 0, width, height, color);
        }
    }
}
