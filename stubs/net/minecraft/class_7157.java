// Stand-in for Minecraft's CommandRegistryAccess (not the game): handed to the command callback, unused.
package net.minecraft;

public final class class_7157 {
}
