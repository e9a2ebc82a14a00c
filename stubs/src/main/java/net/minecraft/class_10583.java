package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's anger record (class_10583): whom the entity is angry at. */
public record class_10583(UUID method_66263) {
}
