/*
 * Flag holding free text unchanged; null turns into the empty string, so a null value reads back
 * as "" rather than null.
 */
package com.galnetec.worldguard.fabric.region.flag;

public class StringFlag extends Flag<String> {

    public StringFlag(String name) {
        super(name, String.class);
    }

    @Override
    public String parseInput(String input) {
        return input == null ? "" : input;
    }

    @Override
    public String serialize(String value) {
        return value == null ? "" : value;
    }

    @Override
    public String deserialize(String input) {
        return input == null ? "" : input;
    }
}
