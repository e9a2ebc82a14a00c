/*
 * Checks the warning HUD end to end: each test builds a scene in the host's world, sets the shared
 * cfg, advances ticks, renders a frame and reads what was drawn. warningsAfterTicks is the usual
 * probe, and it forces text mode and turns off target health first, so the strings it returns are
 * warning rows. Tests about icons, colour or width call host.tick and host.frame themselves,
 * because going through the probe would put the mode back to text.
 */
package ru.lanbefen.combathud.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1541;
import net.minecraft.class_1548;
import net.minecraft.class_1560;
import net.minecraft.class_1571;
import net.minecraft.class_1670;
import net.minecraft.class_1674;
import net.minecraft.class_1676;
import net.minecraft.class_1686;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_418;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

import ru.lanbefen.combathud.config.WarningEffectSource;
import ru.lanbefen.combathud.config.WarningHudMode;

/** Warnings computed each tick from the world the host builds. */
class WarningsTest extends HostTest {
	private List<String> warningsAfterTicks(int ticks) {
		cfg.warningHudMode = WarningHudMode.TEXT;
		cfg.showTargetHealth = false;
		host.ticks(ticks);
		return texts(host.frame());
	}

	private class_1308 archer(double z) {
		class_1308 mob = host.spawn(new class_1308(0.6f, 1.99f), 0, 64, z);
		mob.setUsing(new class_1799(class_1802.field_8102));
		mob.lookAt(host.player.method_33571());
		return mob;
	}

	/** A projectile 10 blocks in front at eye height, flying toward the player or away. */
	private void projectile(class_1676 projectile, boolean toward, boolean thrownByPlayer) {
		host.spawn(projectile, 0, 65.62, 10).setVelocity(0, 0, toward ? -1 : 1);
		projectile.setOwner(thrownByPlayer ? host.player : host.spawn(new class_1308(0.6f, 2f), 0, 64, 20));
	}

