/*
 * Exposes one remote rectangle measurement as Property objects. Their get, getSync, isAvailable
 * and, where present, set and setSync calls forward to native methods, passing the inherited id so
 * the native side knows which shape is meant. Hot-spot, cold-spot and average readings come from
 * two shared private factories, markerPosition and markerValue, which differ only in the marker or
 * value kind they pass along. Marker toggling, the rectangle geometry and the calculation mask are
 * read-write, while the marker readings are read-only. No property here supports subscription, and
 * each accessor builds a fresh Property object on every call.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.ThermalValue;

import internal.live.remote.callback.adapters.ArrayToListAdapter;

import java.util.Arrays;
import java.util.List;

public class RemoteRectangle extends RemoteShape {

    /**
     * The constructor is private, so other classes cannot create instances with new, and nothing
     * in this class assigns id or mCamera.
     */
    private RemoteRectangle() {}

    /**
     * Builds a read-only position property for one marker kind. The anonymous object reads the
     * outer id field at each call rather than copying it, so a later change to id is seen by
     * properties created earlier.
     */
    private Property<Point> markerPosition(final MarkerType markerType) {
        return new PropertyNonsubscribableAndReadOnly<Point>() {

            @Override
            public void get(OnReceived<Point> onReceived, OnRemoteError onRemoteError) {
                nativeMarkerPositionGet(onReceived, onRemoteError, id, markerType);
            }

            @Override
            public boolean isAvailable() {
                return nativeMarkerPositionIsAvailable(id, markerType);
            }

            @Override
            public Point getSync() {
                return nativeMarkerPositionGetSync(id, markerType);
            }
        };
    }

    /**
     * Follows the same pattern as markerPosition, but returns a temperature reading selected by
     * value kind. hotSpotValue, coldSpotValue and averageTemperatureValue pass MAX, MIN and
     * AVERAGE respectively.
     */
    private Property<ThermalValue> markerValue(final MeasurementValueType measurementValueType) {
        return new PropertyNonsubscribableAndReadOnly<ThermalValue>() {

            @Override
            public void get(OnReceived<ThermalValue> onReceived, OnRemoteError onRemoteError) {
                nativeMarkerValueGet(onReceived, onRemoteError, id, measurementValueType);
            }

            @Override
            public boolean isAvailable() {
                return nativeMarkerValueIsAvailable(id, measurementValueType);
            }

            @Override
            public ThermalValue getSync() {
                return nativeMarkerValueGetSync(id, measurementValueType);
            }
        };
    }

    /**
     * Returns a fixed tag, so callers holding a plain RemoteShape can tell this subclass apart.
     */
    @Override
    public RemoteMeasurementType getType() {
        return RemoteMeasurementType.RECTANGLE;
    }

    /**
     * Pairs with hotSpotValue: the position is looked up by MarkerType.HOT_SPOT, while the
     * matching temperature is looked up by MeasurementValueType.MAX.
     */
    public Property<Point> hotSpotPosition() {
        return markerPosition(MarkerType.HOT_SPOT);
    }

    public Property<ThermalValue> hotSpotValue() {
        return markerValue(MeasurementValueType.MAX);
    }

    /**
     * Pairs with coldSpotValue, which uses MeasurementValueType.MIN for the temperature at this
     * marker.
     */
    public Property<Point> coldSpotPosition() {
        return markerPosition(MarkerType.COLD_SPOT);
    }

    public Property<ThermalValue> coldSpotValue() {
        return markerValue(MeasurementValueType.MIN);
    }

    public Property<ThermalValue> averageTemperatureValue() {
        return markerValue(MeasurementValueType.AVERAGE);
    }

    /**
     * Read-write flag. set and setSync unbox the Boolean into the native boolean parameter, so
     * passing null throws NullPointerException before any native call is made.
     */
    public Property<Boolean> markersActive() {
        return new PropertyNonsubscribable<Boolean>() {
            @Override
            public void get(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError) {
                nativeMarkersActiveGet(onReceived, onRemoteError, id);
            }

            @Override
            public boolean isAvailable() {
                return nativeMarkersActiveIsAvailable(id);
            }

            @Override
            public Boolean getSync() {
                return nativeMarkersActiveGetSync(id);
            }

            @Override
            public void set(Boolean value, OnCompletion onCompletion, OnRemoteError onRemoteError) {
                nativeMarkersActiveSet(value, onCompletion, onRemoteError, id);
            }

            @Override
            public ErrorCode setSync(Boolean value) {
                return nativeMarkersActiveSetSync(value, id);
            }
        };
    }

    /**
     * The rectangle geometry of this measurement, read and written as one whole Rectangle value.
     */
    public Property<Rectangle> shape() {
        return new PropertyNonsubscribable<Rectangle>() {
            @Override
            public void get(OnReceived<Rectangle> onReceived, OnRemoteError onRemoteError) {
                nativeShapeGet(onReceived, onRemoteError, id);
            }

            @Override
            public boolean isAvailable() {
                return nativeShapeIsAvailable(id);
            }

            @Override
            public Rectangle getSync() {
                return nativeShapeGetSync(id);
            }

            @Override
            public void set(Rectangle value, OnCompletion onCompletion, OnRemoteError onRemoteError) {
                nativeShapeSet(value, onCompletion, onRemoteError, id);
            }

            @Override
            public ErrorCode setSync(Rectangle value) {
                return nativeShapeSetSync(value, id);
            }
        };
    }

    /**
     * The native methods work with arrays, so this property converts between List and array at the
     * boundary in both directions.
     */
    public final Property<List<MeasurementCalcMask>> calcMask() {
        return new PropertyNonsubscribable<List<MeasurementCalcMask>>() {
            @Override
            public void get(OnReceived<List<MeasurementCalcMask>> onReceived, OnRemoteError onRemoteError) {
                // ArrayToListAdapter wraps the list callback so it can be handed to a native
                // method that expects a callback taking a MeasurementCalcMask array.
                nativeCalcMaskGet(id, new ArrayToListAdapter(onReceived), onRemoteError);
            }

            @Override
            public boolean isAvailable() {
                return nativeCalcMaskIsAvailable(id);
            }

            @Override
            public List<MeasurementCalcMask> getSync() {
                // Arrays.asList returns a fixed-size list backed by the returned array, so calling
                // add or remove on the result throws UnsupportedOperationException.
                return Arrays.asList(nativeCalcMaskGetSync(id));
            }

            @Override
            public void set(List<MeasurementCalcMask> value, OnCompletion onCompletion, OnRemoteError onRemoteError) {
                // Passing an empty array lets toArray allocate an array of the right size. An
                // empty list sends an empty array, and a null list throws NullPointerException.
                nativeCalcMaskSet(id, value.toArray(new MeasurementCalcMask[]{}), onCompletion, onRemoteError);
            }

            @Override
            public ErrorCode setSync(List<MeasurementCalcMask> value) {
                return nativeCalcMaskSetSync(id, value.toArray(new MeasurementCalcMask[]{}));
            }
        };
    }

    /**
     * Each native counterpart takes the shape id explicitly. The async variants return void and
     * report their outcome only through the callbacks they are given.
     */
    private native void nativeMarkerPositionGet(OnReceived<Point> onReceived, OnRemoteError onRemoteError, int id, MarkerType markerType);

    private native Point nativeMarkerPositionGetSync(int id, MarkerType markerType);

    private native boolean nativeMarkerPositionIsAvailable(int id, MarkerType markerType);

    private native void nativeMarkerValueGet(OnReceived<ThermalValue> onReceived, OnRemoteError onRemoteError, int id, MeasurementValueType measurementValueType);

    private native ThermalValue nativeMarkerValueGetSync(int id, MeasurementValueType measurementValueType);

    private native boolean nativeMarkerValueIsAvailable(int id, MeasurementValueType measurementValueType);

    private native void nativeMarkersActiveGet(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError, int id);

    private native boolean nativeMarkersActiveGetSync(int id);

    private native boolean nativeMarkersActiveIsAvailable(int id);

    private native void nativeMarkersActiveSet(boolean active, OnCompletion onCompletion, OnRemoteError onRemoteError, int id);

    private native ErrorCode nativeMarkersActiveSetSync(boolean active, int id);

    private native void nativeShapeGet(OnReceived<Rectangle> onReceived, OnRemoteError onRemoteError, int id);

    private native Rectangle nativeShapeGetSync(int id);

    private native boolean nativeShapeIsAvailable(int id);

    private native void nativeShapeSet(Rectangle value, OnCompletion onCompletion, OnRemoteError onRemoteError, int id);

    private native ErrorCode nativeShapeSetSync(Rectangle value, int id);

    /**
     * The calc-mask natives take id as the first argument, unlike the other natives here, where id
     * follows the value and callbacks; keep this order when changing their signatures.
     */
    private native void nativeCalcMaskGet(int id, OnReceived<MeasurementCalcMask[]> onReceived, OnRemoteError onRemoteError);

    private native MeasurementCalcMask[] nativeCalcMaskGetSync(int id);

    private native boolean nativeCalcMaskIsAvailable(int id);

    private native void nativeCalcMaskSet(int id, MeasurementCalcMask[] measurementCalcMasks, OnCompletion onCompletion, OnRemoteError onRemoteError);

    private native ErrorCode nativeCalcMaskSetSync(int id, MeasurementCalcMask[] measurementCalcMasks);
}
