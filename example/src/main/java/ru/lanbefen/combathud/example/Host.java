package ru.lanbefen.combathud.example;

import static org.lwjgl.glfw.GLFW.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1041;
import net.minecraft.class_1074;
import net.minecraft.class_11909;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_5632;
import net.minecraft.class_5684;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWNativeX11;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.linux.X11;
import org.lwjgl.system.linux.XEvent;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.lanbefen.combathud.client.ShulkerPeekTooltip;
import ru.lanbefen.combathud.mixin.client.CameraCombatShakeMixin;
import ru.lanbefen.combathud.mixin.client.ClientTooltipComponentMixin;
import ru.lanbefen.combathud.mixin.client.GuiArmorRowMixin;
import ru.lanbefen.combathud.mixin.client.GuiCameraOverlaysMixin;
import ru.lanbefen.combathud.mixin.client.GuiMixin;

/**
 * Plays the host's part, since Minecraft and Fabric cannot be had here: reads fabric.mod.json, runs
 * the entrypoints, builds the stand-in client on a real GLFW window with a player in a world, runs
 * client ticks and HUD frames, feeds keys and the mouse to GLFW as X events, and calls the mixins'
 * handlers where the woven code would. One host per process: the mod registers its listeners once.
 */
public final class Host {
	public static final int WIDTH = 854;
	public static final int HEIGHT = 480;
	public static final int GUI_SCALE = 2;
	/** X keycodes of Xvfb's default keymap. */
	private static final Map<Integer, Integer> X_KEYCODES = Map.of(GLFW_KEY_F8, 74, GLFW_KEY_LEFT_SHIFT, 50);
	private static Host instance;

	public final long window;
	public final class_310 client;
	public final class_329 hud = new class_329();
	public final class_4184 camera = new class_4184();
	public final String modId;
	public class_1937 world;
	public class_746 player;
	public float partialTick = 0.5f;
	private final Map<String, List<Object>> entrypoints = new HashMap<>();
	private final Map<Class<?>, Object> mixinSelves = new HashMap<>();
	private int heldButton = -1;
	private double lastX;
	private double lastY;

	public static synchronized Host start() {
		if (instance == null) {
			instance = new Host();
		}
		return instance;
	}

	private Host() {
		GLFWErrorCallback.createPrint(System.err).set();
		if (!glfwInit()) {
			throw new IllegalStateException("GLFW could not start (no X display? run under xvfb-run)");
		}
		glfwDefaultWindowHints();
		glfwWindowHint(GLFW_CLIENT_API, GLFW_NO_API);
		window = glfwCreateWindow(WIDTH, HEIGHT, "Combat Warning HUD", 0, 0);
		glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> {
			if (action == GLFW_PRESS) {
				class_304.onKeyPressed(key);
			}
		});
		glfwSetMouseButtonCallback(window, (w, button, action, mods) -> onMouseButton(button, action));
		glfwSetCursorPosCallback(window, (w, x, y) -> onCursorPos(x, y));
		client = new class_310(new class_1041(window, WIDTH, HEIGHT, GUI_SCALE));

