/*
 * Drives the shared host through attacks, damage, kills and nearby entities, then reads
 * CombatFxController's flash and intensity values and the fills each frame records. Other tests in
 * the file check the vanilla HUD parts that Host.frame runs between mixin handlers, and the
 * tooltip path for shulker boxes. HostTest resets the config and the world before each test, so
 * values set on cfg last only for that test.
 */
package ru.lanbefen.combathud.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1429;
import net.minecraft.class_1548;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_5684;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

import ru.lanbefen.combathud.client.ShulkerContentsTooltip;
import ru.lanbefen.combathud.client.ShulkerPeekTooltip;
import ru.lanbefen.combathud.client.fx.CombatFxController;
import ru.lanbefen.combathud.config.CombatFxTargetMode;

/** Combat effects, the vanilla HUD tweaks and the shulker box preview. */
class EffectsTest extends HostTest {
	/**
	 * The controller comes from a static accessor; the host's ticks advance it, and the assertions
	 * read its values back.
	 */
	private final CombatFxController fx = CombatFxController.get();

	/** With the effects off for two ticks everything fades out; then they are switched on. */
	private void effectsFromZero() {
		// Effects stay off for two ticks first, so flashes left over from earlier tests fade to
		// zero and each test sees only its own events.
		cfg.combatVisualEffectsEnabled = false;
		host.ticks(2);
		cfg.combatVisualEffectsEnabled = true;
		cfg.combatFxHitFlash = true;
	}

	private static List<class_332.Drawn> vignette(class_332 frame, int rgb) {
		// Keeps fills of the given RGB whose alpha byte is below 0x40, so an opaque fill of the
		// same colour is not counted.
		return frame.drawn.stream().filter(d -> d.kind().equals("fill") && (d.argb() & 0xFFFFFF) == rgb && d.argb() >>> 24 < 0x40).toList();
	}

	@Test
	void attackHurtAndKillFlashesDrawTheVignetteThenFade() {
		effectsFromZero();
		class_1308 mob = host.spawn(new class_1308(0.6f, 1.9f), 0, 64, 2);
		host.attack(mob);
		host.tick();
		// The attack is ticked once before the frame; the 20 matching fills are read as five rings
		// on each of four edges.
		assertEquals(20, vignette(host.frame(), 0xFFAA88).size(), "five rings on four edges");
		// Host.frame still runs the HUD callbacks while a screen is open, so the missing vignette
		// comes from the mod's own check.
		host.client.method_1507(new ru.lanbefen.combathud.client.HudLayoutScreen(null));
		assertTrue(vignette(host.frame(), 0xFFAA88).isEmpty(), "no vignette under a screen");
		host.client.method_1507(null);

		// Damage dealt by the mob gives the hurt flash, which is drawn in its own RGB.
		host.player.damage(3f, mob);
		host.tick();
		assertEquals(20, vignette(host.frame(), 0xCC1100).size());
		// A mob at zero health gives a kill flash above 0.7 after one tick.
		mob.setHealth(0f);
		host.tick();
		assertTrue(fx.getKillFlash() > 0.7f);

		// With decay set to 8 ticks, 10 ticks leave every flash and the intensity at exactly zero.
		cfg.combatFxDecayTicks = 8;
		host.ticks(10);
		assertEquals(List.of(0f, 0f, 0f, 0f), List.of(fx.getAttackFlash(), fx.getHurtFlash(), fx.getKillFlash(), fx.getIntensity()));
		assertTrue(vignette(host.frame(), 0xFFAA88).isEmpty());
	}

	@Test
	void proximityIntensityComesFromNearbyFightersOfTheTargetMode() {
		// Per mode, which of the three kinds built below raises intensity: the first matches
		// MOBS_ONLY, the second PASSIVE_MOBS_ONLY, the third PLAYERS_ONLY, and ALL matches each of
		// them.
		Map<CombatFxTargetMode, List<Boolean>> expected = Map.of(
				CombatFxTargetMode.ALL, List.of(true, true, true),
				CombatFxTargetMode.PLAYERS_ONLY, List.of(false, false, true),
				CombatFxTargetMode.MOBS_ONLY, List.of(true, false, false),
				CombatFxTargetMode.PASSIVE_MOBS_ONLY, List.of(false, true, false));
		expected.forEach((mode, matches) -> {
			// New entities are built for each mode, because each one is added to a world inside
			// the loop.
			List<class_1297> kinds = List.of(new class_1548(), new class_1429(), new class_1657());
			for (int i = 0; i < kinds.size(); i++) {
				// A new world for each case drops the previous entity, so the controller sees only
				// the one fighter 7 blocks away.
				host.joinWorld();
				effectsFromZero();
				cfg.combatFxTargetMode = mode;
				host.spawn(kinds.get(i), 0, 64, 7);
				host.tick();
				assertEquals(matches.get(i), fx.getIntensity() > 0f, mode + " " + kinds.get(i));
			}
		});
	}

	@Test
	void cameraShakesAfterAHitOnlyWithShakeOn() {
		effectsFromZero();
		class_1308 mob = host.spawn(new class_1308(0.6f, 1.9f), 0, 64, 2);
		host.attack(mob);
		host.updateCamera();
		// With shake off, a hit leaves yaw and pitch at 0; once shake is on, the mixin's RETURN
		// handler changes at least one of them.
		assertEquals(List.of(0f, 0f), List.of(host.camera.getYaw(), host.camera.getPitch()));
		cfg.combatFxScreenShake = true;
		host.updateCamera();
		assertNotEquals(0f, Math.abs(host.camera.getYaw()) + Math.abs(host.camera.getPitch()));
	}

