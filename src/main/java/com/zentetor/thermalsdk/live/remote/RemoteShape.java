/*
 * Base type for remote shapes; subclasses pass id to native calls and report getType.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.live.Camera;

public abstract class RemoteShape {

    public int id;
    public Camera mCamera;

    public abstract RemoteMeasurementType getType();
}
