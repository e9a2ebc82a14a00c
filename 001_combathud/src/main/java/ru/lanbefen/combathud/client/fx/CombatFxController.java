/*
 * Keeps five combat effect levels between 0 and 1 for the HUD overlay and screen shake: intensity,
 * hurt flash, attack flash, kill flash and shake. The local player's attacks, incoming hits,
 * nearby hostile entities and kills raise these levels, and every end-of-tick pass then lowers
 * them. The attack hook stores the target it hit, and the tick handler later watches that target
 * to fire the kill flash. register() has to run so that both hooks feed the single shared instance
 * that get() returns to readers such as the renderer.
 */
package ru.lanbefen.combathud.client.fx;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import ru.lanbefen.combathud.config.CombatFxTargetMode;
import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;

/**
 * Tracks combat intensity for screen shake and vignette.
 */
public final class CombatFxController {
    /**
     * The one shared instance that the tick hook, the attack hook and get() all use.
     */
    private static final CombatFxController INSTANCE = new CombatFxController();

    /**
     * Each level stays between 0 and 1: event handlers raise it with Math.min(1, ...) and decayAll
     * lowers it with Math.max(0, ...).
     */
    private float intensity;
    private float hurtFlash;
    private float attackFlash;
    private float killFlash;
    private float shake;

    /**
     * Holds the player's hurtTime from the previous tick, so the tick handler can spot the rise
     * that marks a new hit.
     */
    private int lastHurtTime;
    private LivingEntity lastCombatTarget;
    /**
     * Counts active ticks since the last attack that passed the filters; onPlayerAttack sets it to
     * 0 and onTick increments it, which drives the 12-tick swing window in isCombatRelevant.
     */
    private int lastSwingTick;

    private CombatFxController() {
    }