	private static class_332.Drawn first(class_332 frame, int argb) {
		return drawn(frame, "fill", argb).getFirst();
	}

	@Test
	void statusEffectsAreHiddenOrMovedAndArmourRowAndOverlaysScaled() {
		class_332 frame = host.frame();
		// By default the status effect fill starts at (402, 7), which is 25 in from the right of
		// the 427 px GUI (854 / 2).
		assertEquals(List.of(402f, 7f), List.of(first(frame, 0xFF8040C0).x1(), first(frame, 0xFF8040C0).y1()));
		// Host.frame puts the armour row at 427 / 2 - 91 = 122; the second fill lies 8 px further
		// on, and scaling by 0.78 about x 122 gives 122 + 6.24.
		assertEquals(122 + 8 * 0.78f, drawn(frame, "fill", 0xFFC0C0C0).get(1).x1(), 1e-3f, "armour row scaled about its x");
		class_332.Drawn overlay = first(frame, 0x30FFFFFF);
		// The GUI centre is (213.5, 120); scaling by 0.72 about it moves a point at the origin to
		// 213.5 - 153.72 = 59.78 and 120 - 86.4 = 33.6.
		assertEquals(List.of(213.5f - 213.5f * 0.72f, 120f - 120f * 0.72f), List.of(overlay.x1(), overlay.y1()), "overlay scaled about the centre");

		cfg.statusEffectsHudOffsetX = 10;
		cfg.statusEffectsHudOffsetY = 20;
		frame = host.frame();
		// Pixel offsets add directly: 402 + 10 and 7 + 20.
		assertEquals(List.of(412f, 27f), List.of(first(frame, 0xFF8040C0).x1(), first(frame, 0xFF8040C0).y1()));
		// One more pop must throw, which shows the HUD code left its matrix stack balanced.
		assertThrows(IllegalStateException.class, frame.method_51448()::popMatrix, "every push was popped");

		cfg.showVanillaStatusEffectsHud = false;
		cfg.vanillaArmorRowScale = 1.0;
		frame = host.frame();
		assertTrue(drawn(frame, "fill", 0xFF8040C0).isEmpty());
		// At scale 1.0 the second fill sits unscaled at 122 + 8 = 130.
		assertEquals(130f, drawn(frame, "fill", 0xFFC0C0C0).get(1).x1());
		assertThrows(IllegalStateException.class, frame.method_51448()::popMatrix);
	}

	@Test
	void shiftOverAShulkerBoxWithContentsShowsItsGrid() {
		class_1799 tnt = new class_1799(class_1802.field_8626, 16);
		// The box holds tnt, an empty stack and tnt; the box with only an empty stack, the box
		// with no contents and the sword below show that the preview needs a shulker box with some
		// non-empty contents.
		class_1799 box = new class_1799(class_1802.SHULKER_BOX).set(class_9334.field_49622, new class_9288(List.of(tnt, class_1799.field_8037, tnt)));
		class_1799 emptyBox = new class_1799(class_1802.SHULKER_BOX).set(class_9334.field_49622, new class_9288(List.of(class_1799.field_8037)));
		class_1799 sword = new class_1799(class_1802.IRON_SWORD).set(class_9334.field_49622, new class_9288(List.of(tnt)));
		// Without Shift held, tooltipComponent finds no tooltip data for the box and returns
		// empty.
		assertTrue(host.tooltipComponent(box).isEmpty(), "no preview without Shift");

		// Shift is held down through a real X key event; the finally block releases it, because
		// the single host and its key state carry over into later tests.
		host.setKeyDown(GLFW_KEY_LEFT_SHIFT, true);
		try {
			assertTrue(host.tooltipComponent(emptyBox).isEmpty());
			assertTrue(host.tooltipComponent(new class_1799(class_1802.SHULKER_BOX)).isEmpty());
			assertTrue(host.tooltipComponent(sword).isEmpty());
			ShulkerContentsTooltip data = ShulkerPeekTooltip.toTooltip(box);
			// The contents are padded to 27 slots, and empty stacks print as "empty".
			assertEquals(27, data.slots().size());
			assertEquals(List.of("16 tnt", "empty", "16 tnt", "empty"), data.slots().subList(0, 4).stream().map(Object::toString).toList());

			class_5684 grid = host.tooltipComponent(box).orElseThrow();
			assertEquals(List.of(174, 66), List.of(grid.method_32664(host.client.field_1772), grid.method_32661(host.client.field_1772)));
			class_332 ctx = new class_332();
			// Drawn at the origin, the grid gives one translucent fill per slot and items only for
			// the two tnt slots, at slots 0 and 2; x 7 and 43 are 36 apart, which fits two 18 px
			// columns.
			grid.method_32666(host.client.field_1772, 0, 0, 174, 66, ctx);
			assertEquals(27, drawn(ctx, "fill", 0x30FFFFFF).size());
			assertEquals(List.of(7f, 43f), ctx.drawn.stream().filter(d -> d.kind().equals("item")).map(class_332.Drawn::x1).toList());
		} finally {
			host.setKeyDown(GLFW_KEY_LEFT_SHIFT, false);
		}
	}
}
