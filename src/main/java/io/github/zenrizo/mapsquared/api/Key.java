package io.github.zenrizo.mapsquared.api;

/** Names a layer or a marker; two keys of the same string are equal. */
public record Key(String asString) {
    /**
     * No trimming or case folding: "A" and "a" are different keys.
     */
    public static Key of(final String value) {
        return new Key(value);
    }
}
