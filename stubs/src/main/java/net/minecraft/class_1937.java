package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/** Stand-in for Minecraft's world (class_1937): entities with box queries, solid blocks for ray casts, time. */
public class class_1937 {
	private final List<class_1297> entities = new ArrayList<>();
	private final Set<List<Integer>> solid = new HashSet<>();
	private long time;

	public <T extends class_1297> T addEntity(T entity) {
		entity.world = this;
		entities.add(entity);
		return entity;
	}

	public void setSolid(int x, int y, int z) {
		solid.add(List.of(x, y, z));
	}

	/** One game tick: time advances, fuses burn, hurt times count down, removed entities leave. */
	public void tick() {
		time++;
		entities.removeIf(e -> !e.method_5805() && !(e instanceof class_1657));
		for (class_1297 e : entities) {
			if (e instanceof class_1541 tnt) {
				tnt.tick();
			}
			if (e instanceof class_1309 living && living.field_6235 > 0) {
				living.field_6235--;
			}
		}
	}

	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
		List<T> out = new ArrayList<>();
		for (class_1297 e : entities) {
			if (type.isInstance(e) && e.method_5829().intersects(box) && filter.test(type.cast(e))) {
				out.add(type.cast(e));
			}
		}
		return out;
	}

	/** Walks the segment in small steps; the first solid block hit gives a block hit, else a miss. */
	public class_239 method_17742(class_3959 ctx) {
		class_243 d = ctx.end().method_1020(ctx.start());
		int steps = (int) Math.ceil(Math.sqrt(d.method_1027()) / 0.05);
		for (int i = 0; i <= steps; i++) {
			double t = steps == 0 ? 0 : (double) i / steps;
			class_243 p = ctx.start().add(d.x() * t, d.y() * t, d.z() * t);
			if (solid.contains(List.of((int) Math.floor(p.x()), (int) Math.floor(p.y()), (int) Math.floor(p.z())))) {
				return new class_239(class_239.class_240.BLOCK);
			}
		}
		return new class_239(class_239.class_240.field_1333);
	}

	public long method_75260() {
		return time;
	}
}
