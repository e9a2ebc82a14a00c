/*
 * Builds a client-side combat HUD from two Fabric callbacks: the end-of-tick handler reads the
 * config, runs the enabled detectors and publishes immutable lists of warnings, placed text lines
 * and armor icons into volatile fields, and the HUD render callback only reads those lists and
 * draws them. Positions are kept as fractions of the scaled window and turned into pixels at draw
 * time. One-off banners for armor breaks and enderman aggro wait in timedBanners until their
 * expire tick. Continuous conditions stay visible through an EdgeLinger for a configured number of
 * ticks after they end. Each tick's armor snapshot is what the next tick's break check compares
 * against.
 */
package ru.lanbefen.combathud.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_10583;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1541;
import net.minecraft.class_1560;
import net.minecraft.class_1571;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1674;
import net.minecraft.class_1686;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_418;
import net.minecraft.class_5250;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.joml.Matrix3x2fStack;

import ru.lanbefen.combathud.config.ArmorDurabilityDisplayMode;
import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;
import ru.lanbefen.combathud.config.WarningHudMode;

@Environment(EnvType.CLIENT)
public class CombatWarningHudClient implements ClientModInitializer {
	/** Базовый шаг строки HUD в пикселях. */
	private static final int INFO_LINE_STEP = 11;

	/**
	 * Passed as the last argument when hudLayoutKey is created in onInitializeClient.
	 */
	private static final class_304.class_11900 BETTER_COMBAT_KEYS = class_304.class_11900.method_74698(
			class_2960.method_60655("combat_warning_hud", "keys"));

	/**
	 * Assigned once in onInitializeClient before the tick callback is registered, so onTick never
	 * sees it null.
	 */
	private static class_304 hudLayoutKey;

	/**
	 * Advanced by onTick and compared against banner expiry and EdgeLinger deadlines. It is not
	 * advanced on the dead-player or class_418 branches, so those timers pause there. Blink timing
	 * falls back to it when no world is loaded.
	 */
	private int clientTick;

	/**
	 * Touched only from onTick and the detectors it calls; cleared whenever the HUD is reset.
	 */
	private final List<TimedBanner> timedBanners = new ArrayList<>();

	/**
	 * One linger per continuous warning; each keeps its own state across ticks.
	 */
	private final EdgeLinger aimLinger = new EdgeLinger();
	private final EdgeLinger tntLinger = new EdgeLinger();
	private final EdgeLinger ghastLinger = new EdgeLinger();
	private final EdgeLinger potionLinger = new EdgeLinger();
	private final EdgeLinger lowAirLinger = new EdgeLinger();

	/**
	 * Slot order is head, chest, legs, feet, matching the slots arrays in detectArmorBreak and
	 * updateArmorSnapshot. Entries start null, so armorSnapshotReady must be true before anything
	 * reads them.
	 */
	private class_1799[] lastArmorSnapshot = new class_1799[4];
	private boolean armorSnapshotReady;
	/**
	 * Result of the previous tick's enderman check, so a banner is only added when aggro first
	 * appears.
	 */
	private boolean endermanWasAggressive;

	/**
	 * Written by onTick and read by renderOverlay. Every write replaces the whole list with a new
	 * one, so the renderer reads either the old list or the new one.
	 */
	private volatile List<WarningDraw> warningDraws = List.of();
	private volatile List<PlacedHudLine> hudLines = List.of();
	private volatile List<PlacedArmorIcon> armorHudIcons = List.of();
	/**
	 * Already multiplied by the clamped global HUD scale in onTick.
	 */
	private volatile float warningTextScale = 1.2f;
	/** Множитель к размеру предметной иконки (в дополнение к {@link #warningTextScale}). */
	private volatile float warningIconScale = 1.0f;

	/**
	 * icon may be empty; in ICONS mode an empty icon makes the renderer draw the text instead.
	 */
	@Environment(EnvType.CLIENT)
	private record WarningDraw(class_5250 text, int rgb, class_1799 icon) {
	}

	/**
	 * ax and ay are fractions of the scaled screen width and height, not pixels.
	 */
	@Environment(EnvType.CLIENT)
	private record PlacedHudLine(float ax, float ay, class_5250 text, int argb) {
	}

	@Environment(EnvType.CLIENT)
	private record PlacedArmorIcon(float ax, float ay, class_1799 stack) {
	}

	/**
	 * expireTick is an absolute clientTick value; the banner is removed once clientTick reaches
	 * it.
	 */
	@Environment(EnvType.CLIENT)
	private record TimedBanner(class_5250 text, class_1799 icon, int expireTick) {
	}

	/** Держит предупреждение видимым ещё lingerTicks тиков после того, как условие пропало. */
	@Environment(EnvType.CLIENT)
	private static final class EdgeLinger {
		private boolean wasActive;
		private int hideAfterTick = Integer.MIN_VALUE;

