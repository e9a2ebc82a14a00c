package me.shedaniel.clothconfig2.gui;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntry;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Stand-in for Cloth Config's settings screen: a tab row of categories, then one line per entry of
 * the selected category. A click on a tab selects it; a click on a toggle or selector changes it.
 */
public final class ClothConfigScreen extends class_437 {
	private static final int TAB_Y = 20;
	private static final int ROW_Y = 40;
	private static final int ROW_H = 12;

	private final ConfigBuilder builder;
	private int selected;

	public ClothConfigScreen(ConfigBuilder builder) {
		super(builder.title);
		this.builder = builder;
	}

	public ConfigBuilder builder() {
		return builder;
	}

	public ConfigCategory selectedCategory() {
		return builder.categories.get(selected);
	}

	@Override
	public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
		graphics.method_25294(0, 0, field_22789, field_22790, builder.transparentBackground ? 0x80000000 : 0xFF202020);
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		method_25420(graphics, mouseX, mouseY, delta);
		graphics.method_51439(field_22787.field_1772, title, 8, 6, 0xFFFFFFFF, false);
		for (int i = 0; i < builder.categories.size(); i++) {
			graphics.method_51439(field_22787.field_1772, builder.categories.get(i).name, 8 + i * 90, TAB_Y,
					i == selected ? 0xFFFFFF55 : 0xFFAAAAAA, false);
		}
		int y = ROW_Y;
		for (ConfigEntry<?> e : selectedCategory().entries) {
			String line = e.label.getString() + (e.kind == ConfigEntry.Kind.TEXT ? "" : ": " + e.shown());
			graphics.method_51439(field_22787.field_1772, class_2561.method_43470(line), 8, y, 0xFFFFFFFF, false);
			y += ROW_H;
		}
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubleClick) {
		if (click.comp_4799() >= TAB_Y && click.comp_4799() < TAB_Y + ROW_H) {
			int tab = (int) ((click.comp_4798() - 8) / 90);
			if (tab >= 0 && tab < builder.categories.size()) {
				selected = tab;
				return true;
			}
			return false;
		}
		int row = (int) Math.floor((click.comp_4799() - ROW_Y) / ROW_H);
		if (click.comp_4799() >= ROW_Y && row < selectedCategory().entries.size()) {
			// A click on a number or colour row does nothing here; in Cloth Config it focuses that
			// field for typing.
			selectedCategory().entries.get(row).click();
			return true;
		}
		return false;
	}

	/** Save: every entry's save consumer, category by category, then the saving runnable, then back to the parent. */
	public void saveAll() {
		for (ConfigCategory c : builder.categories) {
			for (ConfigEntry<?> e : c.entries) {
				e.save();
			}
		}
		builder.savingRunnable.run();
		field_22787.method_1507(builder.parent);
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(builder.parent);
	}
}
