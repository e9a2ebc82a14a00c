/*
 * Client-side HUD that checks the player's surroundings once per client tick and draws combat
 * warnings, target health lines, armor icons and hand slots over the game view. onTick runs each
 * detector, gated by its config flag. Most detectors feed an EdgeLinger, which keeps the warning
 * shown for a few ticks after the condition ends. Armor break and enderman anger are caught only
 * on the tick they change and become TimedBanner entries that expire by tick count. onTick
 * publishes everything as new unmodifiable lists in volatile fields. renderOverlay reads those
 * lists each frame and turns their anchor fractions into screen pixels, adding blink and
 * size-pulse effects driven by the world tick.
 */
package ru.lanbefen.combathud.client;

import java.util.ArrayList;
import java.util.Collections;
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
import net.minecraft.class_1548;
import net.minecraft.class_1560;
import net.minecraft.class_1571;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1670;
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
import net.minecraft.class_3966;
import net.minecraft.class_418;
import net.minecraft.class_5250;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

import ru.lanbefen.combathud.client.fx.CombatFxController;
import ru.lanbefen.combathud.client.fx.CombatFxRenderer;
import ru.lanbefen.combathud.config.ArmorDurabilityDisplayMode;
import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;
import ru.lanbefen.combathud.config.PerWarningEffectSource;
import ru.lanbefen.combathud.config.WarningEffectSource;
import ru.lanbefen.combathud.config.WarningHudMode;

@Environment(EnvType.CLIENT)
public class CombatWarningHudClient implements ClientModInitializer {
	/**
	 * One warning row, fixed at tick time: rgb is a 24-bit color, icon is drawn instead of text in
	 * ICONS mode when it is not empty, and fx is resolved by resolveAttention into blink and pulse
	 * flags.
	 */
	private record WarningDraw(class_5250 text, int rgb, class_1799 icon, WarningEffectSource fx) {}

	/**
	 * ax and ay are fractions of the scaled screen width and height, multiplied by sw and sh in
	 * renderOverlay; the alpha byte of argb is replaced with full opacity when drawn.
	 */
	private record PlacedHudLine(float ax, float ay, class_5250 text, int argb) {}

	/**
	 * An equipped armor stack and the anchor fractions where its icon is drawn; empty slots never
	 * get an entry here.
	 */
	private record PlacedArmorIcon(float ax, float ay, class_1799 stack) {}

	/**
	 * A hand item to draw like a hotbar slot at fractional anchors; empty stacks are kept here and
	 * skipped only at draw time.
	 */
	private record PlacedHandSlot(float ax, float ay, class_1799 stack, int argb) {}

	/** Отложенный баннер с иконкой и временем исчезновения. */
	private record TimedBanner(class_5250 text, class_1799 icon, int expireTick, WarningEffectSource fx) {}

	/**
	 * Set in onInitializeClient; the render callback checks it for null before drawing the
	 * overlay.
	 */
	private static CombatWarningHudClient instance;
	/**
	 * Pixel gap between the target health line and the hearts line, divided by the screen height
	 * to get a fraction; at height 240 that is 11/240, about 0.046.
	 */
	private static final int INFO_LINE_STEP = 11;
	private static final int HAND_SLOT_FILL_ARGB = 0x72080808;
	private static final int HAND_SLOT_OUTLINE_ARGB = 0xFFD0D0D0;
	/**
	 * Category value passed as the last argument when KEY_HUD_LAYOUT is built, made from the
	 * identifier namespace combat_warning_hud and path keys.
	 */
	private static final class_304.class_11900 HUD_LAYOUT_KEYS = class_304.class_11900.method_74698(class_2960.method_60655("combat_warning_hud", "keys"));
	/**
	 * Assigned in onInitializeClient; onTick dereferences it, so the tick handler must not run
	 * before registration.
	 */
	private static class_304 KEY_HUD_LAYOUT;

	/**
	 * Counts client ticks and sets the time base for linger deadlines and banner expiry; it is
	 * also the blink phase source when there is no world. It still advances while there is no
	 * player or world, but not on the death or class_418-screen branches.
	 */
	private int clientTick;
	/**
	 * Banners written and pruned only from onTick and its detectors; each tick they are copied
	 * into warnings after the live detectors.
	 */
	private final List<TimedBanner> timedBanners = new ArrayList<>();

	/** Держит предупреждение видимым ещё несколько тиков после того, как условие пропало. */
	private static final class EdgeLinger {
		/**
		 * True after a call with active set, so the next inactive call can start the linger
		 * countdown.
		 */
		private boolean wasActive;
		/**
		 * Integer.MIN_VALUE means no countdown is pending.
		 */
		private int hideAfterTick = Integer.MIN_VALUE;

		/**
		 * Returns whether the warning should show now. Trace with linger 10: active at tick 100
		 * returns true; the first inactive call at tick 101 sets hideAfterTick to 111, so ticks
		 * 101 to 110 return true and tick 111 returns false. A negative linger becomes 0, so the
		 * warning hides on the first inactive tick.
		 */
		boolean tick(boolean active, int lingerTicks, int now) {
			if (active) {
				wasActive = true;
				hideAfterTick = Integer.MIN_VALUE;
				return true;
			}
			if (wasActive) {
				wasActive = false;
				hideAfterTick = now + Math.max(0, lingerTicks);
			}
			if (hideAfterTick != Integer.MIN_VALUE && now < hideAfterTick) {
				return true;
			}
			hideAfterTick = Integer.MIN_VALUE;
			return false;
		}
	}

	/**
	 * One linger per warning kind, because each keeps its own edge state; each one is ticked at
	 * most once per client tick, and only while cfg.enabled is true.
	 */
	private final EdgeLinger aimLinger = new EdgeLinger();
	private final EdgeLinger tntLinger = new EdgeLinger();
	private final EdgeLinger ghastLinger = new EdgeLinger();
	private final EdgeLinger potionLinger = new EdgeLinger();
	private final EdgeLinger lowAirLinger = new EdgeLinger();
	private final EdgeLinger creeperLinger = new EdgeLinger();
	private final EdgeLinger dragonBreathLinger = new EdgeLinger();
	private final EdgeLinger armorLowLinger = new EdgeLinger();

	/**
	 * Copies of the four slot stacks from the previous enabled tick, kept in the same order as the
	 * slot arrays in detectArmorBreak; a break is found by comparing against them.
	 */
	private class_1799[] lastArmorSnapshot = new class_1799[4];
	/**
	 * Reset on every early return in onTick, so detectArmorBreak skips the first tick after a gap
	 * and never compares against stacks from before it.
	 */
	private boolean armorSnapshotReady;

