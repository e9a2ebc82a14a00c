/*
 * Logs one message when the mod initializes, through a logger named after the mod identifier,
 * which client code also uses to locate resources.
 */
package ru.lanbefen.combathud;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExampleMod implements ModInitializer {
	public static final String MOD_ID = "combat_warning_hud";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Combat Warning HUD initialized");
	}
}
