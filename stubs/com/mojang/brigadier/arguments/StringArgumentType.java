// Stand-in for brigadier's StringArgumentType: a small working replacement (word, quotable and greedy strings).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.text.ParsePosition;

public class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, QUOTABLE, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(Kind.QUOTABLE);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String input, ParsePosition pos) throws CommandSyntaxException {
        int i = pos.getIndex();
        if (kind == Kind.GREEDY) {
            pos.setIndex(input.length());
            return input.substring(i);
        }
        if (kind == Kind.QUOTABLE && i < input.length() && input.charAt(i) == '"') {
            StringBuilder sb = new StringBuilder();
            for (i++; i < input.length(); i++) {
                char c = input.charAt(i);
                // Any escaped character is kept here; Brigadier accepts only an escaped quote or
                // backslash and throws on others.
                if (c == '\\' && i + 1 < input.length()) {
                    sb.append(input.charAt(++i));
                } else if (c == '"') {
                    pos.setIndex(i + 1);
                    return sb.toString();
                } else {
                    sb.append(c);
                }
            }
            throw new CommandSyntaxException("Unclosed quoted string");
        }
        int start = i;
        while (i < input.length() && isWordChar(input.charAt(i))) {
            i++;
        }
        // An empty word throws here; Brigadier's unquoted read returns an empty string instead.
        if (i == start) {
            throw new CommandSyntaxException("Expected word at position " + start + ": " + input);
        }
        pos.setIndex(i);
        return input.substring(start, i);
    }

    private static boolean isWordChar(char c) {
        return c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
