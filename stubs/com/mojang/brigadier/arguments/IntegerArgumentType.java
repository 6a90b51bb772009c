// Stand-in for brigadier's IntegerArgumentType: a small working replacement (parses an int token).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.text.ParsePosition;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private IntegerArgumentType() {
    }

    public static IntegerArgumentType integer() {
        return new IntegerArgumentType();
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String input, ParsePosition pos) throws CommandSyntaxException {
        int start = pos.getIndex();
        // The token runs to the next space; Brigadier reads only digits, minus signs and dots.
        int end = input.indexOf(' ', start);
        if (end < 0) {
            end = input.length();
        }
        String token = input.substring(start, end);
        try {
            int value = Integer.parseInt(token);
            pos.setIndex(end);
            return value;
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer: " + token);
        }
    }
}
