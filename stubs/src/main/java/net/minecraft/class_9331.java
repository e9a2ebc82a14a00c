package net.minecraft;

/** Stand-in for Minecraft's data component type (class_9331). */
public record class_9331<T>(String id) {
}