	/**
	 * Result of the previous enderman scan; a banner is added only when the scan goes from false
	 * to true.
	 */
	private boolean endermanWasAggressive;

	/**
	 * The render thread reads these four lists; each tick they are replaced whole rather than
	 * changed, so a frame always sees one complete list.
	 */
	private volatile List<WarningDraw> warningDraws = List.of();
	private volatile List<PlacedHudLine> hudLines = List.of();
	private volatile List<PlacedArmorIcon> armorHudIcons = List.of();

	private volatile List<PlacedHandSlot> handSlots = List.of();
	/** Итоговый масштаб шрифта предупреждений (крупнее обычных строк по умолчанию). */
	private volatile float warningTextScale = 1.2f;
	/**
	 * Raw config value; renderOverlay clamps it to 0.35 to 3 and multiplies it into the icon size
	 * on top of the text scale.
	 */
	private volatile float warningIconScale = 1f;

	@Override
	public void onInitializeClient() {
		instance = this;
		CombatHudConfigManager.load();
		ShulkerPeekTooltip.register();
		CombatFxController.register();
		KEY_HUD_LAYOUT = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.combat_warning_hud.hud_layout",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_F8,
				HUD_LAYOUT_KEYS
		));
		ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
		// Draws this HUD first, then the fx renderer, and the fx renderer only when
		// client.field_1755 is null, the same field that holds HudLayoutScreen while it is open.
		HudRenderCallback.EVENT.register((ctx, tickDelta) -> {
			if (instance != null) {
				instance.renderOverlay(ctx, tickDelta);
			}
			if (class_310.method_1551().field_1755 == null) {
				CombatFxRenderer.render(ctx, tickDelta);
			}
		});
	}

	private void onTick(class_310 client) {
		// Each press toggles the layout screen: it closes it if it is open, and opens it only when
		// a player exists and no other screen is showing.
		if (KEY_HUD_LAYOUT.method_1436()) {
			if (client.field_1755 instanceof HudLayoutScreen hudLayoutScreen) {
				hudLayoutScreen.method_25419();
			} else if (client.field_1724 != null && client.field_1755 == null) {
				client.method_1507(new HudLayoutScreen(null));
			}
		}
		class_746 player = client.field_1724;
		// With no player or world, or when field_1842 is set, all outputs and the banners are
		// cleared and both edge flags reset; clientTick still advances so deadlines keep moving.
		if (player == null || client.field_1687 == null || client.field_1690.field_1842) {
			clientTick++;
			warningDraws = List.of();
			hudLines = List.of();
			armorHudIcons = List.of();
			handSlots = List.of();
			armorSnapshotReady = false;
			endermanWasAggressive = false;
			timedBanners.clear();
			return;
		}

		// When the player is dead or at zero health, the outputs are cleared without advancing
		// clientTick and without resetting endermanWasAggressive.
		if (player.method_29504() || !player.method_5805() || player.method_6032() <= 0f) {
			warningDraws = List.of();
			hudLines = List.of();
			armorHudIcons = List.of();
			handSlots = List.of();
			armorSnapshotReady = false;
			timedBanners.clear();
			return;
		}

		// When a class_418 screen is open, the same clearing happens; renderOverlay repeats this
		// check so a frame drawn before the next tick also shows nothing.
		if (client.field_1755 instanceof class_418) {
			warningDraws = List.of();
			hudLines = List.of();
			armorHudIcons = List.of();
			handSlots = List.of();
			armorSnapshotReady = false;
			timedBanners.clear();
			return;
		}

		// Increment first, then prune. A banner created at tick T with a duration of 45 gets
		// expireTick T+45; it is shown on ticks T to T+44 and removed when clientTick reaches
		// T+45.
		clientTick++;
		timedBanners.removeIf(b -> clientTick >= b.expireTick());

		CombatHudConfig cfg = CombatHudConfigManager.get();
		// The alpha byte is dropped here; applyAlpha adds alpha again per frame from the blink
		// state.
		int warnRgb = (cfg.warningColorArgb != null ? cfg.warningColorArgb : CombatHudConfigManager.DEFAULT_WARNING_COLOR_ARGB) & 0xFFFFFF;
		// The global scale is clamped to 0.35 to 3 and multiplies the warning text scale; the icon
		// scale multiplies that text scale when drawn, so it takes the global scale once.
		float uiScale = class_3532.method_15363((float) (cfg.hudGlobalScale != null ? cfg.hudGlobalScale : 1f), 0.35f, 3f);
		// With a null text scale the default is 1.2, so a global scale of 1.5 gives 1.2 × 1.5 =
		// 1.8.
		warningTextScale = (float) (cfg.warningTextScale != null ? cfg.warningTextScale : 1.2f) * uiScale;
		warningIconScale = (float) (cfg.warningIconScale != null ? cfg.warningIconScale : 1f);

		List<WarningDraw> warnings = new ArrayList<>();

		if (cfg.enabled) {
			// Both break and anger detection must run before updateArmorSnapshot, which overwrites
			// the previous-tick stacks that detectArmorBreak compares against.
			detectArmorBreak(player, cfg);
			detectEndermanAggro(player, cfg);
			updateArmorSnapshot(player);

			// When warningEffects is null, a fresh PerWarningEffectSource supplies the per-warning
			// fx values used below.
			PerWarningEffectSource wfx = cfg.warningEffects != null ? cfg.warningEffects : new PerWarningEffectSource();

			// The order of the add calls below sets the top-to-bottom row order; renderOverlay
			// draws at most warningMaxVisible rows, so later rows are the first to be cut.
			boolean aimRaw = cfg.aimWarning && isSomeoneAimingAtPlayer(player, cfg);
			if (aimLinger.tick(aimRaw, cfg.aimWarningLingerTicks != null ? cfg.aimWarningLingerTicks : 0, clientTick)) {
				warnings.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_aim"), warnRgb), warnRgb, WarningIcons.AIM.method_7972(), wfx.aim));
			}

			// Only whether this is null is used; the TNT entity itself is not read further.
			class_1541 primedTntForRadius = cfg.tntWarning ? findDangerousTnt(player, cfg) : null;
			if (tntLinger.tick(primedTntForRadius != null && cfg.tntWarning, cfg.tntWarningLingerTicks != null ? cfg.tntWarningLingerTicks : 0, clientTick)) {
				warnings.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_tnt"), warnRgb), warnRgb, WarningIcons.TNT.method_7972(), wfx.tnt));
			}

			boolean ghastLookRaw = cfg.ghastWarning && (ghastWatching(player, cfg) || largeFireballToward(player, cfg));
			if (ghastLinger.tick(ghastLookRaw, cfg.ghastWarningLingerTicks != null ? cfg.ghastWarningLingerTicks : 0, clientTick)) {
				warnings.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_ghast"), warnRgb), warnRgb, WarningIcons.GHAST.method_7972(), wfx.ghast));
			}

			boolean potionRaw = cfg.potionWarning && thrownPotionToward(player, cfg);
			if (potionLinger.tick(potionRaw, cfg.potionWarningLingerTicks != null ? cfg.potionWarningLingerTicks : 0, clientTick)) {
				warnings.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_potion"), warnRgb), warnRgb, WarningIcons.POTION.method_7972(), wfx.potion));
			}

			// Aim, TNT, ghast and potion default to a linger of 0 ticks when it is null, while low
			// air, creeper, dragon breath and armor low default to 10.
			boolean lowAirRaw = cfg.lowAirWarning
					&& player.method_5869()
					&& player.method_5669() < (cfg.lowAirThresholdAirTicks != null ? cfg.lowAirThresholdAirTicks : 100);
			if (lowAirLinger.tick(lowAirRaw, cfg.lowAirWarningLingerTicks != null ? cfg.lowAirWarningLingerTicks : 10, clientTick)) {
				warnings.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_low_air"), warnRgb), warnRgb, WarningIcons.LOW_AIR.method_7972(), wfx.lowAir));
			}

			boolean creeperRaw = cfg.creeperWarning && nearbyHostileCreeper(player, cfg);
			if (creeperLinger.tick(creeperRaw, cfg.creeperWarningLingerTicks != null ? cfg.creeperWarningLingerTicks : 10, clientTick)) {
				warnings.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_creeper"), warnRgb), warnRgb, WarningIcons.CREEPER.method_7972(), wfx.creeper));
			}

			boolean dragonFbRaw = cfg.dragonBreathWarning && dragonFireballToward(player, cfg);
			if (dragonBreathLinger.tick(dragonFbRaw, cfg.dragonBreathWarningLingerTicks != null ? cfg.dragonBreathWarningLingerTicks : 10, clientTick)) {
				warnings.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_dragon_breath"), warnRgb), warnRgb, WarningIcons.DRAGON_BREATH.method_7972(), wfx.dragonBreath));
			}

			// Example with threshold 30: a chestplate with 25 remaining and a helmet with 200
			// remaining give 25, so the warning shows with the number 25.
			int armorThr = cfg.armorAlmostBrokenDurabilityThreshold != null ? cfg.armorAlmostBrokenDurabilityThreshold : 30;
			int minEquippedDur = minEquippedArmorRemaining(player);
			boolean armorLowRaw = cfg.armorAlmostBrokenWarning
					&& minEquippedDur >= 0
					&& minEquippedDur <= armorThr;
			// The extra check after the linger drops the row during the linger when no piece
			// qualifies any more, rather than formatting -1 into the text.
			if (armorLowLinger.tick(armorLowRaw,
					cfg.armorAlmostBrokenLingerTicks != null ? cfg.armorAlmostBrokenLingerTicks : 10, clientTick)
					&& minEquippedDur >= 0) {
				warnings.add(new WarningDraw(warningStyle(HudTexts.line(cfg, "warn_armor_low", minEquippedDur), warnRgb), warnRgb, WarningIcons.ARMOR_LOW.method_7972(), wfx.armorLow));
			}

			// Banners come after all live warnings in insertion order; their text keeps the style
			// set when they were created, while the row color uses the current warnRgb.
			for (TimedBanner banner : timedBanners) {
				warnings.add(new WarningDraw(banner.text(), warnRgb, banner.icon().method_7972(), banner.fx()));
			}
		}

		List<PlacedHudLine> lines = new ArrayList<>();
		if (cfg.enabled) {
			// A null color falls back to the shared default HUD color.
			int heldArgb = cfg.heldItemColorArgb != null ? cfg.heldItemColorArgb : CombatHudConfigManager.DEFAULT_HUD_COLOR_ARGB;
			int targetArgb = cfg.targetColorArgb != null ? cfg.targetColorArgb : CombatHudConfigManager.DEFAULT_HUD_COLOR_ARGB;

			List<PlacedArmorIcon> armorIcons = new ArrayList<>();
			if (cfg.showArmor) {
				appendArmorIcons(armorIcons, player, cfg);
			}
			armorHudIcons = Collections.unmodifiableList(armorIcons);

			List<PlacedHandSlot> slots = new ArrayList<>();
			if (cfg.showHeldItem) {
				float heldAx = cfg.heldAnchorX != null ? cfg.heldAnchorX : 0.02f;
				float heldAy = cfg.heldAnchorY != null ? cfg.heldAnchorY : 0.08f;
				// The main hand entry is added even when that hand is empty; renderHotbarLikeSlot
				// skips empty stacks when drawing.
				slots.add(new PlacedHandSlot(heldAx, heldAy, player.method_6047().method_7972(), heldArgb));
				class_1799 offhand = player.method_6079();
				// The second slot appears only when the offhand stack matches
				// class_1802.field_8255; its default anchor sits 0.028 to the right, so 0.02
				// becomes 0.048 with the same y.
				if (offhand.method_31574(class_1802.field_8255)) {
					float shieldAx = cfg.shieldAnchorX != null ? cfg.shieldAnchorX : heldAx + 0.028f;
					float shieldAy = cfg.shieldAnchorY != null ? cfg.shieldAnchorY : heldAy;
					slots.add(new PlacedHandSlot(shieldAx, shieldAy, offhand.method_7972(), heldArgb));
				}
			}
			handSlots = Collections.unmodifiableList(slots);

			// Both lines need field_1765 to be a class_3966 whose method_17782 is a class_1309;
			// hearts is health halved, so 17 becomes 8.5.
			if (cfg.showTargetHealth && client.field_1765 instanceof class_3966 ehr && ehr.method_17782() instanceof class_1309 living) {
				float health = living.method_6032();
				float hearts = health / 2f;
				float ax = cfg.targetAnchorX != null ? cfg.targetAnchorX : 0.02f;
				float ay = cfg.targetAnchorY != null ? cfg.targetAnchorY : 0.08f;
				// Math.max keeps the divisor at least 1, so a zero-height window cannot divide by
				// zero.
				int hgt = Math.max(1, client.method_22683().method_4502());
				float dyNorm = INFO_LINE_STEP / (float) hgt;
				// line returns a HudLine, and only its text is kept; the color is stored again
				// beside it.
				lines.add(new PlacedHudLine(ax, ay, line(HudTexts.line(cfg, "target_hp", health), targetArgb).text(), targetArgb));
				lines.add(new PlacedHudLine(ax, ay + dyNorm, line(HudTexts.line(cfg, "target_hearts", hearts), targetArgb).text(), targetArgb));
			}
		} else {
			// With the HUD disabled, only these two lists need clearing here; warnings and lines
			// are empty because nothing was added to them.
			armorHudIcons = List.of();
			handSlots = List.of();
		}

		// Published last, so a frame sees either last tick's lists or this tick's complete lists.
		warningDraws = Collections.unmodifiableList(warnings);
		hudLines = Collections.unmodifiableList(lines);
	}

	private void detectArmorBreak(class_1657 player, CombatHudConfig cfg) {
		if (!cfg.enabled || !cfg.armorBreakWarning) {
			return;
		}
		// Index i in slots, labels and lastArmorSnapshot refers to the same equipment slot.
		class_1304[] slots = {
				class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
		};
		String[] labels = {
				"armor_break_helm", "armor_break_chest", "armor_break_legs", "armor_break_feet"
		};
		if (!armorSnapshotReady) {
			return;
		}
		for (int i = 0; i < 4; i++) {
			class_1799 old = lastArmorSnapshot[i];
			class_1799 now = player.method_6118(slots[i]);
			// A break means the slot held a stack last tick for which method_7963 was true, the
			// slot is empty now, and no matching stack turned up in the inventory or at the
			// method_34255 position.
			boolean brokeNow = !old.method_7960()
					&& old.method_7963()
					&& now.method_7960()
					&& !armorLikelyMovedElsewhere(player, old);
			if (brokeNow) {
				// Banner lifetime defaults to 45 ticks; the icon is the stack from last tick's
				// snapshot, so it shows the piece that went away.
				int dur = cfg.armorBreakWarningDurationTicks != null ? cfg.armorBreakWarningDurationTicks : 45;
				int warnRgb = (cfg.warningColorArgb != null ? cfg.warningColorArgb : CombatHudConfigManager.DEFAULT_WARNING_COLOR_ARGB) & 0xFFFFFF;
				// A null warningEffects gives the GLOBAL source, which follows the global blink
				// and pulse settings.
				WarningEffectSource fx = cfg.warningEffects != null ? cfg.warningEffects.armorBreak : WarningEffectSource.GLOBAL;
				timedBanners.add(new TimedBanner(
						warningStyle(HudTexts.line(cfg, labels[i]), warnRgb),
						old.method_7972(),
						clientTick + dur,
						fx
				));
			}
		}
	}

	/** Грубая проверка: не путать «сняли в инвентаре» с разрушением на теле. */
	private static boolean armorLikelyMovedElsewhere(class_1657 player, class_1799 removed) {
		// Walks every inventory slot up to method_5439 and stops at the first matching stack.
		class_1661 inv = player.method_31548();
		for (int i = 0; i < inv.method_5439(); i++) {
			if (likelySamePhysicalStack(removed, inv.method_5438(i))) {
				return true;
			}
		}
		class_310 mc = class_310.method_1551();
		// The method_34255 stack of field_7512 is checked only when the player is the client's own
		// player and field_7512 is not null.
		if (mc.field_1724 != null && mc.field_1724 == player && player.field_7512 != null) {
			if (likelySamePhysicalStack(removed, player.field_7512.method_34255())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A match needs method_31577 to accept the two stacks and needs equal method_7919 values; an
	 * empty candidate never matches.
	 */
	private static boolean likelySamePhysicalStack(class_1799 old, class_1799 candidate) {
		if (candidate.method_7960()) {
			return false;
		}
		return class_1799.method_31577(old, candidate) && candidate.method_7919() == old.method_7919();
	}

	/**
	 * Runs on every enabled tick after detection, so the next tick compares against this tick's
	 * equipment.
	 */
	private void updateArmorSnapshot(class_1657 player) {
		class_1304[] slots = {
				class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
		};
		for (int i = 0; i < 4; i++) {
			lastArmorSnapshot[i] = player.method_6118(slots[i]).method_7972();
		}
		armorSnapshotReady = true;
	}

	private void detectEndermanAggro(class_1657 player, CombatHudConfig cfg) {
		if (!cfg.enabled || !cfg.endermanWarning) {
			return;
		}
		// The range is clamped to 8 to 128, so 200 becomes 128 and 3 becomes 8; the search box
		// grows by that amount on every side, so it is a cube, not a sphere.
		double dist = Math.min(128.0, Math.max(8.0, cfg.endermanWarnRange));
		class_238 box = player.method_5829().method_1014(dist);
		boolean aggressive = false;
		UUID meId = player.method_5667();
		// Only living endermen inside the box are checked, and the loop stops at the first one
		// that counts as angry.
		for (class_1560 ender : player.method_73183().method_8390(class_1560.class, box, class_1309::method_5805)) {
			if (endermanMadAtPlayer(ender, player, meId)) {
				aggressive = true;
				break;
			}
		}
		// Ongoing anger gives a single banner, 70 ticks by default; another one needs a scan with
		// no angry enderman in between.
		if (aggressive && !endermanWasAggressive) {
			int dur = cfg.endermanAggroPulseTicks != null ? cfg.endermanAggroPulseTicks : 70;
			int warnRgb = (cfg.warningColorArgb != null ? cfg.warningColorArgb : CombatHudConfigManager.DEFAULT_WARNING_COLOR_ARGB) & 0xFFFFFF;
			WarningEffectSource fx = cfg.warningEffects != null ? cfg.warningEffects.enderman : WarningEffectSource.GLOBAL;
			timedBanners.add(new TimedBanner(
					warningStyle(HudTexts.line(cfg, "warn_enderman"), warnRgb),
					WarningIcons.ENDERMAN.method_7972(),
					clientTick + dur,
					fx
			));
		}
		endermanWasAggressive = aggressive;
	}

	/**
	 * True when the enderman's method_5968 is this player, when its method_29508 record holds this
	 * player's UUID, or when method_7028 and method_22330 are both true; the last test does not
	 * look at the player.
	 */
	private static boolean endermanMadAtPlayer(class_1560 ender, class_1657 player, UUID meId) {
		if (ender.method_5968() == player) {
			return true;
		}
		class_10583 anger = ender.method_29508();
		if (anger != null) {
			UUID angerId = anger.method_66263();
			if (angerId != null && angerId.equals(meId)) {
				return true;
			}
		}
		return ender.method_7028() && ender.method_22330();
	}

	private void appendArmorIcons(List<PlacedArmorIcon> out, class_1657 player, CombatHudConfig cfg) {
		// Default y anchors step by 0.028: 0.08, 0.108, 0.136 and 0.164. Empty slots are skipped,
		// but the others keep their own anchors, so gaps stay where they are.
		record ArmorRow(class_1304 equipSlot, float ax, float ay) {}

		float helmX = cfg.armorHelmAnchorX != null ? cfg.armorHelmAnchorX : 0.02f;
		float helmY = cfg.armorHelmAnchorY != null ? cfg.armorHelmAnchorY : 0.08f;
		float chestX = cfg.armorChestAnchorX != null ? cfg.armorChestAnchorX : 0.02f;
		float chestY = cfg.armorChestAnchorY != null ? cfg.armorChestAnchorY : 0.108f;
		float legsX = cfg.armorLegsAnchorX != null ? cfg.armorLegsAnchorX : 0.02f;
		float legsY = cfg.armorLegsAnchorY != null ? cfg.armorLegsAnchorY : 0.136f;
		float feetX = cfg.armorFeetAnchorX != null ? cfg.armorFeetAnchorX : 0.02f;
		float feetY = cfg.armorFeetAnchorY != null ? cfg.armorFeetAnchorY : 0.164f;
		List<ArmorRow> rows = List.of(
				new ArmorRow(class_1304.field_6169, helmX, helmY),
				new ArmorRow(class_1304.field_6174, chestX, chestY),
				new ArmorRow(class_1304.field_6172, legsX, legsY),
				new ArmorRow(class_1304.field_6166, feetX, feetY)
		);
		for (ArmorRow row : rows) {
			class_1799 stack = player.method_6118(row.equipSlot());
			if (stack.method_7960()) {
				continue;
			}
			out.add(new PlacedArmorIcon(row.ax(), row.ay(), stack.method_7972()));
		}
	}

	private record HudLine(class_5250 text, int argb) {}

	/**
	 * Applies the field_24360 style with two boolean flags set to false and the 24-bit color; only
	 * the low 24 bits of rgb are used.
	 */
	private static class_5250 warningStyle(class_2561 base, int rgb) {
		return base.method_27661().method_27696(class_2583.field_24360.method_10982(false).method_10978(false).method_36139(rgb & 0xFFFFFF));
	}

	/**
	 * Same styling as warningStyle, but it also keeps the full argb beside the text.
	 */
	private static HudLine line(class_5250 base, int argb) {
		int rgb = argb & 0xFFFFFF;
		class_5250 t = base.method_27661().method_27696(class_2583.field_24360.method_10978(false).method_10982(false).method_36139(rgb));
		return new HudLine(t, argb);
	}

	/**
	 * Reads the volatile lists set by onTick and converts anchors to pixels using the current
	 * scaled window size, so layouts follow window resizes without a tick.
	 */
	private void renderOverlay(class_332 context, class_9779 tickCounter) {
		class_310 client = class_310.method_1551();
		// Returns without clearing anything, unlike the death and class_418 branches below, which
		// empty the lists so stale rows are not drawn.
		if (client.field_1724 == null || client.field_1690.field_1842) {
			return;
		}
		CombatHudConfig cfg = CombatHudConfigManager.get();
		if (!cfg.enabled) {
			return;
		}

		if (client.field_1724.method_29504() || !client.field_1724.method_5805() || client.field_1724.method_6032() <= 0f) {
			warningDraws = List.of();
			hudLines = List.of();
			armorHudIcons = List.of();
			handSlots = List.of();
			return;
		}

		if (client.field_1755 instanceof class_418) {
			warningDraws = List.of();
			hudLines = List.of();
			armorHudIcons = List.of();
			handSlots = List.of();
			return;
		}

		class_327 tr = client.field_1772;
		int sw = client.method_22683().method_4486();
		int sh = client.method_22683().method_4502();
		// Computed once per frame and shared by all rows, so every blinking or pulsing row stays
		// in the same phase.
		float blinkWave = warningAttentionWave(cfg, client, tickCounter);

		List<WarningDraw> warns = warningDraws;
		// Clamped to 1 to 30, default 12; rows past this count are skipped rather than wrapped.
		int maxWarn = class_3532.method_15340(cfg.warningMaxVisible != null ? cfg.warningMaxVisible : 12, 1, 30);
		float warningsScale = warningTextScale;
		float iconExtraScale = class_3532.method_15363(warningIconScale, 0.35f, 3f);
		WarningHudMode warnMode = cfg.warningHudMode != null ? cfg.warningHudMode : WarningHudMode.ICONS;
		float wax = cfg.warnHudAnchorX != null ? cfg.warnHudAnchorX : 0.5f;
		float way = cfg.warnHudAnchorY != null ? cfg.warnHudAnchorY : 0.04f;
		// Rows stack downward from sh × way, each centered on wax × sw. With sw 480, a scale of
		// 1.2 and no blink or pulse, an icon measures 16 × 1.2 × 0.82 = 15.744 and starts at x
		// 232.128.
		float cursorY = sh * way;
		for (int i = 0; i < warns.size() && i < maxWarn; i++) {
			WarningDraw w = warns.get(i);
			boolean[] blink = {false};
			boolean[] pulse = {false};
			resolveAttention(cfg, w.fx(), blink, pulse);
			float warnAlpha = warningAttentionAlpha(cfg, client, tickCounter, blink[0]);
			float pulseMul = 1f;
			if (pulse[0]) {
				double frac = cfg.warningSizePulseFraction != null ? cfg.warningSizePulseFraction : 0.12;
				frac = class_3532.method_15350(frac, 0.0, 0.45);
				// frac is clamped to 0 to 0.45, so with the default 0.12 the multiplier swings
				// between 0.88 and 1.12 as blinkWave goes from 0 to 1.
				pulseMul = 1f + (float) frac * (2f * blinkWave - 1f);
			}
			// A row whose icon is empty falls back to text even in ICONS mode.
			boolean iconMode = warnMode == WarningHudMode.ICONS && !w.icon().method_7960();
			if (iconMode) {
				// Blinking also scales the icon between 0.78 and 1.16 of its size.
				float sz = 16f * warningsScale * 0.82f * iconExtraScale * (blink[0] ? (0.78f + 0.38f * blinkWave) : 1f) * pulseMul;
				// The row height is at least one text line at the current scale, and otherwise the
				// icon size plus 2 pixels.
				float rowH = Math.max(11f * warningsScale, sz + 2f);
				float x = wax * sw - sz / 2f;
				int mixedArgb = applyAlpha(mixWarningRgb(w.rgb(), blinkWave, blink[0]), warnAlpha);
				renderWarningItemIcon(context, w.icon(), x, cursorY, sz, mixedArgb, blink[0], blinkWave);
				cursorY += rowH;
			} else {
				// Text rows grow and shrink with the pulse, so rows below a pulsing row shift with
				// it.
				float rowH = 11f * warningsScale * pulseMul;
				float lineW = tr.method_27525(w.text()) * warningsScale * pulseMul;
				float x = wax * sw - lineW / 2f;
				int mixedArgb = applyAlpha(mixWarningRgb(w.rgb(), blinkWave, blink[0]), warnAlpha);
				drawScaledString(context, tr, w.text(), x, cursorY, warningsScale * pulseMul, mixedArgb, false);
				cursorY += rowH;
			}
		}

		// Same clamp as uiScale in onTick; info lines, armor icons and hand slots use it directly.
		float hudScale = class_3532.method_15363((float) (cfg.hudGlobalScale != null ? cfg.hudGlobalScale : 1f), 0.35f, 3f);
		for (PlacedHudLine pl : hudLines) {
			int drawX = Math.round(pl.ax() * sw);
			int drawY = Math.round(pl.ay() * sh);
			int argb = pl.argb() & 0xFFFFFF;
			// The stored alpha is ignored and info lines are always drawn fully opaque.
			int opaque = 0xFF000000 | argb;
			drawScaledString(context, tr, pl.text(), drawX, drawY, hudScale, opaque, true);
		}

		// Armor icons and hand slots share one scale, for example 1.5 × 2 = 3; durability text
		// scale is clamped separately to 0.4 to 1.5 with a default of 0.75.
		float armorUniform = class_3532.method_15363((float) (cfg.armorHudIconScale != null ? cfg.armorHudIconScale : 1.0), 0.35f, 3f) * hudScale;
		ArmorDurabilityDisplayMode durMode = cfg.armorDurabilityDisplay != null ? cfg.armorDurabilityDisplay : ArmorDurabilityDisplayMode.VANILLA;
		float durTextScale = class_3532.method_15363(cfg.armorDurabilityTextScale != null ? cfg.armorDurabilityTextScale.floatValue() : 0.75f, 0.4f, 1.5f);

		for (PlacedArmorIcon ai : armorHudIcons) {
			class_1799 st = ai.stack();
			if (st.method_7960()) {
				continue;
			}
			int drawX = Math.round(ai.ax() * sw);
			int drawY = Math.round(ai.ay() * sh);
			Matrix3x2fStack ms = context.method_51448();
			// Each icon pushes and pops its own matrix, so translate and scale do not build up
			// across entries.
			ms.pushMatrix();
			ms.translate(drawX, drawY);
			ms.scale(armorUniform, armorUniform);
			context.method_51427(st, 0, 0);
			renderDurabilityOverlay(context, tr, st, durMode, durTextScale);
			ms.popMatrix();
		}

		for (PlacedHandSlot hs : handSlots) {
			class_1799 st = hs.stack();
			int drawX = Math.round(hs.ax() * sw);
			int drawY = Math.round(hs.ay() * sh);
			Matrix3x2fStack ms = context.method_51448();
			ms.pushMatrix();
			ms.translate(drawX, drawY);
			ms.scale(armorUniform, armorUniform);
			renderHotbarLikeSlot(context, tr, st, durMode, durTextScale);
			ms.popMatrix();
		}
	}

	private static void renderWarningItemIcon(class_332 context, class_1799 st, float x, float y, float size, int mixedArgb, boolean flash, float blinkWave) {
		// Maps the 16-unit icon space to size pixels. When flashing, two 16 by 16 fills cover it:
		// a tint with alpha 25 + 100w clamped to 8 to 140, and white with alpha 20 + 130w clamped
		// to 6 to 160, so w = 1 gives 125 and 150.
		float s = size / 16f;
		Matrix3x2fStack ms = context.method_51448();
		ms.pushMatrix();
		ms.translate(x, y);
		ms.scale(s, s);
		context.method_51427(st, 0, 0);
		if (flash) {
			int aGlow = class_3532.method_15340(Math.round(25f + 100f * blinkWave), 8, 140);
			int glow = (aGlow << 24) | (mixedArgb & 0xFFFFFF);
			context.method_25294(0, 0, 16, 16, glow);
			int aWhite = class_3532.method_15340(Math.round(20f + 130f * blinkWave), 6, 160);
			context.method_25294(0, 0, 16, 16, (aWhite << 24) | 0xFFFFFF);
		}
		ms.popMatrix();
	}

	private static void renderHotbarLikeSlot(class_332 context, class_327 tr, class_1799 st, ArmorDurabilityDisplayMode durMode, float durTextScale) {
		if (st.method_7960()) {
			return;
		}
		// Draws at 0,0; the caller's translate and scale have already placed and sized the slot.
		context.method_51427(st, 0, 0);
		renderDurabilityOverlay(context, tr, st, durMode, durTextScale);
	}

	private static void renderDurabilityOverlay(class_332 context, class_327 tr, class_1799 st, ArmorDurabilityDisplayMode durMode, float durTextScale) {
		if (st.method_7960() || !st.method_7963() || durMode == ArmorDurabilityDisplayMode.NONE) {
			return;
		}
		// Example with max 363 and damage 300: remaining is 63, PERCENT shows round(17.36) = 17%,
		// BAR_ONLY fills round(13 × 0.1736) = 2 of 13 pixels, and DIGITS right-aligns 63 against x
		// = 17.
		int max = st.method_7936();
		int damage = st.method_7919();
		int remaining = max - damage;
		switch (durMode) {
			case VANILLA -> context.method_51431(tr, st, 0, 0);
			case DIGITS -> {
				String s = Integer.toString(remaining);
				float dx = 17f - tr.method_1727(s) * durTextScale;
				drawScaledString(context, tr, class_2561.method_43470(s), dx, 8f, durTextScale, 0xFFFFFFFF, true);
			}
			case PERCENT -> {
				// The max <= 0 guards return 0 and avoid a division by zero.
				int pct = max <= 0 ? 0 : (int) Math.round(100.0 * remaining / max);
				String s = pct + "%";
				float dx = 17f - tr.method_1727(s) * durTextScale;
				drawScaledString(context, tr, class_2561.method_43470(s), dx, 8f, durTextScale, 0xFFFFFFFF, true);
			}
			case BAR_ONLY -> {
				float frac = max <= 0 ? 0f : (float) remaining / max;
				int barW = 13;
				int filled = Math.round(barW * frac);
				int x0 = 2;
				int y = 14;
				context.method_25294(x0, y, x0 + barW, y + 2, 0xFF000000);
				context.method_25294(x0, y, x0 + filled, y + 2, 0xFF00FF00);
			}
			default -> {
			}
		}
	}

	/**
	 * Returns two flags through one-element arrays. A null source counts as GLOBAL, and a null
	 * warningsSizePulse reads as no pulse because of Boolean.TRUE.equals. The default branch
	 * leaves both flags as the caller set them.
	 */
	private static void resolveAttention(CombatHudConfig cfg, WarningEffectSource fxIn, boolean[] blinkOut, boolean[] pulseOut) {
		WarningEffectSource fx = fxIn != null ? fxIn : WarningEffectSource.GLOBAL;
		boolean globalBlink = cfg.warningsBlink;
		boolean globalPulse = Boolean.TRUE.equals(cfg.warningsSizePulse);
		switch (fx) {
			case GLOBAL -> {
				blinkOut[0] = globalBlink;
				pulseOut[0] = globalPulse;
			}
			case BLINK_ONLY -> {
				blinkOut[0] = true;
				pulseOut[0] = false;
			}
			case SIZE_ONLY -> {
				blinkOut[0] = false;
				pulseOut[0] = true;
			}
			case BLINK_AND_SIZE -> {
				blinkOut[0] = true;
				pulseOut[0] = true;
			}
			case OFF -> {
				blinkOut[0] = false;
				pulseOut[0] = false;
			}
			default -> {
			}
		}
	}

	private static int mixWarningRgb(int baseRgb, float blinkWave, boolean flash) {
		if (!flash) {
			return baseRgb & 0xFFFFFF;
		}
		// A flashing row moves from its base color toward white as the wave rises; a steady row
		// keeps its base color.
		return lerpRgb(baseRgb & 0xFFFFFF, 0xFFFFFF, blinkWave);
	}

	/**
	 * Interpolates each channel separately with t clamped to 0 to 1; 0xFF0000 toward white at 0.5
	 * gives 255, 128, 128, which is 0xFF8080.
	 */
	private static int lerpRgb(int c0, int c1, float t) {
		float u = class_3532.method_15363(t, 0f, 1f);
		int r0 = (c0 >> 16) & 0xFF, g0 = (c0 >> 8) & 0xFF, b0 = c0 & 0xFF;
		int r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
		int r = Math.round(r0 + (r1 - r0) * u);
		int g = Math.round(g0 + (g1 - g0) * u);
		int b = Math.round(b0 + (b1 - b0) * u);
		return (r << 16) | (g << 8) | b;
	}

	private float warningAttentionWave(CombatHudConfig cfg, class_310 client, class_9779 tickCounter) {
		// The period is at least 4 ticks, default 20. The phase uses method_75260 of the world
		// plus the partial tick, so the wave moves smoothly between ticks; at tick 5 with period
		// 20 the sine reaches 1 and the wave is 1.
		double period = Math.max(4.0, cfg.warningBlinkPeriodTicks != null ? cfg.warningBlinkPeriodTicks : 20.0);
		float partial = tickCounter.method_60636();
		long worldTick = client.field_1687 != null ? client.field_1687.method_75260() : clientTick;
		double phase = (worldTick + partial) * (2.0 * Math.PI) / period;
		return (float) (0.5 + 0.5 * Math.sin(phase));
	}

	/** Пульсация прозрачности для предупреждений с миганием. */
	private float warningAttentionAlpha(CombatHudConfig cfg, class_310 client, class_9779 tickCounter, boolean flash) {
		// Uses the same phase as warningAttentionWave, so alpha is 0.2 + 0.8 × wave and follows
		// the color and size blink exactly; non-flashing rows stay fully opaque.
		if (!flash) {
			return 1f;
		}
		double period = Math.max(4.0, cfg.warningBlinkPeriodTicks != null ? cfg.warningBlinkPeriodTicks : 20.0);
		float partial = tickCounter.method_60636();
		long worldTick = client.field_1687 != null ? client.field_1687.method_75260() : clientTick;
		double phase = (worldTick + partial) * (2.0 * Math.PI) / period;
		double wave = 0.5 + 0.5 * Math.sin(phase);
		return (float) (0.2 + 0.8 * wave);
	}

	private static int applyAlpha(int rgb, float alpha01) {
		int rgb24 = rgb & 0xFFFFFF;
		// Alpha is clamped to 28 to 255, so a flashing row never fades out completely; 0.2 gives
		// 51.
		int a = class_3532.method_15340(Math.round(alpha01 * 255f), 28, 255);
		return (a << 24) | rgb24;
	}

	private static void drawScaledString(class_332 context, class_327 tr, class_2561 text, float xf, float yf, float scale, int argb, boolean shadow) {
		Matrix3x2fStack ms = context.method_51448();
		ms.pushMatrix();
		// Translating before scaling keeps xf and yf in screen pixels while the text grows from
		// its top-left corner.
		ms.translate(xf, yf);
		ms.scale(scale, scale);
		context.method_51439(tr, text, 0, 0, argb, shadow);
		ms.popMatrix();
	}

	private static boolean isSomeoneAimingAtPlayer(class_1657 player, CombatHudConfig cfg) {
		class_1937 world = player.method_73183();
		class_243 eye = player.method_33571();
		// The box grows by range on every side, so its corners lie up to range × √3 away; there is
		// no exact distance check, and the first match returns true.
		double range = cfg.aimScanRange;
		double dotMin = cfg.aimDotThreshold;
		class_238 box = player.method_5829().method_1014(range);
		for (class_1309 le : world.method_8390(class_1309.class, box, e -> e != player)) {
			if (!isRangedThreat(le)) {
				continue;
			}
			if (aimedAt(le, eye, world, dotMin)) {
				return true;
			}
		}
		return false;
	}

	private static boolean aimedAt(class_1309 le, class_243 target, class_1937 world, double dotMin) {
		class_243 eye = le.method_33571();
		class_243 look = le.method_5828(1f).method_1029();
		class_243 toTarget = target.method_1020(eye).method_1029();
		// The dot product of two unit vectors compares the angle, so a threshold of 0.95 accepts
		// about 18 degrees off the look direction; after that, the raycast from the shooter's eye
		// must return type field_1333.
		if (look.method_1026(toTarget) < dotMin) {
			return false;
		}
		class_3959 ctx = new class_3959(eye, target, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, le);
		class_239 hit = world.method_17742(ctx);
		return hit.method_17783() == class_239.class_240.field_1333;
	}

	private static boolean isRangedThreat(class_1309 le) {
		class_1799 use = le.method_6030();
		// True while method_6115 holds and the item in use is field_8102 or field_8399, or when
		// the main hand holds field_8399 and class_1764.method_7781 accepts it.
		if (le.method_6115() && (use.method_7909() == class_1802.field_8102 || use.method_7909() == class_1802.field_8399)) {
			return true;
		}
		class_1799 main = le.method_6047();
		return main.method_7909() == class_1802.field_8399 && class_1764.method_7781(main);
	}

	private static int minEquippedArmorRemaining(class_1657 player) {
		class_1304[] slots = {
				class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
		};
		// Slots that are empty, where method_7963 is false, or with 0 remaining are skipped; -1
		// means no slot qualified.
		int min = Integer.MAX_VALUE;
		for (class_1304 es : slots) {
			class_1799 s = player.method_6118(es);
			if (s.method_7960() || !s.method_7963()) {
				continue;
			}
			int rem = s.method_7936() - s.method_7919();
			if (rem <= 0) {
				continue;
			}
			min = Math.min(min, rem);
		}
		return min == Integer.MAX_VALUE ? -1 : min;
	}

	private static boolean nearbyHostileCreeper(class_1657 player, CombatHudConfig cfg) {
		double r = cfg.creeperProximityRadius;
		double r2 = r * r;
		class_1937 world = player.method_73183();
		class_238 box = player.method_5829().method_1014(r);
		for (class_1548 creeper : world.method_8390(class_1548.class, box, class_1309::method_5805)) {
			// Entities for which method_6109 is true are skipped, and the rest must also pass the
			// exact method_5858 check against r squared, not just the cube.
			if (creeper.method_6109()) {
				continue;
			}
			if (player.method_5858(creeper) <= r2) {
				return true;
			}
		}
		return false;
	}

	private class_1541 findDangerousTnt(class_1657 player, CombatHudConfig cfg) {
		class_1937 world = player.method_73183();
		double radius = cfg.tntWarningRadius;
		double radSq = radius * radius;
		int maxFuse = cfg.tntMaxFuseAlertTicks;
		class_238 box = player.method_5829().method_1014(radius);
		for (class_1541 tnt : world.method_8390(class_1541.class, box, e -> true)) {
			int fuse = tnt.method_6969();
			// Only fuses in the range 1 to maxFuse count; with maxFuse 40, a fuse of 80 is ignored
			// and a fuse of 30 triggers. The first match returns.
			if (fuse <= 0 || fuse > maxFuse) {
				continue;
			}
			if (player.method_5858(tnt) <= radSq) {
				return tnt;
			}
		}
		return null;
	}

	private boolean ghastWatching(class_1657 player, CombatHudConfig cfg) {
		class_1937 world = player.method_73183();
		double r = cfg.ghastProximityRadius;
		class_238 box = player.method_5829().method_1014(r);
		double dotMin = cfg.ghastViewDotThreshold;
		class_243 eye = player.method_33571();
		for (class_1571 ghast : world.method_8390(class_1571.class, box, class_1309::method_5805)) {
			// Uses the same angle-plus-raycast test as aiming mobs, with its own radius and dot
			// threshold, and aims at the player's eye point.
			if (player.method_5858(ghast) > r * r) {
				continue;
			}
			if (aimedAt(ghast, eye, world, dotMin)) {
				return true;
			}
		}
		return false;
	}

	private boolean largeFireballToward(class_1657 player, CombatHudConfig cfg) {
		class_1937 world = player.method_73183();
		double r = cfg.projectileWarnRadius;
		class_238 box = player.method_5829().method_1014(r);
		class_243 eye = player.method_33571();
		double dotMin = cfg.projectileHeadingMinDot;
		// Unlike the dragon and potion checks, this one has no owner exclusion and no exact
		// distance check beyond the box.
		for (class_1674 fb : world.method_8390(class_1674.class, box, class_1297::method_5805)) {
			if (!entityHeadingTowards(fb.method_73189(), fb.method_18798(), eye, dotMin)) {
				continue;
			}
			return true;
		}
		return false;
	}

	private boolean dragonFireballToward(class_1657 player, CombatHudConfig cfg) {
		class_1937 world = player.method_73183();
		double r = cfg.projectileWarnRadius;
		class_238 box = player.method_5829().method_1014(r);
		class_243 eye = player.method_33571();
		double dotMin = cfg.projectileHeadingMinDot;
		for (class_1670 fb : world.method_8390(class_1670.class, box, class_1297::method_5805)) {
			if (fb.method_24921() == player) {
				continue;
			}
			if (!entityHeadingTowards(fb.method_73189(), fb.method_18798(), eye, dotMin)) {
				continue;
			}
			return true;
		}
		return false;
	}

	private boolean thrownPotionToward(class_1657 player, CombatHudConfig cfg) {
		class_1937 world = player.method_73183();
		double r = cfg.projectileWarnRadius;
		class_238 box = player.method_5829().method_1014(r);
		class_243 eye = player.method_33571();
		double dotMin = cfg.projectileHeadingMinDot;
		for (class_1686 pot : world.method_8390(class_1686.class, box, e -> true)) {
			// Potions whose method_24921 is the player are ignored, as are those outside r by
			// method_5858.
			if (pot.method_24921() == player) {
				continue;
			}
			if (pot.method_5858(player) > r * r) {
				continue;
			}
			if (!entityHeadingTowards(pot.method_73189(), pot.method_18798(), eye, dotMin)) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Compared with from.method_1025(target); at or below this, the projectile counts as ahead
	 * whatever its direction.
	 */
	private static final double REL_EPS = 0.0009;

	private static boolean entityHeadingTowards(class_243 from, class_243 velocity, class_243 target, double dotMin) {
		// A nearly still projectile never counts. A target closer than the 1.0E-4 check always
		// counts. Otherwise the unit heading must meet dotMin, and the unnormalized dot must
		// exceed 0.1; for a target 5 units straight ahead both give 1 and 5.
		if (velocity.method_1027() < 4.0E-6) {
			return false;
		}
		class_243 dir = velocity.method_1029();
		class_243 toTarget = target.method_1020(from);
		if (toTarget.method_1027() < 1.0E-4) {
			return true;
		}
		double dot = dir.method_1026(toTarget.method_1029());
		boolean ahead = from.method_1025(target) <= REL_EPS || toTarget.method_1026(dir) > 0.1;
		return dot >= dotMin && ahead;
	}
}
