// Stand-in for brigadier's ArgumentType: a small working replacement (parses one typed value from the input).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.text.ParsePosition;

public interface ArgumentType<T> {
    /** Reads a value starting at pos.getIndex() and advances pos past it. */
    T parse(String input, ParsePosition pos) throws CommandSyntaxException;
}
