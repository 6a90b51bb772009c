// Stand-in for Minecraft's Registry (not the game): gives an entry's id.
package net.minecraft;

import java.util.function.Function;

public final class class_2378<T> {
    private final Function<T, class_2960> ids;

    class_2378(Function<T, class_2960> ids) {
        this.ids = ids;
    }

    /** getId */
    public class_2960 method_10221(T entry) {
        return ids.apply(entry);
    }
}
