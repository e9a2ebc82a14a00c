/*
 * Drives the layout and settings screens with X key and mouse events through the host, then reads
 * back the config object and the saved JSON file. The layout test shows that dragging writes
 * nothing until a release or a close. The settings tests edit Cloth Config entries, save, and
 * reopen the screen through the Mod Menu entrypoint.
 */
package ru.lanbefen.combathud.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_F8;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

import ru.lanbefen.combathud.client.HudLayoutScreen;
import ru.lanbefen.combathud.config.HudColorPreset;

/** The layout screen on F8 and the settings screen through Mod Menu. */
class ScreensTest extends HostTest {
	/**
	 * Parses the config file as it was written and throws if the file is missing.
	 */
	private static JsonObject saved() throws Exception {
		return JsonParser.parseString(Files.readString(CONFIG_FILE)).getAsJsonObject();
	}

	@Test
	void f8OpensTheLayoutADragMovesAHandleAndReleaseOrCloseSaves() throws Exception {
		// The screen is only checked after a tick, once the press has been handled.
		host.tapKey(GLFW_KEY_F8);
		host.tick();
		assertInstanceOf(HudLayoutScreen.class, host.client.field_1755);
		// Presses near the top centre of the GUI and drags to (300, 120); the saved warnHudAnchor
		// values then change.
		host.mouseDown(213.5, 9.6);
		host.mouseMove(300, 120);
		assertFalse(Files.exists(CONFIG_FILE), "nothing is saved while dragging");
		host.mouseUp();
		assertTrue(texts(host.frame()).contains("HUD layout"));
		// Anchors are fractions of the 427 by 240 GUI: 300 / 427, and 120 / 240 = 0.5.
		assertEquals(300 / 427.0, saved().get("warnHudAnchorX").getAsDouble(), 1e-4);
		assertEquals(0.5, saved().get("warnHudAnchorY").getAsDouble(), 1e-4);

		// A drag that starts at (200, 200) hits no handle, so the anchor stays at 300 / 427.
		host.mouseDown(200, 200);
		host.mouseMove(100, 100);
		host.mouseUp();
		host.frame();
		assertEquals(300 / 427.0, cfg.warnHudAnchorX, 1e-4, "a click away from every handle drags nothing");

		// Grabs the status effects at (402, 7) and drops them at (380, 50), giving offsets 380 -
		// 402 = -22 and 50 - 7 = 43.
		host.mouseDown(427 - 25, 7);
		host.mouseMove(380, 50);
		host.mouseUp();
		assertEquals(List.of(-22, 43), List.of(cfg.statusEffectsHudOffsetX, cfg.statusEffectsHudOffsetY), "status effects take pixel offsets");
		// The file is deleted first, so its return proves that closing the screen writes it.
		Files.delete(CONFIG_FILE);
		host.tapKey(GLFW_KEY_F8);
		host.tick();
		assertNull(host.client.field_1755);
		assertEquals(-22, saved().get("statusEffectsHudOffsetX").getAsInt(), "closing saves");
	}

	/** No category, label, tooltip or shown value is a bare lang key. */
	private static void assertNoBareKeys(ClothConfigScreen screen) {
		// Every category name, and for each entry the label, the shown value and the first tooltip
		// line, is checked for an untranslated key.
		for (ConfigCategory c : screen.builder().categories) {
			assertFalse(c.name.getString().startsWith("combathud."));
			for (ConfigEntry<?> e : c.entries) {
				String all = e.label.getString() + e.shown() + (e.tooltip().length > 0 ? e.tooltip()[0].getString() : "");
				assertFalse(all.contains("combathud."), all);
			}
		}
	}

	private static ConfigEntry<?> entry(ClothConfigScreen screen, String label) {
		return screen.builder().categories.stream().flatMap(c -> c.entries.stream())
				.filter(e -> e.label.getString().equals(label)).findFirst().orElseThrow();
	}

