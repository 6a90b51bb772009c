// Stand-in for brigadier's CommandDispatcher: a small working replacement (registers literal trees, parses and runs input).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Each call adds another root; Brigadier merges a repeated literal into one node and returns
     * that node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String in = input.stripTrailing();
        if (in.isEmpty()) {
            throw new CommandSyntaxException("Unknown command: " + input);
        }
        ParsePosition pos = new ParsePosition(0);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        while (node == null || pos.getIndex() < in.length()) {
            if (node != null) {
                pos.setIndex(pos.getIndex() + 1); // skip the separating space
            }
            int start = pos.getIndex();
            ArgumentBuilder<S, ?> match = null;
            CommandSyntaxException error = null;
            // The first child in added order that parses wins; Brigadier prefers a matching
            // literal over arguments and compares whole parses.
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(source)) {
                    continue;
                }
                pos.setIndex(start);
                Map<String, Object> parsed = new HashMap<>();
                try {
                    if (child.parse(in, pos, parsed)
                            && (pos.getIndex() == in.length() || in.charAt(pos.getIndex()) == ' ')) {
                        match = child;
                        arguments.putAll(parsed);
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    if (error == null) {
                        error = e;
                    }
                }
            }
            if (match == null) {
                throw error != null ? error : new CommandSyntaxException("Unknown command: " + input);
            }
            node = match;
            children = node.getChildren();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