		JsonObject mod = JsonParser.parseReader(new InputStreamReader(
				Host.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		modId = mod.get("id").getAsString();
		setGameLanguage("en_us");
		JsonObject points = mod.getAsJsonObject("entrypoints");
		for (String kind : List.of("main", "client", "modmenu")) {
			for (JsonElement cls : points.getAsJsonArray(kind)) {
				Object entry = newInstance(cls.getAsString());
				entrypoints.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
				if (entry instanceof ModInitializer m && kind.equals("main")) {
					m.onInitialize();
				} else if (entry instanceof ClientModInitializer c && kind.equals("client")) {
					c.onInitializeClient();
				}
			}
		}
		joinWorld();
	}

	private static Object newInstance(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The game's language, as picked in its options; the mod's lang files are its translations. */
	public void setGameLanguage(String code) {
		class_1074.setLanguage(client.method_1478(), code, modId);
	}

	/** Leaves the world for one tick (the mod drops its session state), then joins a new, empty one. */
	public void joinWorld() {
		client.method_1507(null);
		client.field_1724 = null;
		client.field_1687 = null;
		client.field_1765 = null;
		tick();
		world = new class_1937();
		player = world.addEntity(new class_746());
		player.setPosition(0, 64, 0);
		client.field_1687 = world;
		client.field_1724 = player;
	}

	public <T extends class_1297> T spawn(T entity, double x, double y, double z) {
		world.addEntity(entity).setPosition(x, y, z);
		return entity;
	}

	/** One client tick: input events, the world, the crosshair target, then END_CLIENT_TICK. */
	public void tick() {
		glfwPollEvents();
		if (world != null && client.field_1687 == world) {
			world.tick();
			client.field_1765 = crosshairTarget();
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
	}

	public void ticks(int n) {
		for (int i = 0; i < n; i++) {
			tick();
		}
	}

	/** The first living entity the player's look ray enters within 4.5 blocks, else a miss. */
	private class_239 crosshairTarget() {
		class_243 eye = player.method_33571();
		class_243 look = player.method_5828(1f);
		class_1297 best = null;
		double bestT = 4.5;
		for (class_1309 e : world.method_8390(class_1309.class, player.method_5829().method_1014(5), e -> e != player)) {
			class_238 b = e.method_5829();
			double near = 0;
			double far = bestT;
			double[][] slabs = {{eye.x(), look.x(), b.minX(), b.maxX()}, {eye.y(), look.y(), b.minY(), b.maxY()}, {eye.z(), look.z(), b.minZ(), b.maxZ()}};
			for (double[] s : slabs) {
				if (Math.abs(s[1]) < 1e-9) {
					if (s[0] < s[2] || s[0] > s[3]) {
						far = -1;
					}
					continue;
				}
				double t1 = (s[2] - s[0]) / s[1];
				double t2 = (s[3] - s[0]) / s[1];
				near = Math.max(near, Math.min(t1, t2));
				far = Math.min(far, Math.max(t1, t2));
			}
			if (near <= far) {
				best = e;
				bestT = near;
			}
		}
		return best != null ? new class_3966(best) : new class_239(class_239.class_240.field_1333);
	}

	/**
	 * One frame: the vanilla HUD parts the mixins adjust, HudRenderCallback (both only while the HUD
	 * shows), then the open screen. Returns what was drawn.
	 */
	public class_332 frame() {
		glfwPollEvents();
		class_332 ctx = new class_332();
		class_9779 counter = () -> partialTick;
		if (client.field_1724 != null && !client.field_1690.field_1842) {
			int armorY = client.method_22683().method_4502() - 49;
			int armorX = client.method_22683().method_4486() / 2 - 91;
			woven(GuiCameraOverlaysMixin.class, "method_55798", () -> hud.method_55798(ctx, counter), ctx, counter);
			woven(GuiArmorRowMixin.class, "method_58478", () -> class_329.method_58478(ctx, player, armorX, armorY, 0, 10),
					ctx, player, armorX, armorY, 0, 10);
			woven(GuiMixin.class, "method_1765", () -> hud.method_1765(ctx, counter), ctx, counter);
			HudRenderCallback.EVENT.invoker().onHudRender(ctx, counter);
		}
		if (client.field_1755 != null) {
			client.field_1755.method_25394(ctx, (int) (lastX / GUI_SCALE), (int) (lastY / GUI_SCALE), partialTick);
		}
		return ctx;
	}

	/** The camera follows the player, then CameraCombatShakeMixin runs at the update's RETURN. */
	public void updateCamera() {
		camera.method_19321(player, partialTick);
		try {
			CameraCombatShakeMixin shake = (CameraCombatShakeMixin) mixinSelves.computeIfAbsent(CameraCombatShakeMixin.class,
					k -> new CameraCombatShakeMixin() {
					});
			Field yaw = CameraCombatShakeMixin.class.getDeclaredField("field_18718");
			Field pitch = CameraCombatShakeMixin.class.getDeclaredField("field_18717");
			yaw.setAccessible(true);
			pitch.setAccessible(true);
			yaw.setFloat(shake, camera.getYaw());
			pitch.setFloat(shake, camera.getPitch());
			handlers(CameraCombatShakeMixin.class, "method_19321", "RETURN", shake, new CallbackInfo("method_19321", false));
			camera.setRotation(yaw.getFloat(shake), pitch.getFloat(shake));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The player attacks: AttackEntityCallback first; on PASS the hit lands. */
	public void attack(class_1309 target) {
		class_1269 result = AttackEntityCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND, target, new class_3966(target));
		if (result == class_1269.field_5811) {
			target.damage(6f, player);
		}
	}

	/**
	 * The tooltip component of a stack, as the game builds it: the stack's tooltip data (with
	 * ItemStackMixin's logic at its RETURN; the mixin itself casts this to the stack, which only
	 * weaving allows), then the component factory with ClientTooltipComponentMixin at its HEAD.
	 * Empty when the stack has no tooltip data.
	 */
	public Optional<class_5684> tooltipComponent(class_1799 stack) {
		Optional<class_5632> data = stack.method_32347();
		if (data.isEmpty() && ShulkerPeekTooltip.shouldShow(stack)) {
			data = Optional.ofNullable(ShulkerPeekTooltip.toTooltip(stack));
		}
		if (data.isEmpty()) {
			return Optional.empty();
		}
		CallbackInfoReturnable<class_5684> cir = new CallbackInfoReturnable<>("method_32663", true);
		handlers(ClientTooltipComponentMixin.class, "method_32663", "HEAD", null, cir, data.get());
		return Optional.of(cir.isCancelled() ? cir.getReturnValue() : class_5684.method_32663(data.get()));
	}

	/** Mod Menu's config button: the modmenu entrypoint's factory, with the current screen as parent. */
	public class_437 openModMenuConfig() {
		ModMenuApi api = (ModMenuApi) entrypoints.get("modmenu").get(0);
		class_437 screen = api.getModConfigScreenFactory().create(client.field_1755);
		client.method_1507(screen);
		return screen;
	}

	/** A key goes down and up again. */
	public void tapKey(int glfwKey) {
		setKeyDown(glfwKey, true);
		setKeyDown(glfwKey, false);
	}

	public void setKeyDown(int glfwKey, boolean down) {
		sendX(down ? X11.KeyPress : X11.KeyRelease, X_KEYCODES.get(glfwKey), 0, 0);
	}

	/** Moves the pointer to screen (GUI) coordinates. */
	public void mouseMove(double x, double y) {
		sendX(X11.MotionNotify, 0, (int) Math.round(x * GUI_SCALE), (int) Math.round(y * GUI_SCALE));
	}

	public void mouseDown(double x, double y) {
		mouseMove(x, y);
		sendX(X11.ButtonPress, 1, (int) Math.round(x * GUI_SCALE), (int) Math.round(y * GUI_SCALE));
	}

	public void mouseUp() {
		sendX(X11.ButtonRelease, 1, (int) lastX, (int) lastY);
	}

	private void sendX(int type, int detail, int x, int y) {
		long display = GLFWNativeX11.glfwGetX11Display();
		long xWindow = GLFWNativeX11.glfwGetX11Window(window);
		try (MemoryStack stack = MemoryStack.stackPush()) {
			XEvent ev = XEvent.calloc(stack);
			if (type == X11.KeyPress || type == X11.KeyRelease) {
				ev.xkey().type(type).display(display).window(xWindow).keycode(detail).same_screen(true);
			} else if (type == X11.MotionNotify) {
				ev.xmotion().type(type).display(display).window(xWindow).x(x).y(y).same_screen(true);
			} else {
				ev.xbutton().type(type).display(display).window(xWindow).x(x).y(y).button(detail).same_screen(true);
			}
			X11.XSendEvent(display, xWindow, false, 0, ev);
		}
		// Asking for the window position is a round trip to the X server: the sent event is back
		// in the queue before the poll.
		glfwGetWindowPos(window, new int[1], new int[1]);
		glfwPollEvents();
	}

	/** As the game's mouse handler: a press clicks the screen; a move with a button held drags on it. */
	private void onMouseButton(int button, int action) {
		heldButton = action == GLFW_PRESS ? button : -1;
		if (action == GLFW_PRESS && client.field_1755 != null) {
			client.field_1755.method_25402(new class_11909(lastX / GUI_SCALE, lastY / GUI_SCALE, button), false);
		}
	}

	private void onCursorPos(double x, double y) {
		double dx = (x - lastX) / GUI_SCALE;
		double dy = (y - lastY) / GUI_SCALE;
		lastX = x;
		lastY = y;
		client.field_1729.onCursorPos(x, y);
		if (heldButton >= 0 && client.field_1755 != null) {
			client.field_1755.method_25403(new class_11909(x / GUI_SCALE, y / GUI_SCALE, heldButton), dx, dy);
		}
	}

	/** The original call between the mixin's HEAD and RETURN handlers; a cancelled HEAD skips the rest. */
	private void woven(Class<?> mixin, String target, Runnable original, Object... args) {
		Object self = mixinSelves.computeIfAbsent(mixin, k -> newInstance(k.getName()));
		CallbackInfo head = new CallbackInfo(target, true);
		handlers(mixin, target, "HEAD", self, head, args);
		if (head.isCancelled()) {
			return;
		}
		original.run();
		handlers(mixin, target, "RETURN", self, new CallbackInfo(target, false), args);
	}

	/** Calls the mixin's @Inject handlers on the target at HEAD or RETURN: the target's arguments, then the callback info. */
	private static void handlers(Class<?> mixin, String target, String at, Object self, CallbackInfo ci, Object... args) {
		for (Method m : mixin.getDeclaredMethods()) {
			Inject inject = m.getAnnotation(Inject.class);
			if (inject == null || !Arrays.asList(inject.method()).contains(target) || !inject.at()[0].value().equals(at)) {
				continue;
			}
			Object[] all = Arrays.copyOf(args, args.length + 1);
			all[args.length] = ci;
			try {
				m.setAccessible(true);
				m.invoke(Modifier.isStatic(m.getModifiers()) ? null : self, all);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
