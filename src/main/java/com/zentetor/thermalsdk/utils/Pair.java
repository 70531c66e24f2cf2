/*
 * Immutable holder of two values compared by content: equals applies Objects.equals to both
 * fields, and the hash XORs their hashes, with null counting as zero.
 */
package com.zentetor.thermalsdk.utils;

import java.util.Objects;

import static app.util.Helpers.newBuilder;

/**
 * Helper class holding pair
 */
public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> pair = (Pair<?, ?>) o;
        return Objects.equals(pair.first, first) && Objects.equals(pair.second, second);
    }

    @Override
    public int hashCode() {
        // Equal pairs give equal hashes, and because XOR is symmetric, swapped pairs such as (a,
        // b) and (b, a) also collide.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return newBuilder("Pair{").append(first).append(" ").append(second).append("}").toString();
    }

}
