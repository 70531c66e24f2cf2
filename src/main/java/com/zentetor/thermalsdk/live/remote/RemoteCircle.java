/*
 * Reads and writes one circular measurement through Property objects that forward to native code,
 * passing the id field, which is not declared here, on every call. The cold-spot and hot-spot
 * accessors come from two private factories that close over a MarkerType or a
 * MeasurementValueType. These factories pair the cold spot with MIN and the hot spot with MAX. The
 * marker properties are read-only, while shape, markersActive and calcMask can be read and
 * written. None of them can be subscribed to. Every accessor call builds a new wrapper object.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.Circle;
import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

import internal.live.remote.callback.adapters.ArrayToListAdapter;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class RemoteCircle extends RemoteShape
{
    // Private, so other classes cannot create instances with new.
    private RemoteCircle()
    {
    }

    // The calc mask natives take id first, unlike the others, where it comes last. Each Java
    // declaration must match its native implementation, so keep the parameter order when editing.
    private native void nativeCalcMaskGet(int id, OnReceived<MeasurementCalcMask[]> onReceived, OnRemoteError onError);

    private native MeasurementCalcMask[] nativeCalcMaskGetSync(int id);

    private native boolean nativeCalcMaskIsAvailable(int id);

    private native void nativeCalcMaskSet(int id, MeasurementCalcMask[] mask, OnCompletion onSuccess, OnRemoteError onError);

    private native ErrorCode nativeCalcMaskSetSync(int id, MeasurementCalcMask[] mask);

    // The marker position natives are keyed by id plus MarkerType.
    private native void nativeMarkerPositionGet(OnReceived<Point> onReceived, OnRemoteError onError, int id, MarkerType markerType);

    private native Point nativeMarkerPositionGetSync(int id, MarkerType markerType);

    private native boolean nativeMarkerPositionIsAvailable(int id, MarkerType markerType);

    // The marker value natives are keyed by id plus MeasurementValueType.
    private native void nativeMarkerValueGet(OnReceived<ThermalValue> onReceived, OnRemoteError onError, int id, MeasurementValueType valueType);

    private native ThermalValue nativeMarkerValueGetSync(int id, MeasurementValueType valueType);

    private native boolean nativeMarkerValueIsAvailable(int id, MeasurementValueType valueType);

    private native void nativeMarkersActiveGet(OnReceived<Boolean> onReceived, OnRemoteError onError, int id);

    // Returns a primitive boolean, which markersActive boxes into a Boolean.
    private native boolean nativeMarkersActiveGetSync(int id);

    private native boolean nativeMarkersActiveIsAvailable(int id);

    private native void nativeMarkersActiveSet(boolean value, OnCompletion onSuccess, OnRemoteError onError, int id);

    private native ErrorCode nativeMarkersActiveSetSync(boolean value, int id);

    private native void nativeShapeGet(OnReceived<Circle> onReceived, OnRemoteError onError, int id);

    private native Circle nativeShapeGetSync(int id);

    private native boolean nativeShapeIsAvailable(int id);

    private native void nativeShapeSet(Circle value, OnCompletion onSuccess, OnRemoteError onError, int id);

    private native ErrorCode nativeShapeSetSync(Circle value, int id);

    // One factory serves both spots because the anonymous class captures markerType. The result
    // throws on set, setSync, subscribe and unsubscribe.
    private Property<Point> markerPosition(final MarkerType markerType)
    {
        return new PropertyNonsubscribableAndReadOnly<Point>()
        {
            public void get(OnReceived<Point> onReceived, OnRemoteError onError)
            {
                nativeMarkerPositionGet(onReceived, onError, id, markerType);
            }

            public boolean isAvailable()
            {
                return nativeMarkerPositionIsAvailable(id, markerType);
            }

            public Point getSync()
            {
                return nativeMarkerPositionGetSync(id, markerType);
            }
        };
    }

    // Follows the same pattern as markerPosition, captured on valueType; AVERAGE, MIN and MAX
    // reach it through the public accessors below.
    private Property<ThermalValue> markerValue(final MeasurementValueType valueType)
    {
        return new PropertyNonsubscribableAndReadOnly<ThermalValue>()
        {
            public void get(OnReceived<ThermalValue> onReceived, OnRemoteError onError)
            {
                nativeMarkerValueGet(onReceived, onError, id, valueType);
            }

            public boolean isAvailable()
            {
                return nativeMarkerValueIsAvailable(id, valueType);
            }

            public ThermalValue getSync()
            {
                return nativeMarkerValueGetSync(id, valueType);
            }
        };
    }

    public Property<ThermalValue> averageTemperatureValue()
    {
        return markerValue(MeasurementValueType.AVERAGE);
    }

    // A read-write list property that cannot be subscribed to. Its get and set convert between a
    // List and the arrays the natives use.
    public final Property<List<MeasurementCalcMask>> calcMask()
    {
        return new PropertyNonsubscribable<List<MeasurementCalcMask>>()
        {
            public void get(OnReceived<List<MeasurementCalcMask>> onReceived, OnRemoteError onError)
            {
                // The native call reports an array, so the caller's List callback is wrapped in
                // ArrayToListAdapter before being passed on.
                nativeCalcMaskGet(id, new ArrayToListAdapter(onReceived), onError);
            }

            public boolean isAvailable()
            {
                return nativeCalcMaskIsAvailable(id);
            }

            public List<MeasurementCalcMask> getSync()
            {
                // Arrays.asList gives a fixed-size list backed by the returned array, so add and
                // remove throw UnsupportedOperationException. A null array throws
                // NullPointerException.
                return Arrays.asList(nativeCalcMaskGetSync(id));
            }

            public void set(List<MeasurementCalcMask> value, OnCompletion onSuccess, OnRemoteError onError)
            {
                // A null list throws NullPointerException here, and an empty list sends a
                // zero-length mask array.
                nativeCalcMaskSet(id, value.toArray(new MeasurementCalcMask[0]), onSuccess, onError);
            }

            public ErrorCode setSync(List<MeasurementCalcMask> value)
            {
                return nativeCalcMaskSetSync(id, value.toArray(new MeasurementCalcMask[0]));
            }
        };
    }

    public Property<Point> coldSpotPosition()
    {
        return markerPosition(MarkerType.COLD_SPOT);
    }

    // The cold-spot value uses MIN, matching the COLD_SPOT marker position.
    public Property<ThermalValue> coldSpotValue()
    {
        return markerValue(MeasurementValueType.MIN);
    }

    // A fixed answer: every RemoteCircle reports CIRCLE.
    public RemoteMeasurementType getType()
    {
        return RemoteMeasurementType.CIRCLE;
    }

    public Property<Point> hotSpotPosition()
    {
        return markerPosition(MarkerType.HOT_SPOT);
    }

    // The hot-spot value uses MAX, matching the HOT_SPOT marker position.
    public Property<ThermalValue> hotSpotValue()
    {
        return markerValue(MeasurementValueType.MAX);
    }

    public Property<Boolean> markersActive()
    {
        return new PropertyNonsubscribable<Boolean>()
        {
            public void get(OnReceived<Boolean> onReceived, OnRemoteError onError)
            {
                nativeMarkersActiveGet(onReceived, onError, id);
            }

            public boolean isAvailable()
            {
                return nativeMarkersActiveIsAvailable(id);
            }

            public Boolean getSync()
            {
                // Autoboxes the native primitive, so the result is never null.
                return nativeMarkersActiveGetSync(id);
            }

            public void set(Boolean value, OnCompletion onSuccess, OnRemoteError onError)
            {
                // Unboxing a null Boolean here throws NullPointerException before the native call
                // runs.
                nativeMarkersActiveSet(value, onSuccess, onError, id);
            }

            public ErrorCode setSync(Boolean value)
            {
                return nativeMarkersActiveSetSync(value, id);
            }
        };
    }

    // A read-write property that cannot be subscribed to; the Circle value goes to native code as
    // given.
    public Property<Circle> shape()
    {
        return new PropertyNonsubscribable<Circle>()
        {
            public void get(OnReceived<Circle> onReceived, OnRemoteError onError)
            {
                nativeShapeGet(onReceived, onError, id);
            }

            public boolean isAvailable()
            {
                return nativeShapeIsAvailable(id);
            }

            public Circle getSync()
            {
                return nativeShapeGetSync(id);
            }

            public void set(Circle value, OnCompletion onSuccess, OnRemoteError onError)
            {
                nativeShapeSet(value, onSuccess, onError, id);
            }

            public ErrorCode setSync(Circle value)
            {
                return nativeShapeSetSync(value, id);
            }
        };
    }

}
