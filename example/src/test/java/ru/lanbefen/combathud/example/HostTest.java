/*
 * Resets shared state before every test. The process has only one host, so the config file is
 * deleted and loaded again to get defaults, the game language goes back to English, and a new
 * world is joined. The two helpers filter what a frame recorded.
 */
package ru.lanbefen.combathud.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeEach;

import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;

/** Each test starts from the default config, with the player alone in a new world. */
abstract class HostTest {
	/**
	 * Tests read this file back to check what was saved.
	 */
	static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("combat_warning_hud.json");

	Host host;
	CombatHudConfig cfg;

	@BeforeEach
	void freshWorld() throws Exception {
		host = Host.start();
		Files.deleteIfExists(CONFIG_FILE);
		CombatHudConfigManager.load();
		cfg = CombatHudConfigManager.get();
		host.setGameLanguage("en_us");
		host.joinWorld();
	}

	static List<String> texts(class_332 ctx) {
		return ctx.drawn.stream().filter(d -> d.kind().equals("text")).map(class_332.Drawn::what).toList();
	}

	static List<class_332.Drawn> drawn(class_332 ctx, String kind, int argb) {
		// The colour must match exactly, alpha included.
		return ctx.drawn.stream().filter(d -> d.kind().equals(kind) && d.argb() == argb).toList();
	}
}
