/*
 * Chooses the spot marker that coldSpotPosition or hotSpotPosition reads.
 */
package com.zentetor.thermalsdk.live.remote;

@SuppressWarnings("unused")
public enum MarkerType
{
    COLD_SPOT, HOT_SPOT
}
