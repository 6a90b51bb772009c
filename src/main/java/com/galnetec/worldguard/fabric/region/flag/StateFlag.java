/*
 * Flag whose value is ALLOW or DENY, with a default for each flag; it reads several word forms and
 * writes the lowercase enum name.
 */
package com.galnetec.worldguard.fabric.region.flag;

import org.jetbrains.annotations.Nullable;

public class StateFlag extends Flag<StateFlag.State> {

    public enum State {
        ALLOW, DENY;

        public static State fromBoolean(boolean b) {
            return b ? ALLOW : DENY;
        }

        @Nullable
        public static State fromString(String s) throws FlagFormatException {
            if (s == null) return null;
            // Matching ignores case but not spaces: "YES" gives ALLOW, while " yes" throws
            // FlagFormatException.
            return switch (s.toLowerCase()) {
                case "allow", "true", "yes", "on" -> ALLOW;
                case "deny", "false", "no", "off" -> DENY;
                default -> throw new FlagFormatException("Unknown state: " + s);
            };
        }
    }

    private final State defaultState;

    public StateFlag(String name, State defaultState) {
        super(name, State.class);
        this.defaultState = defaultState;
    }

    public StateFlag(String name, boolean defaultAllowed) {
        this(name, defaultAllowed ? State.ALLOW : State.DENY);
    }

    public State getDefault() {
        return defaultState;
    }

    @Override
    public State parseInput(String input) throws FlagFormatException {
        return State.fromString(input);
    }

    @Override
    public String serialize(State value) {
        // Writes the canonical word, so "on" parsed to ALLOW comes back as "allow"; null writes as
        // the empty string.
        return value == null ? "" : value.name().toLowerCase();
    }

    @Override
    public State deserialize(String input) throws FlagFormatException {
        // Blank text means no value here, whereas parseInput("") throws because the empty word
        // matches no case.
        if (input == null || input.isBlank()) return null;
        return State.fromString(input);
    }
}