	@Test
	void eachThreatInItsOwnSceneShowsItsWarningAndTheHarmlessVariantNone() {
		// Each key is the expected row text, optionally followed by a tag in parentheses. Each
		// scene builds the dangerous variant for true and the harmless one for false.
		Map<String, Consumer<Boolean>> scenes = new LinkedHashMap<>();
		scenes.put("Ranged weapon aimed at you!", danger -> {
			archer(10);
			if (!danger) {
				// The harmless variant differs only by a solid block at (0, 65, 5), between the
				// archer at z 10 and the origin.
				host.world.setSolid(0, 65, 5);
			}
		});
		scenes.put("Ranged weapon aimed at you! (crossbow)", danger -> {
			class_1308 mob = archer(10);
			// The in-use item set by archer is cleared, so only the CHARGED flag on the main-hand
			// item separates the two variants.
			mob.setUsing(null);
			mob.equip(class_1304.MAINHAND, new class_1799(class_1802.field_8399).set(class_9334.CHARGED, danger));
		});
		scenes.put("Nearby TNT!", danger -> host.spawn(new class_1541(danger ? 40 : 120), 3, 64, 0));
		scenes.put("Ghast / fireball!", danger -> host.spawn(new class_1571(), 0, 62, 30).lookAt(danger ? host.player.method_33571() : host.player.method_33571().add(0, 40, 0)));
		scenes.put("Ghast / fireball! (fireball)", danger -> projectile(new class_1674(), danger, false));
		// In this scene and the next, both variants fly toward the player and only the owner
		// differs: a throw by the player itself is the harmless case.
		scenes.put("Incoming potion!", danger -> projectile(new class_1686(), true, !danger));
		scenes.put("Dragon breath incoming!", danger -> projectile(new class_1670(), true, !danger));
		scenes.put("Low air while underwater!", danger -> host.player.setUnderWater(true, danger ? 50 : 150));
		scenes.put("Creeper nearby!", danger -> host.spawn(new class_1548(), 3, 64, 3).setBaby(!danger));
		scenes.put("Armor critically low (lowest piece: 20)!", danger ->
				host.player.equip(class_1304.field_6174, new class_1799(class_1802.IRON_CHESTPLATE).setDamage(danger ? 220 : 200)));
		scenes.put("Helmet broke!", danger -> {
			class_1799 helmet = new class_1799(class_1802.IRON_HELMET).setDamage(164);
			host.player.equip(class_1304.field_6169, helmet);
			// The helmet is worn for one tick before the slot is emptied; the harmless variant
			// then puts a copy into inventory slot 5.
			host.tick();
			host.player.equip(class_1304.field_6169, class_1799.field_8037);
			if (!danger) {
				host.player.method_31548().setStack(5, helmet.method_7972());
			}
		});
		scenes.put("You looked into an Enderman's eyes!", danger -> {
			class_1560 enderman = host.spawn(new class_1560(), -10, 64, 0);
			host.tick();
			if (danger) {
				enderman.provokeBy(host.player);
			}
		});
		// Without linger a warning ends on the first tick of the harmless scene.
		cfg.lowAirWarningLingerTicks = 0;
		cfg.creeperWarningLingerTicks = 0;
		cfg.dragonBreathWarningLingerTicks = 0;
		cfg.armorAlmostBrokenLingerTicks = 0;
		scenes.forEach((warning, scene) -> {
			// Strips only a trailing " (...)", so two scenes can share one row text under distinct
			// keys: "Ghast / fireball! (fireball)" becomes "Ghast / fireball!", while the armor
			// key ends in "!" and is kept whole.
			String text = warning.replaceAll(" \\(.*\\)$", "");
			for (boolean danger : new boolean[]{true, false}) {
				host.joinWorld();
				scene.accept(danger);
				// The check runs both ways: the row must be present after one tick of danger and
				// absent after one tick of the harmless variant, and the message says which
				// variant failed.
				assertEquals(danger, warningsAfterTicks(1).contains(text), warning + (danger ? "" : " (harmless)"));
			}
		});
	}

	@Test
	void lingerKeepsAWarningForItsTicksAfterTheThreatEnds() {
		cfg.aimWarningLingerTicks = 5;
		class_1308 mob = archer(10);
		assertTrue(warningsAfterTicks(1).contains("Ranged weapon aimed at you!"));
		mob.setUsing(null);
		// With linger 5 the row survives the five ticks after the in-use item is cleared and is
		// gone on the sixth.
		assertTrue(warningsAfterTicks(5).contains("Ranged weapon aimed at you!"));
		assertFalse(warningsAfterTicks(1).contains("Ranged weapon aimed at you!"));
	}

	@Test
	void bannersExpireAfterTheirDurationAndShowOncePerEpisode() {
		cfg.endermanAggroPulseTicks = 10;
		class_1560 enderman = host.spawn(new class_1560(), -10, 64, 0);
		enderman.provokeBy(host.player);
		assertTrue(warningsAfterTicks(10).contains("You looked into an Enderman's eyes!"));
		// With a pulse of 10 the banner covers ticks 1 to 10 after provoking and is gone at tick
		// 11, though the enderman is still provoked.
		assertFalse(warningsAfterTicks(1).contains("You looked into an Enderman's eyes!"), "still angry, but the banner is over");
		enderman.calmDown();
		host.tick();
		enderman.provokeBy(host.player);
		assertTrue(warningsAfterTicks(1).contains("You looked into an Enderman's eyes!"), "a new episode");
	}

