/*
 * A full-screen editor in which the left mouse button drags the anchor points of the HUD elements.
 * Each frame, handles() turns the shared config into screen positions and draws one square per
 * handle. Most anchors are fractions of the screen size; the status effects use a pixel offset
 * from a fixed top-right point. A press stores the nearest handle within 28 px in drag, and drag
 * events write the cursor position straight into the config object. Render saves once it sees the
 * button released, and closing saves again before returning to the parent screen.
 */
package ru.lanbefen.combathud.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;

/**
 * Экран перетаскивания якорей HUD.
 */
@Environment(EnvType.CLIENT)
public final class HudLayoutScreen extends class_437 {

    /**
     * NONE means no drag is in progress; every other value names one handle and selects which
     * config fields a drag writes.
     */
    @Environment(EnvType.CLIENT)
    private enum DragMode {
        NONE,
        WARN,
        ARM_HELM,
        ARM_CHEST,
        ARM_LEGS,
        ARM_FEET,
        HELD,
        SHIELD,
        TARGET,
        STATUS_FX
    }

    private final class_437 parent;
    /**
     * Set on each left press (to NONE when the press hits no handle) and reset to NONE by render
     * once the button is no longer held.
     */
    private DragMode drag = DragMode.NONE;

    public HudLayoutScreen(class_437 parent) {
        super(class_2561.method_43473());
        this.parent = parent;
    }

    /**
     * Screen-space center, drag target and fill color of one handle, rebuilt from the config on
     * every call to handles.
     */
    @Environment(EnvType.CLIENT)
    private record Handle(float x, float y, DragMode mode, int rgb) {
    }

