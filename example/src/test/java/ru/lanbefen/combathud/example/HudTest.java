/*
 * Drives the info HUD by equipping the player, spawning entities and changing config, then checks
 * the text and fills a frame records. Each check ticks before it draws, so the END_CLIENT_TICK
 * handlers see the new state before the HUD callback draws it.
 */
package ru.lanbefen.combathud.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1541;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

import ru.lanbefen.combathud.config.ArmorDurabilityDisplayMode;
import ru.lanbefen.combathud.config.HudLanguage;
import ru.lanbefen.combathud.config.WarningHudMode;

/** Loading, the info HUD and the language of its lines. */
class HudTest extends HostTest {
	@Test
	void loadingRegistersTheLayoutKeyAndTheTickAndHudHandlers() {
		// The layout key must have been registered by the client entrypoint, which Host ran once
		// when it started.
		assertTrue(KeyBindingHelper.REGISTERED.stream().anyMatch(k -> k.name().equals("key.combat_warning_hud.hud_layout")
				&& k.category().id().toString().equals("combat_warning_hud:keys")));
		host.player.equip(class_1304.field_6166, new class_1799(class_1802.IRON_BOOTS));
		host.tick();
		// Boots at full durability show as 195/195 in the drawn item line.
		assertTrue(host.frame().drawn.stream().anyMatch(d -> d.what().equals("1 iron_boots (195/195)")));
	}

	private class_332 armourFrame(ArmorDurabilityDisplayMode mode) {
		// Only the mode changes before the tick and frame, so every mode is checked against the
		// same equipped chestplate.
		cfg.armorDurabilityDisplay = mode;
		host.tick();
		return host.frame();
	}

	@Test
	void armourIconsSitAtTheirAnchorsWithEachDurabilityMode() {
		// Damage 220 leaves 20 of the 240 that the durability line expects.
		host.player.equip(class_1304.field_6174, new class_1799(class_1802.IRON_CHESTPLATE).setDamage(220));
		cfg.armorChestAnchorX = 0.5f;
		cfg.armorChestAnchorY = 0.5f;
		class_332 vanilla = armourFrame(ArmorDurabilityDisplayMode.VANILLA);
		// Anchors of 0.5 put the icon at the middle of the 427 by 240 GUI: x 213.5, which the
		// check expects as 214, and y 120.
		assertTrue(vanilla.drawn.stream().anyMatch(d -> d.kind().equals("item") && d.x1() == 214f && d.y1() == 120f));
		assertTrue(vanilla.drawn.stream().anyMatch(d -> d.what().equals("durability 20/240")));
		assertTrue(texts(armourFrame(ArmorDurabilityDisplayMode.DIGITS)).contains("20"));
		// 20 / 240 is 8.33 %, which shows as 8%.
		assertTrue(texts(armourFrame(ArmorDurabilityDisplayMode.PERCENT)).contains("8%"));
		List<class_332.Drawn> bar = drawn(armourFrame(ArmorDurabilityDisplayMode.BAR_ONLY), "fill", 0xFF00FF00);
		// 20 / 240 of the 13 px bar is about 1.08, and the check expects exactly 1 px.
		assertEquals(1f, bar.getFirst().x2() - bar.getFirst().x1(), 1e-4f, "20 of 240 fills 1 of 13 px");
		class_332 none = armourFrame(ArmorDurabilityDisplayMode.NONE);
		assertTrue(none.drawn.stream().noneMatch(d -> d.kind().equals("overlay") || d.kind().equals("text") || d.argb() == 0xFF00FF00));
	}

	@Test
	void heldItemShieldSlotAndTargetHealthUnderTheCrosshair() {
		host.player.equip(class_1304.MAINHAND, new class_1799(class_1802.IRON_SWORD));
		class_1308 target = host.spawn(new class_1308(0.6f, 1.9f), 0, 64, 2);
		// Health 15 shows as 15.0 HP and as half that, 7.5 hearts.
		target.setHealth(15f);
		host.tick();
		class_332 frame = host.frame();
		assertTrue(texts(frame).containsAll(List.of("Target: 15.0 HP", "7.5 hearts")));
		assertTrue(frame.drawn.stream().anyMatch(d -> d.what().equals("1 iron_sword (250/250)")));
		// With nothing in the offhand, no shield line is drawn.
		assertFalse(frame.drawn.stream().anyMatch(d -> d.what().startsWith("1 shield")));

		host.player.equip(class_1304.OFFHAND, new class_1799(class_1802.field_8255));
		// Once the target is removed, the next tick finds nothing under the crosshair, so the
		// Target line goes away.
		target.remove();
		host.tick();
		frame = host.frame();
		class_332.Drawn sword = frame.drawn.stream().filter(d -> d.what().startsWith("1 iron_sword")).findFirst().orElseThrow();
		class_332.Drawn shield = frame.drawn.stream().filter(d -> d.what().startsWith("1 shield")).findFirst().orElseThrow();
		// (0.02 + 0.028) * 427 = 20.496, which rounds to 20.
		assertEquals(Math.round((0.02f + 0.028f) * 427), shield.x1(), "the shield sits right of the held slot");
		assertEquals(sword.y1(), shield.y1());
		assertTrue(texts(frame).stream().noneMatch(t -> t.startsWith("Target")));
	}

	private List<String> tntLine(HudLanguage lang) {
		cfg.hudLanguage = lang;
		host.tick();
		return texts(host.frame());
	}

	@Test
	void linesComeInFixedEnglishOrRussianOrThroughTheGamesLanguage() {
		// TEXT mode makes the TNT warning the only text line, so the whole text list can be
		// compared.
		cfg.warningHudMode = WarningHudMode.TEXT;
		host.spawn(new class_1541(40), 3, 64, 0);
		assertEquals(List.of("Nearby TNT!"), tntLine(HudLanguage.ENGLISH));
		// RUSSIAN gives the Russian line even while the game language is English.
		assertEquals(List.of("\u0420\u044f\u0434\u043e\u043c TNT!"), tntLine(HudLanguage.RUSSIAN));
		host.setGameLanguage("ru_ru");
		// AUTO follows the game language set through Host.setGameLanguage, while ENGLISH stays
		// English under either language.
		assertEquals(List.of("\u0420\u044f\u0434\u043e\u043c TNT!"), tntLine(HudLanguage.AUTO));
		assertEquals(List.of("Nearby TNT!"), tntLine(HudLanguage.ENGLISH));
		host.setGameLanguage("en_us");
		assertEquals(List.of("Nearby TNT!"), tntLine(HudLanguage.AUTO));
	}
}
