/*
 * Integer-valued flag whose text form is the decimal number, with blank stored text standing for
 * no value.
 */
package com.galnetec.worldguard.fabric.region.flag;

public class IntegerFlag extends Flag<Integer> {

    public IntegerFlag(String name) {
        super(name, Integer.class);
    }

    @Override
    public Integer parseInput(String input) throws FlagFormatException {
        try {
            // Trims before parsing, so " 42 " gives 42, while "4.5" or "" throws
            // FlagFormatException with the NumberFormatException as its cause; input must be
            // non-null.
            return Integer.parseInt(input.trim());
        } catch (NumberFormatException e) {
            throw new FlagFormatException("Not an integer: " + input, e);
        }
    }

    @Override
    public String serialize(Integer value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public Integer deserialize(String input) throws FlagFormatException {
        if (input == null || input.isBlank()) return null;
        return parseInput(input);
    }
}
