// Stand-in for brigadier's RequiredArgumentBuilder: a small working replacement (a node parsing a typed, named value).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.text.ParsePosition;
import java.util.Map;

/**
 * As with literals, the builder parses input itself here instead of through a node made by
 * build().
 */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public boolean parse(String input, ParsePosition pos, Map<String, Object> arguments)
            throws CommandSyntaxException {
        arguments.put(name, type.parse(input, pos));
        return true;
    }
}
