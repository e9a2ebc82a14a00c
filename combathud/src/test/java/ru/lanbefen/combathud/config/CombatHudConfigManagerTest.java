/*
 * Each test writes or deletes the real config file, calls load, and reads the result through get,
 * so every assertion sees the instance after sanitize and clamp. All tests share one file and the
 * manager's single static instance, so each loadFrom replaces whatever an earlier test left
 * behind.
 */
package ru.lanbefen.combathud.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

/** The config file, through the manager, in the folder the build points the loader at. */
class CombatHudConfigManagerTest {
	private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("combat_warning_hud.json");

	/**
	 * A null argument deletes the file to exercise the missing-file path. Load is called
	 * explicitly because get alone would keep returning the instance loaded by an earlier test.
	 */
	private static CombatHudConfig loadFrom(String json) throws Exception {
		Files.createDirectories(FILE.getParent());
		if (json == null) {
			Files.deleteIfExists(FILE);
		} else {
			Files.writeString(FILE, json);
		}
		CombatHudConfigManager.load();
		return CombatHudConfigManager.get();
	}

	@Test
	void legacyKeysTintArmorHeldAndTargetAndGiveTheFuse() throws Exception {
		// The int is concatenated as a signed decimal, which Gson reads back into the Integer
		// field. The older fuse key reaches tntMaxFuseAlertTicks through the alternate name.
		CombatHudConfig c = loadFrom("{\"hudColorArgb\": " + 0xFF00FF00 + ", \"tntFuseThresholdTicks\": 40}");
		assertEquals(0xFF00FF00, c.armorColorArgb);
		assertEquals(0xFF00FF00, c.heldItemColorArgb);
		assertEquals(0xFF00FF00, c.targetColorArgb);
		assertEquals(CombatHudConfigManager.DEFAULT_WARNING_COLOR_ARGB, c.warningColorArgb);
		assertEquals(40, c.tntMaxFuseAlertTicks);
	}

	@Test
	void presetsWinOverColoursAndValuesAreClampedAndRepaired() throws Exception {
		// The BLUE preset overrides the manual armor value 1. The held value 255 has a zero alpha
		// byte, so clamp raises it to 0xFF0000FF. The radius 500 is clamped to 96, and the row
		// count 0 to 1.
		CombatHudConfig c = loadFrom("{\"armorPreset\": \"BLUE\", \"armorColorArgb\": 1, \"heldItemColorArgb\": 255,"
				+ " \"tntWarningRadius\": 500, \"warningMaxVisible\": 0, \"warnHudAnchorX\": null,"
				+ " \"configScreenTheme\": null, \"warningEffects\": {\"aim\": null, \"tnt\": \"OFF\"}}");
		assertEquals(0xFF3366FF, c.armorColorArgb);
		assertEquals(0xFF0000FF, c.heldItemColorArgb, "a colour with no alpha is made opaque");
		assertEquals(96.0, c.tntWarningRadius);
		assertEquals(1, c.warningMaxVisible);
		assertEquals(0.5f, c.warnHudAnchorX);
		assertEquals(ModConfigScreenTheme.DEFAULT, c.configScreenTheme);
		assertEquals(WarningEffectSource.GLOBAL, c.warningEffects.aim);
		assertEquals(WarningEffectSource.OFF, c.warningEffects.tnt);
		// When the whole object is null, sanitize builds a fresh one and then sets every member to
		// GLOBAL.
		assertEquals(WarningEffectSource.GLOBAL, loadFrom("{\"warningEffects\": null}").warningEffects.dragonBreath);
	}

	@Test
	void missingEmptyOrBrokenFilesGiveDefaultsWithDerivedAnchors() throws Exception {
		// The three inputs are a missing file, an empty file where Gson returns null, and
		// unparsable text where the error is logged; each must give defaults.
		for (String json : new String[]{null, "", "this is { not json"}) {
			CombatHudConfig c = loadFrom(json);
			assertEquals(80, c.tntMaxFuseAlertTicks);
			assertEquals(CombatHudConfigManager.DEFAULT_HUD_COLOR_ARGB, c.armorColorArgb);
			// Derived from the default base Y: 0.08 + 0.152 = 0.232. The tolerance allows for
			// float rounding.
			assertEquals(0.08f + 0.152f, c.targetAnchorY, 1e-6);
			assertEquals(0.08f + 0.028f, c.armorChestAnchorY, 1e-6);
		}
	}

	@Test
	void saveWritesWhatALaterLoadReads() throws Exception {
		CombatHudConfig c = loadFrom(null);
		c.hudLanguage = HudLanguage.RUSSIAN;
		c.heldAnchorX = 0.4f;
		// Save clamps this to 2500 before writing.
		c.statusEffectsHudOffsetX = 9999;
		c.warningEffects.creeper = WarningEffectSource.BLINK_ONLY;
		CombatHudConfigManager.save();
		// Reads the file before reloading, which proves the value reached disk and was not only
		// held in memory.
		assertTrue(Files.readString(FILE).contains("\"heldAnchorX\": 0.4"));
		CombatHudConfigManager.load();
		CombatHudConfig back = CombatHudConfigManager.get();
		assertEquals(HudLanguage.RUSSIAN, back.hudLanguage);
		assertEquals(0.4f, back.heldAnchorX);
		assertEquals(2500, back.statusEffectsHudOffsetX);
		assertEquals(WarningEffectSource.BLINK_ONLY, back.warningEffects.creeper);
	}
}
