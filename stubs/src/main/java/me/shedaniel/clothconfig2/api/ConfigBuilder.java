package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/** Stand-in for Cloth Config's screen builder: categories, background, saving runnable, parent. */
public final class ConfigBuilder {
	public class_437 parent;
	public class_2561 title = class_2561.method_43473();
	public Runnable savingRunnable = () -> {
	};
	public boolean transparentBackground;
	public boolean globalized;
	public final List<ConfigCategory> categories = new ArrayList<>();

	private ConfigBuilder() {
	}

	public static ConfigBuilder create() {
		return new ConfigBuilder();
	}

	public ConfigBuilder setParentScreen(class_437 parent) {
		this.parent = parent;
		return this;
	}

	public ConfigBuilder setTitle(class_2561 title) {
		this.title = title;
		return this;
	}

	public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
		this.savingRunnable = savingRunnable;
		return this;
	}

	public ConfigBuilder transparentBackground() {
		transparentBackground = true;
		return this;
	}

	public ConfigBuilder solidBackground() {
		transparentBackground = false;
		return this;
	}

	public ConfigBuilder setGlobalized(boolean globalized) {
		this.globalized = globalized;
		return this;
	}

	public ConfigEntryBuilder entryBuilder() {
		return new ConfigEntryBuilder();
	}

	/** Categories are told apart by their shown name. */
	public ConfigCategory getOrCreateCategory(class_2561 name) {
		for (ConfigCategory c : categories) {
			if (c.name.getString().equals(name.getString())) {
				return c;
			}
		}
		ConfigCategory c = new ConfigCategory(name);
		categories.add(c);
		return c;
	}

	/**
	 * build ignores globalized and always returns the tabbed ClothConfigScreen, unlike Cloth
	 * Config, which builds its globalized screen when that flag is set.
	 */
	public class_437 build() {
		return new ClothConfigScreen(this);
	}
}
