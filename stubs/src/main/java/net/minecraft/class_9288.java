package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's container contents component (class_9288). */
public record class_9288(List<class_1799> stacks) {
	/** Copies the stored stacks into the list, slot by slot, as far as the list reaches. */
	public void method_57492(class_2371<class_1799> out) {
		for (int i = 0; i < stacks.size() && i < out.size(); i++) {
			out.set(i, stacks.get(i).method_7972());
		}
	}
}