    public static CombatFxController get() {
        return INSTANCE;
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(INSTANCE::onTick);
        // Returns PASS so vanilla attack handling carries on unchanged; only hits by the local
        // player on living entities count.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (player instanceof LocalPlayer && entity instanceof LivingEntity living) {
                INSTANCE.onPlayerAttack(living);
            }
            return InteractionResult.PASS;
        });
    }

    private void onPlayerAttack(LivingEntity target) {
        var config = CombatHudConfigManager.get();
        // Boolean.TRUE.equals treats a null option as disabled.
        if (!config.enabled || !Boolean.TRUE.equals(config.combatVisualEffectsEnabled)) {
            return;
        }
        if (!matchesTargetMode(config, target)) {
            return;
        }
        lastCombatTarget = target;
        // A null strength defaults to 1.0 and is not clamped here; with 2.0, attackFlash gains
        // 1.1, which the min caps at 1.
        double multiplier = config.combatFxMasterStrength != null ? config.combatFxMasterStrength : 1.0;
        attackFlash = Math.min(1.0f, attackFlash + (float) (0.55 * multiplier));
        intensity = Math.min(1.0f, intensity + (float) (0.22 * multiplier));
        shake = Math.min(1.0f, shake + (float) (0.35 * multiplier));
        lastSwingTick = 0;
    }

    private void onTick(Minecraft minecraft) {
        // Decay 1.0 removes at least 0.65 from every level each tick, so effects fade within two
        // ticks while paused or out of a world.
        if (minecraft.player == null || minecraft.level == null || minecraft.isPaused()) {
            decayAll(1.0f);
            lastCombatTarget = null;
            return;
        }

        var config = CombatHudConfigManager.get();
        if (!config.enabled || !Boolean.TRUE.equals(config.combatVisualEffectsEnabled)) {
            decayAll(1.0f);
            // Clearing the target here means a kill that happens while effects are off never
            // flashes later.
            lastCombatTarget = null;
            return;
        }

        LocalPlayer player = minecraft.player;
        lastSwingTick++;

        // hurtTime jumps up on a hit and then counts down, so only the jump triggers this. For
        // example, hurtTime 10 gives normalized 1.0, while hurtTime 2 gives 0.2, which the clamp
        // raises to 0.25.
        if (player.hurtTime > lastHurtTime) {
            double multiplier = config.combatFxMasterStrength != null ? config.combatFxMasterStrength : 1.0;
            float normalized = Mth.clamp(player.hurtTime / 10.0f, 0.25f, 1.0f);
            hurtFlash = Math.min(1.0f, hurtFlash + normalized * (float) multiplier);
            intensity = Math.min(1.0f, intensity + 0.35f * (float) multiplier);
            shake = Math.min(1.0f, shake + 0.5f * (float) multiplier);
        }
        lastHurtTime = player.hurtTime;

        float proximityIntensity = scanProximityIntensity(player, config);
        // Proximity sets a floor under intensity rather than adding to it.
        intensity = Math.min(1.0f, Math.max(intensity, proximityIntensity));

        // Fires once when the last attacked target is no longer alive, then forgets it so the kill
        // cannot fire again.
        if (lastCombatTarget != null && !lastCombatTarget.isAlive()) {
            double multiplier = config.combatFxMasterStrength != null ? config.combatFxMasterStrength : 1.0;
            killFlash = Math.min(1.0f, killFlash + (float) (0.75 * multiplier));
            intensity = Math.min(1.0f, intensity + (float) (0.2 * multiplier));
            lastCombatTarget = null;
        }

        decayAll(decayPerTick(config));
    }

    /**
     * The default of 48 ticks gives 1/48 ≈ 0.0208 per tick. After the 0.65 weight in decayAll,
     * intensity falls from 1 to 0 in about 74 ticks, and hurtFlash, with weight 1.4, in about 34.
     */
    private static float decayPerTick(CombatHudConfig config) {
        int decayTicks = config.combatFxDecayTicks != null ? config.combatFxDecayTicks : 48;
        return 1.0f / Mth.clamp(decayTicks, 8, 200);
    }

    private void decayAll(float decay) {
        intensity = Math.max(0.0f, intensity - decay * 0.65f);
        hurtFlash = Math.max(0.0f, hurtFlash - decay * 1.4f);
        attackFlash = Math.max(0.0f, attackFlash - decay * 1.2f);
        killFlash = Math.max(0.0f, killFlash - decay * 0.9f);
        shake = Math.max(0.0f, shake - decay * 1.1f);
    }

    /**
     * Strongest proximity intensity among nearby combat-relevant entities matching the target mode.
     */
    private float scanProximityIntensity(LocalPlayer player, CombatHudConfig config) {
        // The box around the player is a cube, so the squared-distance test below trims it to a
        // sphere of this range.
        double range = config.combatFxDetectionRange != null ? config.combatFxDetectionRange : 14.0;
        range = Mth.clamp(range, 4.0, 32.0);
        double rangeSq = range * range;
        AABB box = player.getBoundingBox().inflate(range);
        float best = 0.0f;
        double multiplier = config.combatFxMasterStrength != null ? config.combatFxMasterStrength : 1.0;

        for (LivingEntity entity : player.level().getEntitiesOfClass(LivingEntity.class, box, candidate ->
                candidate != player && candidate.isAlive())) {
            if (!matchesTargetMode(config, entity)) {
                continue;
            }
            if (!isCombatRelevant(player, entity, lastSwingTick)) {
                continue;
            }
            double distSq = player.distanceToSqr(entity);
            if (distSq > rangeSq) {
                continue;
            }
            // Example with range 14, an Enemy 7 blocks away and multiplier 1: (1 − 7/14) × 0.9 ×
            // 0.35 = 0.1575. The result can never go above 0.35 × multiplier.
            float distance01 = (float) (1.0 - Math.sqrt(distSq) / range);
            float typeWeight = entity instanceof Player ? 1.0f : entity instanceof Enemy ? 0.9f : 0.55f;
            best = Math.max(best, distance01 * typeWeight * (float) (0.35 * multiplier));
        }
        return best;
    }

    /**
     * The checks run in order and the first match returns true; the view test runs only when every
     * earlier check fails.
     */
    private static boolean isCombatRelevant(LocalPlayer player, LivingEntity entity, int ticksSinceSwing) {
        if (entity.getLastHurtByMob() == player && entity.hurtTime > 0) {
            return true;
        }
        if (entity instanceof Mob mob && mob.getTarget() == player) {
            return true;
        }
        if (entity instanceof NeutralMob neutral && neutral.isAngry() && neutral.getTarget() == player) {
            return true;
        }
        if (entity instanceof Player otherPlayer && otherPlayer.getLastHurtByMob() == player) {
            return true;
        }
        // 36.0 is 6 blocks squared, so any entity within 6 blocks counts for 12 ticks after a
        // swing.
        if (ticksSinceSwing < 12 && player.distanceToSqr(entity) < 36.0) {
            return true;
        }
        Vec3 look = player.getViewVector(1.0f).normalize();
        Vec3 toEntity = entity.getEyePosition().subtract(player.getEyePosition()).normalize();
        // A dot product above 0.55 means the entity's eyes lie within about 57 degrees of where
        // the player is looking.
        return look.dot(toEntity) > 0.55;
    }

    /**
     * A null mode behaves as ALL; MOBS_ONLY leaves out players and every Animal subclass.
     */
    static boolean matchesTargetMode(CombatHudConfig config, LivingEntity entity) {
        CombatFxTargetMode mode = config.combatFxTargetMode != null ? config.combatFxTargetMode : CombatFxTargetMode.ALL;
        return switch (mode) {
            case ALL -> true;
            case PLAYERS_ONLY -> entity instanceof Player;
            case MOBS_ONLY -> !(entity instanceof Player) && !(entity instanceof Animal);
            case PASSIVE_MOBS_ONLY -> entity instanceof Animal;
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
     * Current screen shake offset, oscillating over real time.
     */
    public float getShake(float tickDelta) {
        // Below 0.001 the method returns 0 and skips the trig. Wall-clock seconds plus tickDelta
        // give a sine at 48 rad/s, about 7.6 Hz, with amplitude 0.35 × shake.
        if (shake <= 0.001f) {
            return 0.0f;
        }
        double time = System.nanoTime() * 1e-9 + tickDelta;
        float wave = (float) Math.sin(time * 48.0);
        return wave * shake * 0.35f;
    }

    /**
     * Uses a cosine at 36 rad/s with amplitude 0.6 × shake, so roll moves out of step with
     * getShake.
     */
    public float getShakeRoll(float tickDelta) {
        if (shake <= 0.001f) {
            return 0.0f;
        }
        double time = System.nanoTime() * 1e-9 + tickDelta;
        float wave = (float) Math.cos(time * 36.0);
        return wave * shake * 0.6f;
    }
}