	@Test
	void atMostMaxVisibleRowsAndNothingWhenDeadOnTheDeathScreenOrHudHidden() {
		host.spawn(new class_1541(40), 3, 64, 0);
		host.spawn(new class_1548(), 3, 64, 3);
		host.player.setUnderWater(true, 10);
		// TNT, creeper and low air give three rows. The cap of 2 then keeps TNT and low air, so
		// the creeper row is the one dropped and rows do not follow setup order.
		assertEquals(3, warningsAfterTicks(1).size());
		cfg.warningMaxVisible = 2;
		assertEquals(List.of("Nearby TNT!", "Low air while underwater!"), warningsAfterTicks(1));

		// Each of the next three checks undoes the cause before it, so exactly one reason to hide
		// warnings is active at a time.
		host.client.field_1690.field_1842 = true;
		assertTrue(warningsAfterTicks(1).isEmpty());
		host.client.field_1690.field_1842 = false;
		host.client.method_1507(new class_418());
		assertTrue(warningsAfterTicks(1).isEmpty());
		host.client.method_1507(null);
		host.player.setHealth(0);
		assertTrue(warningsAfterTicks(1).isEmpty());
	}

	@Test
	void iconsModeDrawsTheWarningItemInsteadOfText() {
		host.spawn(new class_1541(40), 3, 64, 0);
		cfg.warningHudMode = WarningHudMode.ICONS;
		host.tick();
		class_332 frame = host.frame();
		// In icons mode the TNT warning is drawn as an item described as "1 tnt", and its text row
		// is not drawn.
		assertTrue(frame.drawn.stream().anyMatch(d -> d.kind().equals("item") && d.what().equals("1 tnt")));
		assertFalse(texts(frame).contains("Nearby TNT!"));

		// Effects are off so no size pulse changes the width: 16 * 1.2 * 2 * 0.82 gives about
		// 31.49 pixels, with the global scale of 2 applied once.
		cfg.warningEffects.tnt = WarningEffectSource.OFF;
		cfg.hudGlobalScale = 2.0;
		host.tick();
		class_332.Drawn icon = host.frame().drawn.stream().filter(d -> d.what().equals("1 tnt")).findFirst().orElseThrow();
		assertEquals(16 * 1.2f * 2 * 0.82f, icon.x2() - icon.x1(), 0.01f, "the global scale counts once");
	}

	/** The TNT warning row (colour, width) drawn after a tick with this effect source. */
	private class_332.Drawn tntRow(WarningEffectSource fx) {
		cfg.warningEffects.tnt = fx;
		host.tick();
		return host.frame().drawn.stream().filter(d -> d.what().equals("Nearby TNT!")).findFirst().orElseThrow();
	}

	@Test
	void blinkAndSizePulseFollowEachWarningsEffectSource() {
		host.spawn(new class_1541(40), 3, 64, 0);
		// Called for its side effects: text mode and hidden target health, which tntRow does not
		// set, plus three ticks with the TNT present.
		warningsAfterTicks(3);
		int opaqueRed = 0xFF000000 | cfg.warningColorArgb;
		class_332.Drawn off = tntRow(WarningEffectSource.OFF);
		assertEquals(opaqueRed, off.argb());
		// The 11 characters of "Nearby TNT!" times 6 times 1.2 give 79.2 pixels, the width with no
		// pulse.
		assertEquals(11 * 6 * 1.2f, off.x2() - off.x1(), 0.01f);

		class_332.Drawn blink = tntRow(WarningEffectSource.BLINK_ONLY);
		assertNotEquals(opaqueRed, blink.argb());
		assertEquals(11 * 6 * 1.2f, blink.x2() - blink.x1(), 0.01f);

		class_332.Drawn size = tntRow(WarningEffectSource.SIZE_ONLY);
		assertEquals(opaqueRed, size.argb());
		assertNotEquals(11 * 6 * 1.2f, size.x2() - size.x1(), 0.01f);

		// GLOBAL follows these two switches, so with blink off and pulse on the colour stays
		// opaque red while the width changes.
		cfg.warningsBlink = false;
		cfg.warningsSizePulse = true;
		class_332.Drawn global = tntRow(WarningEffectSource.GLOBAL);
		assertEquals(opaqueRed, global.argb());
		assertNotEquals(11 * 6 * 1.2f, global.x2() - global.x1(), 0.01f);
	}
}
