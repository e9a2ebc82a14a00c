/*
 * Connects Mod Menu to this mod's settings. The factory is a method reference, so Mod Menu passes
 * its own screen to CombatHudConfigScreen.create as the parent to return to.
 */
package ru.lanbefen.combathud.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Mod Menu integration: opens the config screen.
 */
@Environment(EnvType.CLIENT)
public final class CombatWarningModMenu implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return CombatHudConfigScreen::create;
	}
}