    private Handle[] handles(CombatHudConfig c) {
        // Each anchor is a fraction multiplied by the screen size, with a default used when the
        // config value is null; e.g. on a 400-wide screen an unset warning anchor lands at 0.5 *
        // 400 = 200.
        float warnX = (c.warnHudAnchorX != null ? c.warnHudAnchorX : 0.5f) * field_22789;
        float warnY = (c.warnHudAnchorY != null ? c.warnHudAnchorY : 0.04f) * field_22790;
        float helmX = (c.armorHelmAnchorX != null ? c.armorHelmAnchorX : 0.02f) * field_22789;
        float helmY = (c.armorHelmAnchorY != null ? c.armorHelmAnchorY : 0.08f) * field_22790;
        float chestX = (c.armorChestAnchorX != null ? c.armorChestAnchorX : 0.02f) * field_22789;
        float chestY = (c.armorChestAnchorY != null ? c.armorChestAnchorY : 0.108f) * field_22790;
        float legsX = (c.armorLegsAnchorX != null ? c.armorLegsAnchorX : 0.02f) * field_22789;
        float legsY = (c.armorLegsAnchorY != null ? c.armorLegsAnchorY : 0.136f) * field_22790;
        float feetX = (c.armorFeetAnchorX != null ? c.armorFeetAnchorX : 0.02f) * field_22789;
        float feetY = (c.armorFeetAnchorY != null ? c.armorFeetAnchorY : 0.164f) * field_22790;
        // The fraction is kept separately because the shield's default X is derived from it.
        float heldAx = c.heldAnchorX != null ? c.heldAnchorX : 0.02f;
        float heldX = heldAx * field_22789;
        float heldY = (c.heldAnchorY != null ? c.heldAnchorY : 0.118f) * field_22790;
        // Щит по умолчанию стоит правее предмета в руке
        float shieldX = (c.shieldAnchorX != null ? c.shieldAnchorX : heldAx + 0.028f) * field_22789;
        // An unset shield Y follows the held item's Y, and its X defaults to 0.028 right of it, so
        // both defaults move with the held-item anchor.
        float shieldY = (c.shieldAnchorY != null ? c.shieldAnchorY
                : c.heldAnchorY != null ? c.heldAnchorY : 0.118f) * field_22790;
        float targetX = (c.targetAnchorX != null ? c.targetAnchorX : 0.02f) * field_22789;
        float targetY = (c.targetAnchorY != null ? c.targetAnchorY : 0.152f) * field_22790;
        int dx = c.statusEffectsHudOffsetX != null ? c.statusEffectsHudOffsetX : 0;
        int dy = c.statusEffectsHudOffsetY != null ? c.statusEffectsHudOffsetY : 0;
        // Status effects are placed by a pixel offset from a point 25 px left of the right edge
        // and 7 px down, not by a fraction; e.g. width 400 and dx -10 give x = 365.
        float statusX = field_22789 - 25f + dx;
        float statusY = 7f + dy;
        return new Handle[]{
                new Handle(warnX, warnY, DragMode.WARN, 0xFFFF5555),
                new Handle(helmX, helmY, DragMode.ARM_HELM, 0xFFCCCCCC),
                new Handle(chestX, chestY, DragMode.ARM_CHEST, 0xFFDDAA77),
                new Handle(legsX, legsY, DragMode.ARM_LEGS, 0xFF7799DD),
                new Handle(feetX, feetY, DragMode.ARM_FEET, 0xFFAA8866),
                new Handle(heldX, heldY, DragMode.HELD, 0xFF55FF55),
                new Handle(shieldX, shieldY, DragMode.SHIELD, 0xFFFFAA55),
                new Handle(targetX, targetY, DragMode.TARGET, 0xFF55FFFF),
                new Handle(statusX, statusY, DragMode.STATUS_FX, 0xFFFF44FF)
        };
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Dims the whole screen with a translucent black fill instead of the default background.
        graphics.method_25294(0, 0, field_22789, field_22790, 0x50000000);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Without a client there is no window to poll or font to draw with.
        if (field_22787 == null) {
            return;
        }
        method_25420(graphics, mouseX, mouseY, delta);
        // The button is polled straight from GLFW each frame because the end of a drag is detected
        // here. The first frame after release clears drag and saves the config once.
        boolean mouseDown = GLFW.glfwGetMouseButton(field_22787.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT)
                == GLFW.GLFW_PRESS;
        if (!mouseDown && drag != DragMode.NONE) {
            drag = DragMode.NONE;
            CombatHudConfigManager.save();
        }
        class_327 font = field_22787.field_1772;
        graphics.method_51439(font, class_2561.method_43471("combathud.layout.title"), 8, 8, 0xFFFFFFFF, false);
        CombatHudConfig c = CombatHudConfigManager.get();
        // Positions are recomputed from the config every frame, so a drag shows up on the next
        // frame.
        for (Handle h : handles(c)) {
            drawHandle(graphics, h.x(), h.y(), h.rgb());
        }
        graphics.method_51439(font, class_2561.method_43471("combathud.layout.legend"), 8, 22, 0xFFCCCCCC, false);
        graphics.method_51439(font,
                class_2561.method_43471("combathud.layout.hint_drag"),
                8, field_22790 - 36, 0xFFFFFFFF, false);
        graphics.method_51439(font,
                class_2561.method_43471("combathud.layout.hint_save"),
                8, field_22790 - 24, 0xFFCCCCCC, false);
    }

    /**
     * Draws a white square with a colored square inside it. The alpha is forced opaque, so the rgb
     * argument's own alpha is ignored; e.g. center (100, 50) fills x 94 to 107, then 95 to 106.
     */
    private static void drawHandle(class_332 graphics, float cx, float cy, int rgb) {
        int ix = Math.round(cx);
        int iy = Math.round(cy);
        int r = 5;
        graphics.method_25294(ix - r - 1, iy - r - 1, ix + r + 2, iy + r + 2, 0xFFFFFFFF);
        graphics.method_25294(ix - r, iy - r, ix + r + 1, iy + r + 1, 0xFF000000 | (rgb & 0xFFFFFF));
    }

    private static boolean near(double mx, double my, float cx, float cy, double maxDist) {
        double dx = mx - cx;
        double dy = my - cy;
        return dx * dx + dy * dy <= maxDist * maxDist;
    }