		/**
		 * Example with lingerTicks 10: if the condition drops at clientTick 100, the deadline
		 * becomes 110, and the result stays true for ticks 100 to 109 and turns false at 110. A
		 * negative linger counts as 0, so the result turns false on the very tick the condition
		 * drops.
		 */
		boolean tick(boolean on, int lingerTicks, int clientTick) {
			if (on) {
				wasActive = true;
				hideAfterTick = Integer.MIN_VALUE;
				return true;
			}
			if (wasActive) {
				wasActive = false;
				// Only the first false tick after an active run sets the deadline; later false
				// ticks leave it alone.
				hideAfterTick = clientTick + Math.max(0, lingerTicks);
			}
			// Integer.MIN_VALUE marks "no pending deadline".
			if (hideAfterTick != Integer.MIN_VALUE && clientTick < hideAfterTick) {
				return true;
			}
			hideAfterTick = Integer.MIN_VALUE;
			return false;
		}
	}

	@Override
	public void onInitializeClient() {
		// Loads the config before the callbacks that read it are registered.
		CombatHudConfigManager.load();
		ShulkerPeekTooltip.register();
		hudLayoutKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.combat_warning_hud.hud_layout",
				class_3675.class_307.field_1668,
				297,
				BETTER_COMBAT_KEYS
		));
		ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
		HudRenderCallback.EVENT.register(this::renderOverlay);
	}

	private void onTick(class_310 minecraft) {
		// Toggles the layout screen: closes it if it is open, and otherwise opens it only when a
		// player exists and no other screen is open.
		if (hudLayoutKey.method_1436()) {
			if (minecraft.field_1755 instanceof HudLayoutScreen layoutScreen) {
				layoutScreen.method_25419();
			} else if (minecraft.field_1724 != null && minecraft.field_1755 == null) {
				minecraft.method_1507(new HudLayoutScreen(null));
			}
		}

		class_746 clientPlayer = minecraft.field_1724;
		// With no player or world, or with field_1842 set, all outputs and detector state are
		// reset and clientTick still advances.
		if (clientPlayer == null
				|| minecraft.field_1687 == null
				|| minecraft.field_1690.field_1842) {
			clientTick++;
			warningDraws = List.of();
			hudLines = List.of();
			armorHudIcons = List.of();
			armorSnapshotReady = false;
			endermanWasAggressive = false;
			timedBanners.clear();
			return;
		}

		// Also clears outputs but keeps endermanWasAggressive and leaves clientTick as it is.
		if (clientPlayer.method_29504() || !clientPlayer.method_5805() || clientPlayer.method_6032() <= 0.0f) {
			warningDraws = List.of();
			hudLines = List.of();
			armorHudIcons = List.of();
			timedBanners.clear();
			armorSnapshotReady = false;
			return;
		}

		if (minecraft.field_1755 instanceof class_418) {
			warningDraws = List.of();
			hudLines = List.of();
			armorHudIcons = List.of();
			timedBanners.clear();
			armorSnapshotReady = false;
			return;
		}

		clientTick++;

		// Expired banners are removed before new ones are added. A banner added at tick T with
		// duration 45 is drawn on ticks T to T+44 and removed at T+45.
		Iterator<TimedBanner> it = timedBanners.iterator();
		while (it.hasNext()) {
			if (clientTick >= it.next().expireTick) {
				it.remove();
			}
		}

		CombatHudConfig cfg = CombatHudConfigManager.get();
		// Only the RGB bits are kept; alpha is added at draw time by applyAlpha.
		int wRgb = (cfg.warningColorArgb != null ? cfg.warningColorArgb : CombatHudConfigManager.DEFAULT_WARNING_COLOR_ARGB) & 0xFFFFFF;
		float gScale = cfg.hudGlobalScale != null ? cfg.hudGlobalScale.floatValue() : 1f;
		// Clamped to 0.35..3. The text scale below already includes this factor, and the icon
		// scale multiplies the text scale, so the renderer must not apply it to them again.
		gScale = class_3532.method_15363(gScale, 0.35f, 3.0f);
		// Example: warningTextScale 1.2 with hudGlobalScale 2 gives 2.4.
		warningTextScale = (cfg.warningTextScale != null ? cfg.warningTextScale.floatValue() : 1.2f) * gScale;
		warningIconScale = cfg.warningIconScale != null ? cfg.warningIconScale.floatValue() : 1f;

		List<WarningDraw> warns = new ArrayList<>();
		if (cfg.enabled) {
			// detectArmorBreak must run before updateArmorSnapshot overwrites last tick's slots,
			// otherwise a break would compare the empty slot with itself.
			detectArmorBreak(clientPlayer, cfg);
			detectEndermanAggro(clientPlayer, cfg);
			updateArmorSnapshot(clientPlayer);

			// When a warning is turned off its linger is still ticked with false, so a pending
			// linger still runs out.
			boolean aimOn = cfg.aimWarning && isSomeoneAimingAtPlayer(clientPlayer, cfg);
			if (aimLinger.tick(
					aimOn,
					cfg.aimWarningLingerTicks != null ? cfg.aimWarningLingerTicks : 0,
					clientTick
			)) {
				warns.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_aim"), wRgb), wRgb, WarningIcons.AIM.method_7972()));
			}

			// Only whether some TNT matched is used here.
			boolean tntOn = cfg.tntWarning && findDangerousTnt(clientPlayer, cfg) != null;
			if (tntLinger.tick(
					tntOn,
					cfg.tntWarningLingerTicks != null ? cfg.tntWarningLingerTicks : 0,
					clientTick
			)) {
				warns.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_tnt"), wRgb), wRgb, WarningIcons.TNT.method_7972()));
			}

			boolean ghastOn = cfg.ghastWarning
					&& (ghastWatching(clientPlayer, cfg) || largeFireballToward(clientPlayer, cfg));
			if (ghastLinger.tick(
					ghastOn,
					cfg.ghastWarningLingerTicks != null ? cfg.ghastWarningLingerTicks : 0,
					clientTick
			)) {
				warns.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_ghast"), wRgb), wRgb, WarningIcons.GHAST.method_7972()));
			}

			boolean potOn = cfg.potionWarning && thrownPotionToward(clientPlayer, cfg);
			if (potionLinger.tick(
					potOn,
					cfg.potionWarningLingerTicks != null ? cfg.potionWarningLingerTicks : 0,
					clientTick
			)) {
				warns.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_potion"), wRgb), wRgb, WarningIcons.POTION.method_7972()));
			}

			// Unlike the other warnings, low air defaults to a threshold of 100 and a linger of 10
			// ticks.
			boolean lowAirOn = cfg.lowAirWarning
					&& clientPlayer.method_5869()
					&& clientPlayer.method_5669() < (cfg.lowAirThresholdAirTicks != null ? cfg.lowAirThresholdAirTicks : 100);
			if (lowAirLinger.tick(
					lowAirOn,
					cfg.lowAirWarningLingerTicks != null ? cfg.lowAirWarningLingerTicks : 10,
					clientTick
			)) {
				warns.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_low_air"), wRgb), wRgb, WarningIcons.LOW_AIR.method_7972()));
			}

			// Banners come after the continuous warnings in the order they were added, so they are
			// the first to be cut by warningMaxVisible. Their text keeps the colour it got when it
			// was created.
			for (TimedBanner tb : timedBanners) {
				warns.add(new WarningDraw(tb.text(), wRgb, tb.icon().method_7972()));
			}
		}

		List<PlacedHudLine> lines = new ArrayList<>();
		if (cfg.enabled) {
			int heldArgb = cfg.heldItemColorArgb != null ? cfg.heldItemColorArgb : CombatHudConfigManager.DEFAULT_HUD_COLOR_ARGB;
			int targetArgb = cfg.targetColorArgb != null ? cfg.targetColorArgb : CombatHudConfigManager.DEFAULT_HUD_COLOR_ARGB;
			// Rebuilt on every enabled tick; it stays empty when showArmor is off.
			List<PlacedArmorIcon> armorIcons = new ArrayList<>();
			if (cfg.showArmor) {
				appendArmorIcons(armorIcons, clientPlayer, cfg);
			}
			armorHudIcons = Collections.unmodifiableList(armorIcons);
			if (cfg.showHeldItem) {
				class_1799 held = clientPlayer.method_6047();
				// Remaining durability is method_7936 minus method_7919 for a damageable stack,
				// and 0 otherwise.
				String val = HudTexts.durabilityToken(
						cfg,
						held.method_7960(),
						held.method_7963(),
						held.method_7963() ? held.method_7936() - held.method_7919() : 0
				);
				float hx = cfg.heldAnchorX != null ? cfg.heldAnchorX.floatValue() : 0.02f;
				float hy = cfg.heldAnchorY != null ? cfg.heldAnchorY.floatValue() : 0.08f;
				lines.add(new PlacedHudLine(hx, hy,
						line(HudTexts.line(cfg, "held_item", val), heldArgb).text(), heldArgb));
			}
			// Adds two rows for the entity under the crosshair: raw health, then health halved as
			// hearts. row turns the 11-pixel step into a fraction of the height; for height 480 it
			// is about 0.0229. The height is clamped to at least 1 so the division cannot fail.
			if (cfg.showTargetHealth && minecraft.field_1765 instanceof class_3966 entityHit) {
				if (entityHit.method_17782() instanceof class_1309 target) {
					float hp = target.method_6032();
					float tx = cfg.targetAnchorX != null ? cfg.targetAnchorX.floatValue() : 0.02f;
					float ty = cfg.targetAnchorY != null ? cfg.targetAnchorY.floatValue() : 0.08f;
					int gh = Math.max(1, minecraft.method_22683().method_4502());
					float row = INFO_LINE_STEP / (float) gh;
					lines.add(new PlacedHudLine(tx, ty,
							line(HudTexts.line(cfg, "target_hp", hp), targetArgb).text(), targetArgb));
					lines.add(new PlacedHudLine(tx, ty + row,
							line(HudTexts.line(cfg, "target_hearts", hp / 2f), targetArgb).text(), targetArgb));
				}
			}
		} else {
			armorHudIcons = List.of();
		}
		warningDraws = Collections.unmodifiableList(warns);
		hudLines = Collections.unmodifiableList(lines);
	}

	/**
	 * A slot counts as broken when last tick it held a non-empty damageable stack, it is empty
	 * now, and no matching stack turns up in the inventory or in field_7512. The banner shows the
	 * stack the slot held last tick. With no snapshot yet nothing is compared.
	 */
	private void detectArmorBreak(class_1657 player, CombatHudConfig cfg) {
		if (!cfg.enabled || !cfg.armorBreakWarning) {
			return;
		}
		class_1304[] slots = {
				class_1304.field_6169,
				class_1304.field_6174,
				class_1304.field_6172,
				class_1304.field_6166
		};
		String[] keys = {"armor_break_helm", "armor_break_chest", "armor_break_legs", "armor_break_feet"};
		if (!armorSnapshotReady) {
			return;
		}
		for (int i = 0; i < 4; i++) {
			class_1799 was = lastArmorSnapshot[i];
			class_1799 now = player.method_6118(slots[i]);
			boolean broke = !was.method_7960() && was.method_7963() && now.method_7960()
					&& !armorLikelyMovedElsewhere(player, was);
			if (broke) {
				int dur = cfg.armorBreakWarningDurationTicks != null ? cfg.armorBreakWarningDurationTicks : 45;
				// Falls back to 0xFF4444 when no warning colour is configured.
				int rgb = cfg.warningColorArgb != null ? cfg.warningColorArgb & 0xFFFFFF : 0xFF4444;
				timedBanners.add(new TimedBanner(warningStyle(HudTexts.line(cfg, keys[i]), rgb), was.method_7972(), clientTick + dur));
			}
		}
	}

	/**
	 * Returns true as soon as any inventory slot, from 0 to method_5439() - 1, or the stack from
	 * field_7512 matches. That last one is checked only for the client player, and only when
	 * field_7512 is not null.
	 */
	private static boolean armorLikelyMovedElsewhere(class_1657 player, class_1799 wasEquipped) {
		class_1661 inv = player.method_31548();
		for (int i = 0; i < inv.method_5439(); i++) {
			if (likelySamePhysicalStack(wasEquipped, inv.method_5438(i))) {
				return true;
			}
		}
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 != null && mc.field_1724 == player && player.field_7512 != null) {
			if (likelySamePhysicalStack(wasEquipped, player.field_7512.method_34255())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty candidate never matches. Otherwise it must pass class_1799.method_31577 against the
	 * reference and have equal method_7919, so a spare piece with the same damage also counts as a
	 * match.
	 */
	private static boolean likelySamePhysicalStack(class_1799 reference, class_1799 candidate) {
		if (candidate.method_7960()) {
			return false;
		}
		return class_1799.method_31577(reference, candidate)
				&& candidate.method_7919() == reference.method_7919();
	}

	/**
	 * Records the method_7972 result for each of the four slots and marks the snapshot ready for
	 * the next tick's break check.
	 */
	private void updateArmorSnapshot(class_1657 player) {
		class_1304[] slots = {
				class_1304.field_6169,
				class_1304.field_6174,
				class_1304.field_6172,
				class_1304.field_6166
		};
		for (int i = 0; i < 4; i++) {
			lastArmorSnapshot[i] = player.method_6118(slots[i]).method_7972();
		}
		armorSnapshotReady = true;
	}

	/**
	 * Range is clamped to 8..128, so a configured 200 becomes 128 and 3 becomes 8. Only endermen
	 * passing method_5805 are checked, and the search stops at the first angry one. A banner is
	 * added only when aggro appears; the check must be false for a tick before another banner can
	 * be added.
	 */
	private void detectEndermanAggro(class_1657 player, CombatHudConfig cfg) {
		if (!cfg.enabled || !cfg.endermanWarning) {
			return;
		}
		double r = Math.min(128.0, Math.max(8.0, cfg.endermanWarnRange));
		class_238 box = player.method_5829().method_1014(r);
		boolean aggro = false;
		UUID pid = player.method_5667();
		for (class_1560 em : player.method_73183().method_8390(class_1560.class, box, class_1309::method_5805)) {
			if (endermanMadAtPlayer(em, player, pid)) {
				aggro = true;
				break;
			}
		}
		if (aggro && !endermanWasAggressive) {
			int dur = cfg.endermanAggroPulseTicks != null ? cfg.endermanAggroPulseTicks : 70;
			int rgb = cfg.warningColorArgb != null ? cfg.warningColorArgb & 0xFFFFFF : 0xFF4444;
			timedBanners.add(new TimedBanner(
					warningStyle(HudTexts.line(cfg, "warn_enderman"), rgb),
					WarningIcons.ENDERMAN.method_7972(),
					clientTick + dur));
		}
		endermanWasAggressive = aggro;
	}

	/**
	 * Checks in order whether method_5968 is this player, whether the method_29508 reference holds
	 * the player's UUID, and whether method_7028 and method_22330 are both true. The last check
	 * does not look at the player at all.
	 */
	private static boolean endermanMadAtPlayer(class_1560 em, class_1657 player, UUID playerId) {
		if (em.method_5968() == player) {
			return true;
		}
		class_10583<class_1309> angryRef = em.method_29508();
		if (angryRef != null) {
			UUID angryId = angryRef.method_66263();
			if (angryId != null && angryId.equals(playerId)) {
				return true;
			}
		}
		return em.method_7028() && em.method_22330();
	}

	/**
	 * Positions are absolute per slot, with defaults x 0.02 and y 0.08, 0.108, 0.136 and 0.164. An
	 * empty slot adds nothing, and the other icons stay where they are.
	 */
	private void appendArmorIcons(List<PlacedArmorIcon> out, class_1657 player, CombatHudConfig cfg) {
		CombatHudConfig c = cfg;
		List<ArmorRow> order = List.of(
				new ArmorRow(
						class_1304.field_6169,
						c.armorHelmAnchorX != null ? c.armorHelmAnchorX.floatValue() : 0.02f,
						c.armorHelmAnchorY != null ? c.armorHelmAnchorY.floatValue() : 0.08f
				),
				new ArmorRow(
						class_1304.field_6174,
						c.armorChestAnchorX != null ? c.armorChestAnchorX.floatValue() : 0.02f,
						c.armorChestAnchorY != null ? c.armorChestAnchorY.floatValue() : 0.108f
				),
				new ArmorRow(
						class_1304.field_6172,
						c.armorLegsAnchorX != null ? c.armorLegsAnchorX.floatValue() : 0.02f,
						c.armorLegsAnchorY != null ? c.armorLegsAnchorY.floatValue() : 0.136f
				),
				new ArmorRow(
						class_1304.field_6166,
						c.armorFeetAnchorX != null ? c.armorFeetAnchorX.floatValue() : 0.02f,
						c.armorFeetAnchorY != null ? c.armorFeetAnchorY.floatValue() : 0.164f
				)
		);
		for (ArmorRow s : order) {
			class_1799 stack = player.method_6118(s.equipSlot());
			if (stack.method_7960()) {
				continue;
			}
			out.add(new PlacedArmorIcon(s.ax(), s.ay(), stack.method_7972()));
		}
	}

	@Environment(EnvType.CLIENT)
	private record HudLine(class_5250 text, int argb) {
	}

	/**
	 * Copies the text, turns two style flags off and applies the colour with alpha stripped. line
	 * does the same but also keeps the ARGB value next to the text.
	 */
	private static class_5250 warningStyle(class_2561 inner, int rgb) {
		return inner.method_27661().method_27696(class_2583.field_24360
				.method_10982(false)
				.method_10978(false)
				.method_36139(rgb & 0xFFFFFF));
	}

	private static HudLine line(class_5250 inner, int argb) {
		return new HudLine(inner.method_27661().method_27696(class_2583.field_24360
				.method_10978(false)
				.method_10982(false)
				.method_36139(argb & 0xFFFFFF)), argb);
	}

	/**
	 * Reads each volatile list once into a local or a loop, so a tick that swaps the lists
	 * mid-frame does not mix old and new data.
	 */
	private void renderOverlay(class_332 graphics, class_9779 tickCounter) {
		class_310 minecraft = class_310.method_1551();
		if (minecraft.field_1724 == null || minecraft.field_1690.field_1842) {
			return;
		}
		CombatHudConfig cfg = CombatHudConfigManager.get();
		if (!cfg.enabled) {
			return;
		}
		// Clears the published lists here as well, so nothing from before death is drawn before
		// the next tick runs.
		if (minecraft.field_1724.method_29504()
				|| !minecraft.field_1724.method_5805()
				|| minecraft.field_1724.method_6032() <= 0.0f
				|| minecraft.field_1755 instanceof class_418) {
			warningDraws = List.of();
			hudLines = List.of();
			armorHudIcons = List.of();
			return;
		}
		class_327 font = minecraft.field_1772;
		int sw = minecraft.method_22683().method_4486();
		int sh = minecraft.method_22683().method_4502();

		float blinkAlpha = warningBlinkAlpha(cfg, minecraft, tickCounter);
		float blinkWave = warningBlinkWave(cfg, minecraft, tickCounter);

		List<WarningDraw> warns = warningDraws;
		int maxWarnings = cfg.warningMaxVisible != null ? cfg.warningMaxVisible : 12;
		// Default 12, clamped to 1..30; any warnings past that are not drawn.
		maxWarnings = class_3532.method_15340(maxWarnings, 1, 30);
		float ws = warningTextScale;
		// Clamped again here to 0.35..3, the range of the settings screen.
		float iconScaleMultiplier = class_3532.method_15363(warningIconScale, 0.35f, 3f);
		WarningHudMode hudMode = cfg.warningHudMode != null ? cfg.warningHudMode : WarningHudMode.ICONS;
		float anchorX = cfg.warnHudAnchorX != null ? cfg.warnHudAnchorX.floatValue() : 0.5f;
		float anchorY = cfg.warnHudAnchorY != null ? cfg.warnHudAnchorY.floatValue() : 0.04f;
		// Rows stack downward from anchorY times the screen height, each centred on anchorX times
		// the screen width.
		float y = anchorY * sh;
		for (int i = 0; i < warns.size() && i < maxWarnings; i++) {
			WarningDraw wd = warns.get(i);
			boolean useIcons = hudMode == WarningHudMode.ICONS && !wd.icon().method_7960();
			if (useIcons) {
				// With ws 1.2, icon multiplier 1 and blink off, the icon is 16 × 1.2 × 0.82 =
				// 15.744 px and the row step is max(13.2, 17.744) = 17.744. With blink on, the
				// pulse factor swings between 0.90 and 1.15, so the rows below move as the icon
				// pulses.
				float iconPulse = cfg.warningsBlink ? 0.90f + 0.25f * blinkWave : 1f;
				float iconPx = 16f * ws * 0.82f * iconScaleMultiplier * iconPulse;
				float rowStep = Math.max(INFO_LINE_STEP * ws, iconPx + 2f);
				int rgbW = mixWarningRgb(wd.rgb(), blinkWave, cfg);
				int argbI = applyAlpha(rgbW, blinkAlpha);
				float cx = anchorX * sw - iconPx / 2f;
				renderWarningItemIcon(graphics, wd.icon(), cx, y, iconPx, argbI);
				y += rowStep;
			} else {
				float lineStep = INFO_LINE_STEP * ws;
				int tw = font.method_27525(wd.text());
				// Centres the text by subtracting half of its scaled width.
				float cx = anchorX * sw - tw * ws / 2f;
				int argb = applyAlpha(wd.rgb(), blinkAlpha);
				drawScaledString(graphics, font, wd.text(), cx, y, ws, argb, false);
				y += lineStep;
			}
		}

		// hudLines are drawn fully opaque with shadow, scaled only by the clamped global scale.
		float gBase = cfg.hudGlobalScale != null ? cfg.hudGlobalScale.floatValue() : 1f;
		gBase = class_3532.method_15363(gBase, 0.35f, 3f);
		for (PlacedHudLine pl : hudLines) {
			int px = Math.round(pl.ax() * sw);
			int py = Math.round(pl.ay() * sh);
			int argb = (pl.argb() & 0xFFFFFF) | 0xFF000000;
			drawScaledString(graphics, font, pl.text(), px, py, gBase, argb, true);
		}

		float iconScale = (float) (cfg.armorHudIconScale != null ? cfg.armorHudIconScale.doubleValue() : 1.0);
		// The icon scale is clamped before it is multiplied by the global scale, so 3 × 3 can
		// reach 9.
		iconScale = class_3532.method_15363(iconScale, 0.35f, 3f) * gBase;
		ArmorDurabilityDisplayMode durMode = cfg.armorDurabilityDisplay != null
				? cfg.armorDurabilityDisplay : ArmorDurabilityDisplayMode.VANILLA;
		float durTextScale = cfg.armorDurabilityTextScale != null ? cfg.armorDurabilityTextScale.floatValue() : 0.75f;
		durTextScale = class_3532.method_15363(durTextScale, 0.4f, 1.5f);
		for (PlacedArmorIcon icon : armorHudIcons) {
			class_1799 stack = icon.stack();
			if (stack.method_7960()) {
				continue;
			}
			int px = Math.round(icon.ax() * sw);
			int py = Math.round(icon.ay() * sh);
			Matrix3x2fStack pose = graphics.method_51448();
			// Push and pop around translate and scale, so the durability overlay draws in the
			// item's own 16-unit space.
			pose.pushMatrix();
			pose.translate(px, py);
			pose.scale(iconScale, iconScale);
			graphics.method_51427(stack, 0, 0);
			renderArmorDurabilityOverlay(graphics, font, stack, durMode, durTextScale);
			pose.popMatrix();
		}
	}

	private static void renderWarningItemIcon(class_332 g, class_1799 stack, float x, float y, float pxSize, int argb) {
		// Example: a 15.744 px icon gives a scale of 0.984 for the 16-unit item.
		float sc = pxSize / 16f;
		Matrix3x2fStack pose = g.method_51448();
		pose.pushMatrix();
		pose.translate(x, y);
		pose.scale(sc, sc);
		g.method_51427(stack, 0, 0);
		pose.popMatrix();
	}

	/**
	 * Draws in the icon's local 16-unit space. DIGITS and PERCENT right-align the text so it ends
	 * at x 17, at y 8. PERCENT with max 363 and damage 100 leaves 263, which rounds to 72%.
	 * BAR_ONLY draws a 13-wide black bar at y 14..16 and fills round(13 × ratio) of it with green,
	 * so a ratio of 0.5 fills 7. A max of 0 or less gives 0.
	 */
	private static void renderArmorDurabilityOverlay(
			class_332 g,
			class_327 font,
			class_1799 stack,
			ArmorDurabilityDisplayMode mode,
			float textScale
	) {
		if (stack.method_7960() || !stack.method_7963() || mode == ArmorDurabilityDisplayMode.NONE) {
			return;
		}
		int max = stack.method_7936();
		int dmg = stack.method_7919();
		int left = max - dmg;
		switch (mode) {
			case VANILLA -> g.method_51431(font, stack, 0, 0);
			case DIGITS -> {
				String s = Integer.toString(left);
				drawScaledString(g, font, class_2561.method_43470(s), 17f - font.method_1727(s) * textScale, 8f, textScale, 0xFFFFFFFF, true);
			}
			case PERCENT -> {
				int pct = max <= 0 ? 0 : (int) Math.round(100.0 * left / max);
				String ps = pct + "%";
				drawScaledString(g, font, class_2561.method_43470(ps), 17f - font.method_1727(ps) * textScale, 8f, textScale, 0xFFFFFFFF, true);
			}
			case BAR_ONLY -> {
				float ratio = max <= 0 ? 0f : (float) left / max;
				int barW = 13;
				int filled = Math.round(barW * ratio);
				g.method_25294(2, 14, 2 + barW, 16, 0xFF000000);
				g.method_25294(2, 14, 2 + filled, 16, 0xFF00FF00);
			}
			default -> {
			}
		}
	}

	/**
	 * With blink on, a wave of 0 keeps the base colour and a wave of 1 gives white.
	 */
	private static int mixWarningRgb(int baseRgb, float wave, CombatHudConfig cfg) {
		if (!cfg.warningsBlink) {
			return baseRgb & 0xFFFFFF;
		}
		return lerpRgb(baseRgb & 0xFFFFFF, 0xFFFFFF, wave);
	}

	/**
	 * Blends each channel on its own after clamping t to 0..1. Example: 0xFF4444 towards white at
	 * t = 0.5 gives green 68 + 93.5 = 161.5, rounded to 162, so the result is 0xFFA2A2.
	 */
	private static int lerpRgb(int fromRgb, int toRgb, float t) {
		t = class_3532.method_15363(t, 0f, 1f);
		int fr = (fromRgb >> 16) & 255;
		int fg = (fromRgb >> 8) & 255;
		int fb = fromRgb & 255;
		int tr = (toRgb >> 16) & 255;
		int tg = (toRgb >> 8) & 255;
		int tb = toRgb & 255;
		int r = Math.round(fr + (tr - fr) * t);
		int g = Math.round(fg + (tg - fg) * t);
		int b = Math.round(fb + (tb - fb) * t);
		return (r << 16) | (g << 8) | b;
	}

	/**
	 * Time is method_75260 of the world, or clientTick when there is no world, plus the partial
	 * tick, so the wave is smooth between ticks. The period is at least 4. With period 20 and t =
	 * 5 the wave is 0.5 + 0.5 × sin(π/2) = 1.
	 */
	private float warningBlinkWave(CombatHudConfig cfg, class_310 mc, class_9779 tickCounter) {
		if (!cfg.warningsBlink) {
			return 0f;
		}
		double period = cfg.warningBlinkPeriodTicks != null ? cfg.warningBlinkPeriodTicks.doubleValue() : 20.0;
		period = Math.max(4.0, period);
		float partial = tickCounter.method_60636();
		float t = (mc.field_1687 != null ? (float) mc.field_1687.method_75260() : (float) clientTick) + partial;
		return (float) (0.5 + 0.5 * Math.sin(t * 2f * Math.PI / period));
	}

	/**
	 * Maps the same wave onto 0.35..1. A wave of 0 gives 0.35, which becomes 89 out of 255 in
	 * applyAlpha.
	 */
	private float warningBlinkAlpha(CombatHudConfig cfg, class_310 mc, class_9779 tickCounter) {
		if (!cfg.warningsBlink) {
			return 1f;
		}
		double period = cfg.warningBlinkPeriodTicks != null ? cfg.warningBlinkPeriodTicks.doubleValue() : 20.0;
		period = Math.max(4.0, period);
		float partial = tickCounter.method_60636();
		float t = (mc.field_1687 != null ? (float) mc.field_1687.method_75260() : (float) clientTick) + partial;
		double wave = 0.5 + 0.5 * Math.sin(t * 2f * Math.PI / period);
		return (float) (0.35 + 0.65 * wave);
	}

	private static int applyAlpha(int rgbOpaque, float alpha) {
		// Alpha is clamped to 40..255, so even an alpha of 0 draws at 40.
		int a = class_3532.method_15340(Math.round(alpha * 255f), 40, 255);
		return (rgbOpaque & 0xFFFFFF) | (a << 24);
	}

	/**
	 * Moves and scales the pose, then draws at 0,0, so x and y are screen pixels and the text
	 * scales from its top-left corner.
	 */
	private static void drawScaledString(class_332 g, class_327 font, class_2561 msg, float x, float y, float scale, int argb, boolean shadow) {
		Matrix3x2fStack pose = g.method_51448();
		pose.pushMatrix();
		pose.translate(x, y);
		pose.scale(scale, scale);
		g.method_51439(font, msg, 0, 0, argb, shadow);
		pose.popMatrix();
	}

	/**
	 * Looks at living entities other than the player inside the bounding box grown by
	 * aimScanRange; there is no separate distance check. Returns true at the first entity that is
	 * both a ranged threat and aimed at the player.
	 */
	private static boolean isSomeoneAimingAtPlayer(class_1657 player, CombatHudConfig cfg) {
		class_1937 world = player.method_73183();
		class_243 playerEye = player.method_33571();
		double scan = cfg.aimScanRange;
		double threshold = cfg.aimDotThreshold;
		class_238 scanBox = player.method_5829().method_1014(scan);
		for (class_1309 entity : world.method_8390(
				class_1309.class,
				scanBox,
				e -> e != player
		)) {
			if (!isRangedThreat(entity) || !aimedAt(entity, playerEye, world, threshold)) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Compares the normalised method_5828 direction with the direction to the player's eye; a
	 * threshold of 0.95 allows about 18 degrees. Then it casts a ray from the entity's eye to the
	 * player's eye and counts the entity only when the hit type is field_1333.
	 */
	private static boolean aimedAt(class_1309 entity, class_243 playerEye, class_1937 world, double threshold) {
		class_243 fromEye = entity.method_33571();
		class_243 forward = entity.method_5828(1f).method_1029();
		class_243 toPlayer = playerEye.method_1020(fromEye).method_1029();
		if (forward.method_1026(toPlayer) < threshold) {
			return false;
		}
		class_3965 blockHit = world.method_17742(new class_3959(
				fromEye, playerEye, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity
		));
		return blockHit.method_17783() == class_239.class_240.field_1333;
	}

	/**
	 * True while the entity is using an item of type field_8102 or field_8399, or when its
	 * main-hand stack is field_8399 and class_1764.method_7781 accepts it.
	 */
	private static boolean isRangedThreat(class_1309 entity) {
		class_1799 active = entity.method_6030();
		if (entity.method_6115()
				&& (active.method_7909() == class_1802.field_8102 || active.method_7909() == class_1802.field_8399)) {
			return true;
		}
		class_1799 main = entity.method_6047();
		return main.method_7909() == class_1802.field_8399 && class_1764.method_7781(main);
	}

	/**
	 * The box is only a coarse filter; the squared-distance check then keeps TNT inside the
	 * sphere, so radius 6 compares against 36. The fuse must be between 1 and
	 * tntMaxFuseAlertTicks. Returns the first match, or null.
	 */
	private class_1541 findDangerousTnt(class_1657 player, CombatHudConfig cfg) {
		class_1937 world = player.method_73183();
		double radius = cfg.tntWarningRadius;
		double radiusSq = radius * radius;
		int fuseMax = cfg.tntMaxFuseAlertTicks;
		class_238 box = player.method_5829().method_1014(radius);
		for (class_1541 tnt : world.method_8390(
				class_1541.class,
				box,
				e -> true
		)) {
			int fuse = tnt.method_6969();
			if (fuse <= 0 || fuse > fuseMax || !(player.method_5858(tnt) <= radiusSq)) {
				continue;
			}
			return tnt;
		}
		return null;
	}

	/**
	 * Counts a living ghast only if it is inside the radius sphere and passes aimedAt with
	 * ghastViewDotThreshold, which includes the line-of-sight ray.
	 */
	private boolean ghastWatching(class_1657 player, CombatHudConfig cfg) {
		class_1937 world = player.method_73183();
		double radius = cfg.ghastProximityRadius;
		class_238 box = player.method_5829().method_1014(radius);
		double dotMin = cfg.ghastViewDotThreshold;
		class_243 eye = player.method_33571();
		for (class_1571 ghast : world.method_8390(
				class_1571.class,
				box,
				class_1309::method_5805
		)) {
			if (player.method_5858(ghast) > radius * radius) {
				continue;
			}
			if (aimedAt(ghast, eye, world, dotMin)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike thrownPotionToward, nothing beyond the box bounds the distance here.
	 */
	private boolean largeFireballToward(class_1657 player, CombatHudConfig cfg) {
		class_1937 world = player.method_73183();
		double r = cfg.projectileWarnRadius;
		class_238 box = player.method_5829().method_1014(r);
		class_243 target = player.method_33571();
		double dot = cfg.projectileHeadingMinDot;
		for (class_1674 ball : world.method_8390(
				class_1674.class,
				box,
				class_1297::method_5805
		)) {
			if (entityHeadingTowards(ball.method_73189(), ball.method_18798(), target, dot)) {
				return true;
			}
		}
		return false;
	}

	private boolean thrownPotionToward(class_1657 player, CombatHudConfig cfg) {
		class_1937 world = player.method_73183();
		double r = cfg.projectileWarnRadius;
		class_238 box = player.method_5829().method_1014(r);
		class_243 target = player.method_33571();
		double dot = cfg.projectileHeadingMinDot;
		for (class_1686 potion : world.method_8390(class_1686.class, box, p -> true)) {
			// Skips potions whose method_24921 is the player and any potion outside the radius
			// sphere.
			if (potion.method_24921() == player || potion.method_5858(player) > r * r) {
				continue;
			}
			if (entityHeadingTowards(potion.method_73189(), potion.method_18798(), target, dot)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false when method_1027 of the velocity is below 4e-6, and true when the target is
	 * practically at the projectile. Otherwise the direction must reach minDot and, beyond
	 * REL_EPS, the offset projected on the direction must exceed 0.1. Example: offset (0,0,5) with
	 * direction (0,0,1) gives a dot of 1 and a projection of 5, so it counts.
	 */
	private static boolean entityHeadingTowards(class_243 projectilePos, class_243 velocity, class_243 targetEye, double minDot) {
		double vLen = velocity.method_1027();
		if (vLen < 4e-6) {
			return false;
		}
		class_243 dir = velocity.method_1029();
		class_243 rel = targetEye.method_1020(projectilePos);
		double relLen = rel.method_1027();
		if (relLen < 1e-4) {
			return true;
		}
		double d = dir.method_1026(rel.method_1029());
		boolean closing = projectilePos.method_1025(targetEye) > REL_EPS
				? rel.method_1026(dir) > 0.1
				: true;
		return d >= minDot && closing;
	}

	/**
	 * Only entityHeadingTowards uses it: inside this distance the closing test is skipped.
	 */
	private static final double REL_EPS = 0.0009;
}
