/*
 * Keeps five effect levels (intensity, hurt, attack, kill and shake) in one shared instance, each
 * capped to 0..1, which the renderer reads through the getters. register hooks an end-of-tick
 * handler and an attack callback. An attack by the local player on a living target raises the
 * attack, intensity and shake levels and remembers the target. Each tick then raises hurt when the
 * player's field_6235 rises, lifts intensity to the strongest nearby relevant entity, adds a kill
 * flash once the remembered target is no longer alive, and finally decays every level.
 */
package ru.lanbefen.combathud.client.fx;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5354;
import net.minecraft.class_746;

import ru.lanbefen.combathud.config.CombatFxTargetMode;
import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;

/**
 * Client-side state for combat visual effects (hit flash, vignette, shake).
 */
@Environment(EnvType.CLIENT)
public final class CombatFxController {
	private static final CombatFxController INSTANCE = new CombatFxController();

	private float intensity;
	private float hurtFlash;
	private float attackFlash;
	private float killFlash;
	private float shake;

	private int lastHurtTime;
	private int lastSwingTick;
	private class_1309 lastCombatTarget;

	private CombatFxController() {
	}

	public static CombatFxController get() {
		return INSTANCE;
	}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(INSTANCE::onTick);
		AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			if (player instanceof class_746 && entity instanceof class_1309 living) {
				INSTANCE.onPlayerAttack(living);
			}
			// Every call returns the same result, so the hook only records attacks.
			return class_1269.field_5811;
		});
	}

	private void onPlayerAttack(class_1309 target) {
		CombatHudConfig config = CombatHudConfigManager.get();
		if (!config.enabled || !Boolean.TRUE.equals(config.combatVisualEffectsEnabled)) {
			return;
		}
		if (!matchesTargetMode(config, target)) {
			return;
		}
		lastCombatTarget = target;
		// A null master strength means 1.0. At that strength one hit adds 0.55 attack flash, 0.22
		// intensity and 0.35 shake, so two quick hits push attack flash to the 1.0 cap.
		double strength = config.combatFxMasterStrength != null ? config.combatFxMasterStrength : 1.0;
		attackFlash = Math.min(1.0f, attackFlash + (float) (0.55 * strength));
		intensity = Math.min(1.0f, intensity + (float) (0.22 * strength));
		shake = Math.min(1.0f, shake + (float) (0.35 * strength));
		// Resetting the counter opens the 12-tick window in which isCombatRelevant counts any
		// entity within distance 6 as relevant.
		lastSwingTick = 0;
	}

	private void onTick(class_310 client) {
		// With no player or world, or when method_1493 is true, every level falls at the fastest
		// rate, and the target is dropped so no kill flash fires later.
		if (client.field_1724 == null || client.field_1687 == null || client.method_1493()) {
			decayAll(1.0f);
			lastCombatTarget = null;
			return;
		}
		CombatHudConfig config = CombatHudConfigManager.get();
		if (!config.enabled || !Boolean.TRUE.equals(config.combatVisualEffectsEnabled)) {
			decayAll(1.0f);
			lastCombatTarget = null;
			return;
		}
		class_746 player = client.field_1724;
		lastSwingTick++;

		// Hurt effects fire only when field_6235 rises above last tick's value, so a steady or
		// falling value does not retrigger. A value of 10 gives hurtAmt 1.0, while 2 gives 0.2,
		// which is clamped up to 0.25.
		if (player.field_6235 > lastHurtTime) {
			double strength = config.combatFxMasterStrength != null ? config.combatFxMasterStrength : 1.0;
			float hurtAmt = class_3532.method_15363(player.field_6235 / 10.0f, 0.25f, 1.0f);
			hurtFlash = Math.min(1.0f, hurtFlash + hurtAmt * (float) strength);
			intensity = Math.min(1.0f, intensity + 0.35f * (float) strength);
			shake = Math.min(1.0f, shake + 0.5f * (float) strength);
		}
		lastHurtTime = player.field_6235;

		float proximity = scanProximityIntensity(player, config);
		// Proximity raises intensity to its own value and never adds to it; the decay at the end
		// of the tick still applies afterwards.
		intensity = Math.min(1.0f, Math.max(intensity, proximity));

		// A remembered target that is no longer alive counts as a kill; clearing it stops the kill
		// flash from repeating.
		if (lastCombatTarget != null && !lastCombatTarget.method_5805()) {
			double strength = config.combatFxMasterStrength != null ? config.combatFxMasterStrength : 1.0;
			killFlash = Math.min(1.0f, killFlash + (float) (0.75 * strength));
			intensity = Math.min(1.0f, intensity + (float) (0.2 * strength));
			lastCombatTarget = null;
		}

		decayAll(decayPerTick(config));
	}

	private static float decayPerTick(CombatHudConfig config) {
		// Decay ticks default to 48 and are clamped to 8..200. A level of 1.0 loses 1/ticks times
		// the channel factor each tick, so at 48 ticks intensity (factor 0.65) takes about 74
		// ticks to reach zero.
		int ticks = config.combatFxDecayTicks != null ? config.combatFxDecayTicks : 48;
		return 1.0f / class_3532.method_15340(ticks, 8, 200);
	}

	private void decayAll(float decay) {
		intensity = Math.max(0f, intensity - decay * 0.65f);
		hurtFlash = Math.max(0f, hurtFlash - decay * 1.4f);
		attackFlash = Math.max(0f, attackFlash - decay * 1.2f);
		killFlash = Math.max(0f, killFlash - decay * 0.9f);
		shake = Math.max(0f, shake - decay * 1.1f);
	}

	private float scanProximityIntensity(class_746 player, CombatHudConfig config) {
		// Range defaults to 14 and is clamped to 4..32. The expanded box gives the candidates, and
		// the squared-distance check then drops the ones in the box corners.
		double range = config.combatFxDetectionRange != null ? config.combatFxDetectionRange : 14.0;
		range = class_3532.method_15350(range, 4.0, 32.0);
		double rangeSq = range * range;
		class_238 box = player.method_5829().method_1014(range);
		float best = 0f;
		double strength = config.combatFxMasterStrength != null ? config.combatFxMasterStrength : 1.0;
		for (class_1309 living : player.method_73183().method_8390(
				class_1309.class,
				box,
				e -> e != player && e.method_5805())) {
			if (!matchesTargetMode(config, living)) {
				continue;
			}
			if (!isCombatRelevant(player, living, lastSwingTick)) {
				continue;
			}
			double distSq = player.method_5858(living);
			if (distSq > rangeSq) {
				continue;
			}
			double dist = Math.sqrt(distSq);
			// t falls linearly from 1 at the player to 0 at the range edge. At range 14, distance
			// 7 and strength 1, t is 0.5, giving 0.175 for a class_1657, 0.1575 for a class_1569
			// and about 0.096 for anything else.
			float t = (float) (1.0 - dist / range);
			float typeBoost = (living instanceof class_1657) ? 1.0f : (living instanceof class_1569 ? 0.9f : 0.55f);
			float candidate = t * typeBoost * (float) (0.35 * strength);
			best = Math.max(best, candidate);
		}
		return best;
	}

	private static boolean isCombatRelevant(class_746 player, class_1309 entity, int ticksSinceSwing) {
		// Any single test is enough to count the entity; the look-direction test at the end is the
		// fallback.
		if (entity.method_6065() == player && entity.field_6235 > 0) {
			return true;
		}
		if (entity instanceof class_1308 mob && mob.method_5968() == player) {
			return true;
		}
		if (entity instanceof class_5354 angerable && angerable.method_29511()
				&& angerable.method_5968() == player) {
			return true;
		}
		if (entity instanceof class_1657 otherPlayer && otherPlayer.method_6065() == player) {
			return true;
		}
		if (ticksSinceSwing < 12 && player.method_5858(entity) < 36.0) {
			return true;
		}
		// Entity lies roughly in the direction the player is looking.
		class_243 look = player.method_5828(1.0f).method_1029();
		class_243 toEntity = entity.method_33571().method_1020(player.method_33571()).method_1029();
		// Both vectors are normalised, so the dot product is the cosine of the angle between them;
		// above 0.55 means within about 57 degrees of the view direction.
		return look.method_1026(toEntity) > 0.55;
	}

	static boolean matchesTargetMode(CombatHudConfig config, class_1309 entity) {
		// A null mode acts as ALL. MOBS_ONLY and PASSIVE_MOBS_ONLY split the non-class_1657
		// entities on class_1429, so each such entity matches exactly one of the two.
		CombatFxTargetMode mode = config.combatFxTargetMode != null
				? config.combatFxTargetMode
				: CombatFxTargetMode.ALL;
		return switch (mode) {
			case ALL -> true;
			case PLAYERS_ONLY -> entity instanceof class_1657;
			case MOBS_ONLY -> !(entity instanceof class_1657) && !(entity instanceof class_1429);
			case PASSIVE_MOBS_ONLY -> entity instanceof class_1429;
		};
	}

	public float getIntensity() {
		return intensity;
	}

	public float getHurtFlash() {
		return hurtFlash;
	}

	public float getAttackFlash() {
		return attackFlash;
	}

	public float getKillFlash() {
		return killFlash;
	}

	/**
	 * Gives a signed offset of up to 0.35 times shake. It is driven by wall-clock time, so it
	 * keeps moving between ticks, and it snaps to zero once shake is at or below 0.001.
	 */
	public float getShake(float tickDelta) {
		if (shake <= 0.001f) {
			return 0f;
		}
		float wave = (float) Math.sin((System.nanoTime() * 1e-9 + tickDelta) * 48.0);
		return shake * wave * 0.35f;
	}

	public float getShakeRoll(float tickDelta) {
		if (shake <= 0.001f) {
			return 0f;
		}
		// Cosine at frequency 36, against sine at 48 for the offset, keeps the roll out of step
		// with the offset; its amplitude reaches 0.6 times shake.
		float wave = (float) Math.cos((System.nanoTime() * 1e-9 + tickDelta) * 36.0);
		return shake * wave * 0.6f;
	}
}
