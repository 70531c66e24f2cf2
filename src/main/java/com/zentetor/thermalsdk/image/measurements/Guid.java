package com.zentetor.thermalsdk.image.measurements;

/**
 * Handle to one measurement shape. Every shape passes its mIdentity as this type to each native
 * call.
 */
public class Guid {
    private final int shapeId;

    /**
     * Private constructor for instantiating Guid. Will be set once and never changed.
     */
    private Guid(int shapeId) {
        // Final, so a handle always names the same shape for its whole life.
        this.shapeId = shapeId;
    }
}
