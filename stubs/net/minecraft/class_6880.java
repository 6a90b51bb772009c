// Stand-in for Minecraft's RegistryEntry (not the game): an entry's key.
package net.minecraft;

public record class_6880<T>(class_5321<T> key) {
    /** registryKey */
    public class_5321<T> method_40237() {
        return key;
    }
}
