/*
 * getType returns one of these: CIRCLE for RemoteCircle, LINE for RemoteLine.
 */
package com.zentetor.thermalsdk.live.remote;

@SuppressWarnings("unused")
public enum RemoteMeasurementType
{
    SPOT, RECTANGLE, CIRCLE, LINE
}
