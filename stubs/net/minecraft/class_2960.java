// Stand-in for Minecraft's Identifier (not the game).
package net.minecraft;

public record class_2960(String namespace, String path) {
    /** getNamespace */
    public String method_12836() {
        return namespace;
    }

    /** getPath */
    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