	@Test
	void modMenuOpensTheSettingsWhichSaveTheFileAndReturnToTheParent() throws Exception {
		// A layout screen is made the current screen, so the settings screen must return to it
		// when saved.
		class_437 parent = new HudLayoutScreen(null);
		host.client.method_1507(parent);
		ClothConfigScreen screen = (ClothConfigScreen) host.openModMenuConfig();
		assertEquals(List.of("General", "Timing & thresholds", "Colours & scale", "Layout", "Aim", "TNT", "Projectiles", "Creeper",
				"Warning effects", "Combat effects"), screen.builder().categories.stream().map(c -> c.name.getString()).toList());
		assertTrue(texts(host.frame()).contains("Enable HUD: Yes"));
		assertNoBareKeys(screen);
		assertEquals("Custom", entry(screen, "Armour preset").shown());

		// 500 is refused, so the saved fuse value stays at 80.
		assertFalse(entry(screen, "Max TNT fuse (ticks)").setInput("500"), "outside 1..200");
		assertTrue(entry(screen, "TNT radius").setInput("30"));
		// Two clicks reach the open screen through X events; the last assertion shows they leave
		// warningsBlink false.
		host.mouseDown(8 + 90, 22);
		host.mouseUp();
		host.mouseDown(20, 45);
		host.mouseUp();
		// saveAll writes the file and makes the parent the current screen again.
		screen.saveAll();
		assertEquals(parent, host.client.field_1755);
		assertEquals(80, saved().get("tntMaxFuseAlertTicks").getAsInt());
		assertEquals(30.0, saved().get("tntWarningRadius").getAsDouble());
		assertFalse(saved().get("warningsBlink").getAsBoolean(), "the click on the first timing row flipped the blink toggle");
	}

	@Test
	void themeAndLanguageApplyToTheNextScreen() {
		ClothConfigScreen screen = (ClothConfigScreen) host.openModMenuConfig();
		// By default the background is not transparent.
		assertFalse(screen.builder().transparentBackground);
		entry(screen, "Settings screen theme").setInput("GLOBALIZED");
		entry(screen, "Language").setInput("RUSSIAN");
		screen.saveAll();
		// The new options take effect on the next screen built, not on the one that is open.
		ClothConfigScreen next = (ClothConfigScreen) host.openModMenuConfig();
		assertTrue(next.builder().transparentBackground && next.builder().globalized);
		assertNoBareKeys(next);
		ConfigCategory general = next.builder().categories.getFirst();
		// With RUSSIAN chosen, the first category and the armour preset entry show in Russian, so
		// the entry has to be found by its translated label.
		assertEquals("\u041e\u0431\u0449\u0438\u0435", general.name.getString());
		assertEquals("\u0421\u0432\u043e\u0439", entry(next, "\u041f\u0440\u0435\u0441\u0435\u0442 \u0431\u0440\u043e\u043d\u0438").shown());
	}

	@Test
	void aFineColourOffItsPresetTurnsItCustomWhileAPresetChoiceWritesItsColour() {
		ClothConfigScreen screen = (ClothConfigScreen) host.openModMenuConfig();
		// A hex colour that matches no preset turns armorPreset into CUSTOM, while picking BLUE
		// for the held item writes 0xFF3366FF.
		entry(screen, "Armour colour").setInput("FF123456");
		entry(screen, "Held item preset").setInput("BLUE");
		screen.saveAll();
		assertEquals(HudColorPreset.CUSTOM, cfg.armorPreset);
		assertEquals(0xFF123456, cfg.armorColorArgb);
		assertEquals(HudColorPreset.BLUE, cfg.heldPreset);
		assertEquals(0xFF3366FF, cfg.heldItemColorArgb);

		// On a new screen the held preset is left as it was, so only the colour edit counts and
		// the preset becomes CUSTOM.
		screen = (ClothConfigScreen) host.openModMenuConfig();
		entry(screen, "Held item colour").setInput("FF654321");
		screen.saveAll();
		assertEquals(HudColorPreset.CUSTOM, cfg.heldPreset, "an unchanged preset keeps a fine colour edit");
		assertEquals(0xFF654321, cfg.heldItemColorArgb);
	}
}