    /**
     * Picks the handle nearest the cursor, comparing squared distances against a squared cap of
     * 784 (28 px). Because the comparison is strict, on a tie the earlier handle in the array
     * wins. Returns NONE when nothing is in range.
     */
    private DragMode pickHandle(double mx, double my, CombatHudConfig c) {
        DragMode best = DragMode.NONE;
        double bestD2 = Double.MAX_VALUE;
        double cap = 28 * 28;
        for (Handle h : handles(c)) {
            double dx = mx - h.x();
            double dy = my - h.y();
            double d2 = dx * dx + dy * dy;
            if (d2 <= cap && d2 < bestD2) {
                bestD2 = d2;
                best = h.mode();
            }
        }
        return best;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Only button 0 (left) can start a drag; other buttons get the default handling.
        if (event.method_74245() != 0) {
            return super.method_25402(event, doubleClick);
        }
        CombatHudConfig c = CombatHudConfigManager.get();
        double mx = event.comp_4798();
        double my = event.comp_4799();
        drag = pickHandle(mx, my, c);
        // A press that hits a handle is consumed; a miss still reaches the default handling.
        return drag != DragMode.NONE || super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25403(class_11909 event, double deltaX, double deltaY) {
        if (drag == DragMode.NONE) {
            return super.method_25403(event, deltaX, deltaY);
        }
        // The drag event is consumed even without a client, so nothing else reacts to it mid-drag.
        if (field_22787 == null) {
            return true;
        }
        CombatHudConfig c = CombatHudConfigManager.get();
        // Reads the cursor from the client's mouse rather than the event and scales it by the
        // screen size over the window size; e.g. window 1920, screen 480 and mouse 960 give 240.
        double gx = field_22787.field_1729.method_1603() * field_22789 / field_22787.method_22683().method_4480();
        double gy = field_22787.field_1729.method_1604() * field_22790 / field_22787.method_22683().method_4507();
        // Clamped to 0..1, so a cursor dragged past the edge stores 1.0 or 0.0 and the anchor
        // stays on screen.
        float cx = (float) class_3532.method_15350(gx / field_22789, 0.0, 1.0);
        float cy = (float) class_3532.method_15350(gy / field_22790, 0.0, 1.0);
        switch (drag) {
            case WARN -> {
                c.warnHudAnchorX = cx;
                c.warnHudAnchorY = cy;
            }
            case ARM_HELM -> {
                c.armorHelmAnchorX = cx;
                c.armorHelmAnchorY = cy;
            }
            case ARM_CHEST -> {
                c.armorChestAnchorX = cx;
                c.armorChestAnchorY = cy;
            }
            case ARM_LEGS -> {
                c.armorLegsAnchorX = cx;
                c.armorLegsAnchorY = cy;
            }
            case ARM_FEET -> {
                c.armorFeetAnchorX = cx;
                c.armorFeetAnchorY = cy;
            }
            case HELD -> {
                c.heldAnchorX = cx;
                c.heldAnchorY = cy;
            }
            case SHIELD -> {
                c.shieldAnchorX = cx;
                c.shieldAnchorY = cy;
            }
            case TARGET -> {
                c.targetAnchorX = cx;
                c.targetAnchorY = cy;
            }
            case STATUS_FX -> {
                // Stores an unclamped pixel offset from the same base point handles() uses, so the
                // handle follows the cursor; e.g. width 400 and cursor x 350 store -25.
                c.statusEffectsHudOffsetX = (int) Math.round(gx - (field_22789 - 25.0));
                c.statusEffectsHudOffsetY = (int) Math.round(gy - 7.0);
            }
            default -> {
            }
        }
        // Edits stay in memory here; they are saved on release in render or on close.
        return true;
    }

    @Override
    public void method_25419() {
        // Saves before leaving, so edits persist even when the screen closes before render sees a
        // release.
        CombatHudConfigManager.save();
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
