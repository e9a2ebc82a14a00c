/*
 * Runs the mod inside a Host: it starts from a deleted config, equips the player, spawns several
 * entities, and prints filtered draw lists from frames. It also exercises the F8 screen, the Mod
 * Menu settings and a shulker tooltip. Config changes are made on the live instance returned by
 * get, so the next frame sees them without a save. Only the savedLine checks depend on what save
 * wrote to the file.
 */
package ru.lanbefen.combathud.example;

import static org.lwjgl.glfw.GLFW.GLFW_KEY_F8;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT;

import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1541;
import net.minecraft.class_1548;
import net.minecraft.class_1560;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import ru.lanbefen.combathud.config.CombatHudConfig;
import ru.lanbefen.combathud.config.CombatHudConfigManager;
import ru.lanbefen.combathud.config.WarningHudMode;

/** The start: the host loads the mod, builds a small fight, and prints what the mod drew and saved. */
public final class ExampleMain {
	private ExampleMain() {
	}

	public static void main(String[] args) throws Exception {
		// Each run starts from the default config.
		Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("combat_warning_hud.json"));
		Host host = Host.start();
		CombatHudConfig cfg = CombatHudConfigManager.get();

		host.player.equip(class_1304.field_6169, new class_1799(class_1802.IRON_HELMET).setDamage(40));
		host.player.equip(class_1304.field_6174, new class_1799(class_1802.IRON_CHESTPLATE).setDamage(220));
		host.player.equip(class_1304.MAINHAND, new class_1799(class_1802.IRON_SWORD));
		host.player.equip(class_1304.OFFHAND, new class_1799(class_1802.field_8255));
		host.player.setUnderWater(true, 60);
		class_1308 archer = host.spawn(new class_1308(0.6f, 1.99f), 0, 64, 12);
		archer.setUsing(new class_1799(class_1802.field_8102));
		archer.lookAt(host.player.method_33571());
		class_1548 creeper = host.spawn(new class_1548(), 0, 64, 2);
		host.spawn(new class_1541(30), 3, 64, -3);
		class_1560 enderman = host.spawn(new class_1560(), -10, 64, 0);
		host.ticks(2);
		enderman.provokeBy(host.player);
		host.tick();

		// Fill draws are left out here and listed separately after the attack.
		print("HUD frame: warnings as icons, armour, hands, target under the crosshair", host.frame(), d -> !d.kind().equals("fill"));
		// Takes effect at the next frame because cfg is the manager's shared instance.
		cfg.warningHudMode = WarningHudMode.TEXT;
		print("The same warnings as text", host.frame(), d -> d.kind().equals("text"));

		host.tapKey(GLFW_KEY_F8);
		host.tick();
		System.out.println("F8 opened: " + host.client.field_1755.getClass().getSimpleName());
		// Presses at the default warning anchor (0.5, 0.04) multiplied by 427 and 240, that is at
		// (213.5, 9.6), then drags to (300, 120).
		host.mouseDown(0.5 * 427, 0.04 * 240);
		host.mouseMove(300, 120);
		host.mouseUp();
		host.frame();
		// savedLine reads the file on disk, so this shows whether the drag was persisted, not only
		// applied in memory.
		System.out.println("Dragged the warning handle; saved anchors: " + savedLine("warnHudAnchorX") + ", " + savedLine("warnHudAnchorY"));
		host.tapKey(GLFW_KEY_F8);
		host.tick();
		System.out.println("F8 again closed it: screen is " + host.client.field_1755);

		ClothConfigScreen settings = (ClothConfigScreen) host.openModMenuConfig();
		for (ConfigCategory c : settings.builder().categories) {
			System.out.println("Settings category '" + c.name.getString() + "': " + c.entries.size() + " entries");
		}
		// Entries 0, 2 and 3 of the last category are clicked, then saveAll runs; the printed
		// lines show the resulting keys in the file.
		List<ConfigEntry<?>> fx = settings.builder().categories.getLast().entries;
		fx.get(0).click();
		fx.get(2).click();
		fx.get(3).click();
		settings.saveAll();
		System.out.println("Saved through Mod Menu: " + savedLine("combatVisualEffectsEnabled") + ", " + savedLine("combatFxHitFlash"));

		host.attack(creeper);
		host.tick();
		print("After an attack: the vanilla HUD parts (camera overlay and armour row scaled, status effects) and the vignette",
				host.frame(), d -> d.kind().equals("fill"));
		// A nonzero offset makes GuiMixin push a translation at the head of method_1765 and pop it
		// at return.
		cfg.statusEffectsHudOffsetY = 20;
		print("Status effects moved 20 px down", host.frame(), d -> d.argb() == 0xFF8040C0);
		// With the HUD enabled and this flag off, GuiMixin cancels method_1765 at its head, so
		// nothing from it is drawn.
		cfg.showVanillaStatusEffectsHud = false;
		print("Status effects hidden", host.frame(), d -> d.argb() == 0xFF8040C0);
		host.updateCamera();
		System.out.printf("Camera after the shake: yaw %.3f, pitch %.3f (player %.1f, %.1f)%n",
				host.camera.getYaw(), host.camera.getPitch(), host.player.yaw, host.player.pitch);

		class_1799 shulker = new class_1799(class_1802.SHULKER_BOX)
				.set(class_9334.field_49622, new class_9288(List.of(new class_1799(class_1802.field_8626, 16), class_1799.field_8037, new class_1799(class_1802.ARROW, 64))));
		// Shift is held only while the tooltip component is drawn and is released straight
		// afterwards.
		host.setKeyDown(GLFW_KEY_LEFT_SHIFT, true);
		class_332 tooltip = new class_332();
		// orElseThrow fails the run if the stack yields no tooltip component. The component is
		// drawn at (10, 10) with size 174 by 66.
		host.tooltipComponent(shulker).orElseThrow().method_32666(host.client.field_1772, 10, 10, 174, 66, tooltip);
		host.setKeyDown(GLFW_KEY_LEFT_SHIFT, false);
		print("Shulker box tooltip with Shift held", tooltip, d -> d.kind().equals("item"));
	}

	/** Prints what the frame drew that the filter keeps. */
	private static void print(String title, class_332 ctx, Predicate<class_332.Drawn> which) {
		System.out.println("== " + title);
		ctx.drawn.stream().filter(which).forEach(d -> System.out.println("  " + d));
	}

	/**
	 * Returns the first line of the pretty-printed JSON that contains the quoted key, trimmed and
	 * without its trailing comma, or "(absent)" if none matches. For example, a line reading
	 * "warnHudAnchorX": 0.5, becomes "warnHudAnchorX": 0.5.
	 */
	private static String savedLine(String key) throws Exception {
		return Files.readAllLines(FabricLoader.getInstance().getConfigDir().resolve("combat_warning_hud.json")).stream()
				.filter(l -> l.contains("\"" + key + "\"")).findFirst().orElse("(absent)").trim().replaceAll(",$", "");
	}
}
