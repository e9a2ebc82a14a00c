package net.minecraft;

/** Stand-in for Minecraft's monster marker (class_1569). */
public interface class_1569 {
}
