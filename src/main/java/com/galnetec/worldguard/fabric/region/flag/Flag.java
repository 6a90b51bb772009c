package com.galnetec.worldguard.fabric.region.flag;

/**
 * Typed region flag.
 *
 * @param <T> the value type of the flag
 */
public abstract class Flag<T> {

    private final String name;
    private final Class<T> type;

    /**
     * A null, empty or whitespace-only name is rejected because equality, hashing and registry
     * keys all rest on it.
     */
    protected Flag(String name, Class<T> type) {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Flag name cannot be empty");
        }
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    /**
     * Parses a user-provided value for this flag.
     */
    public abstract T parseInput(String input) throws FlagFormatException;

    /**
     * Serializes the value to string form.
     */
    public abstract String serialize(T value);

    /**
     * Deserializes the value from string form.
     */
    public abstract T deserialize(String input) throws FlagFormatException;

    @Override
    public String toString() {
        return "Flag{" + name + "}";
    }

    /**
     * Equality and hashCode use only the name, so two flags with the same name but different value
     * types are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Flag<?> other)) return false;
        return name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
