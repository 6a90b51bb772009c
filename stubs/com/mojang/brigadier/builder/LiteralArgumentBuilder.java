// Stand-in for brigadier's LiteralArgumentBuilder: a small working replacement (a node matching a fixed word).
package com.mojang.brigadier.builder;

import java.text.ParsePosition;
import java.util.Map;

/**
 * The builder itself parses input here; Brigadier parses through the LiteralCommandNode that
 * build() makes.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String name;

    private LiteralArgumentBuilder(String name) {
        this.name = name;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public boolean parse(String input, ParsePosition pos, Map<String, Object> arguments) {
        int start = pos.getIndex();
        int end = start + name.length();
        if (!input.startsWith(name, start) || (end < input.length() && input.charAt(end) != ' ')) {
            return false;
        }
        pos.setIndex(end);
        return true;
    }
}
