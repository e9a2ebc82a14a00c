package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Minecraft's fixed-size list (class_2371), filled with a default element. */
public final class class_2371<E> extends AbstractList<E> {
	private final List<E> items;

	private class_2371(List<E> items) {
		this.items = items;
	}

	public static <E> class_2371<E> method_10213(int size, E fill) {
		return new class_2371<>(new ArrayList<>(Collections.nCopies(size, fill)));
	}

	@Override
	public E get(int i) {
		return items.get(i);
	}

	@Override
	public E set(int i, E e) {
		// A null element is stored here, unlike the game's list, which rejects null.
		return items.set(i, e);
	}

	@Override
	public int size() {
		return items.size();
	}
}
