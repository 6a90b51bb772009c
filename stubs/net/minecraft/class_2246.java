// Stand-in for Minecraft's Blocks (not the game): the few blocks the stand-in server knows.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2246 {
    /** Blocks by the path of their id. */
    public static final Map<String, class_2248> BY_ID = new LinkedHashMap<>();
    /** AIR */
    public static final class_2248 field_10124 = add("air");
    /** CHEST */
    public static final class_2248 field_10034 = add("chest");
    /** BARREL */
    public static final class_2248 field_16328 = add("barrel");
    /** SHULKER_BOX */
    public static final class_2248 field_10603 = add("shulker_box");
    /** ENDER_CHEST */
    public static final class_2248 field_10443 = add("ender_chest");

    static {
        add("stone");
        add("dirt");
        add("tnt");
    }

    private static class_2248 add(String path) {
        class_2248 block = new class_2248(new class_2960("minecraft", path));
        BY_ID.put(path, block);
        return block;
    }
}
