/*
 * Draws a tooltip component with a 9 by 3 grid of item stacks inside a padded dark panel. The two
 * size methods report the panel plus padding, and the draw method fills the panel, then each slot
 * background, and then each non-empty stack at its slot position.
 */
package ru.lanbefen.combathud.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;

@Environment(EnvType.CLIENT)
public final class ShulkerContentsClientTooltip implements class_5684 {
    private static final int COLUMNS = 9;
    private static final int ROWS = 3;
    private static final int SLOT_SIZE = 18;
    private static final int INNER_PADDING = 4;
    private static final int OUTER_PADDING = 2;
    /**
     * The slot grid is 162 x 54 px.
     */
    private static final int GRID_WIDTH = COLUMNS * SLOT_SIZE;
    private static final int GRID_HEIGHT = ROWS * SLOT_SIZE;

    private final class_2371<class_1799> slots;

    public ShulkerContentsClientTooltip(class_2371<class_1799> slots) {
        this.slots = slots;
    }

    @Override
    public int method_32661(class_327 font) {
        // 54 + (4 + 2) * 2 = 66 px high. The width works out the same way: 162 + 12 = 174 px.
        return GRID_HEIGHT + (INNER_PADDING + OUTER_PADDING) * 2;
    }

    @Override
    public int method_32664(class_327 font) {
        return GRID_WIDTH + (INNER_PADDING + OUTER_PADDING) * 2;
    }

    @Override
    public void method_32666(class_327 font, int x, int y, int width, int height, class_332 graphics) {
        int gridX = x + OUTER_PADDING;
        int gridY = y + OUTER_PADDING;
        int contentX = gridX + INNER_PADDING;
        int contentY = gridY + INNER_PADDING;
        // The panel covers the grid plus inner padding on both sides, 170 x 62 px, so the outer 2
        // px of the reported 174 x 66 px stays unfilled.
        graphics.method_25294(
                gridX,
                gridY,
                gridX + GRID_WIDTH + INNER_PADDING * 2,
                gridY + GRID_HEIGHT + INNER_PADDING * 2,
                0xF0100010
        );
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                // Slots run row by row: index 10 gives row 1, column 1, drawn at contentX + 18 and
                // contentY + 18.
                int slotIndex = column + row * COLUMNS;
                int slotX = contentX + column * SLOT_SIZE;
                int slotY = contentY + row * SLOT_SIZE;
                // The 17 px background leaves a 1 px gap between 18 px slots.
                graphics.method_25294(slotX, slotY, slotX + 17, slotY + 17, 0x30FFFFFF);
                // With fewer than 27 stacks the rest draw empty. Stacks past index 26 are never
                // drawn.
                class_1799 stack = slotIndex < this.slots.size() ? this.slots.get(slotIndex) : class_1799.field_8037;
                // Empty stacks draw nothing, so their slot shows only the background.
                if (!stack.method_7960()) {
                    // The item and the font-based overlay are both drawn 1 px inside the 17 px
                    // slot background.
                    graphics.method_51427(stack, slotX + 1, slotY + 1);
                    graphics.method_51431(font, stack, slotX + 1, slotY + 1);
                }
            }
        }
    }
}
