/*
 * Wraps the scale settings (an active flag, an auto-adjust flag, and max and min temperatures) as
 * Property objects whose methods forward to parameterless native calls. Unlike the shape classes,
 * no id or other selector is passed. Temperatures cross the native boundary as plain doubles in
 * Kelvin: reads wrap the double in a Kelvin ThermalValue, and writes convert with asKelvin first.
 * autoAdjust is the only property here that supports subscribe and unsubscribe.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.live.Camera;

import internal.live.remote.callback.adapters.TemperatureAdapter;

public final class ScaleController {

    private Camera mCamera;

    /**
     * The constructor is private, so other classes cannot create instances with new.
     */
    private ScaleController() {}

    /**
     * Read-write on/off state. set and setSync unbox the Boolean, so null throws
     * NullPointerException before the native call.
     */
    public final Property<Boolean> active() {
        return new PropertyNonsubscribable<Boolean>() {
            @Override
            public void get(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError) {
                nativeActiveGet(onReceived, onRemoteError);
            }

            @Override
            public boolean isAvailable() {
                return nativeActiveIsAvailable();
            }

            @Override
            public Boolean getSync() {
                return nativeActiveGetSync();
            }

            @Override
            public void set(Boolean value, OnCompletion onCompletion, OnRemoteError onRemoteError) {
                nativeActiveSet(value, onCompletion, onRemoteError);
            }

            @Override
            public ErrorCode setSync(Boolean value) {
                return nativeActiveSetSync(value);
            }
        };
    }

    /**
     * Built as a full Property rather than PropertyNonsubscribable, so it also overrides subscribe
     * and unsubscribe.
     */
    public final Property<Boolean> autoAdjust() {
        return new Property<Boolean>() {
            @Override
            public void get(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError) {
                nativeAutoAdjustGet(onReceived, onRemoteError);
            }

            @Override
            public boolean isAvailable() {
                return nativeAutoAdjustIsAvailable();
            }

            @Override
            public ErrorCode subscribe(OnReceived<Boolean> onReceived) {
                // Registration returns the native ErrorCode so the caller can check the result.
                // unsubscribe takes no argument, so it cannot single out one listener.
                return nativeAutoAdjustSubscribe(onReceived);
            }

            @Override
            public void unsubscribe() {
                nativeAutoAdjustUnsubscribe();
            }

            @Override
            public Boolean getSync() {
                return nativeAutoAdjustGetSync();
            }

            @Override
            public void set(Boolean value, OnCompletion onCompletion, OnRemoteError onRemoteError) {
                nativeAutoAdjustSet(value, onCompletion, onRemoteError);
            }

            @Override
            public ErrorCode setSync(Boolean value) {
                return nativeAutoAdjustSetSync(value);
            }
        };
    }

    /**
     * Upper scale temperature. getSync and set fix the Kelvin convention, so any value in another
     * unit must pass through asKelvin.
     */
    public final Property<ThermalValue> max() {
        return new PropertyNonsubscribable<ThermalValue>() {
            @Override
            public void get(OnReceived<ThermalValue> onReceived, OnRemoteError onRemoteError) {
                // TemperatureAdapter wraps the ThermalValue callback so it can be passed where the
                // native method expects a callback receiving a Double.
                nativeMaxGet(new TemperatureAdapter(onReceived), onRemoteError);
            }

            @Override
            public boolean isAvailable() {
                return nativeMaxIsAvailable();
            }

            @Override
            public ThermalValue getSync() {
                // The raw double is labelled as Kelvin. For example, a native 300.0 becomes
                // ThermalValue(300.0, KELVIN), whatever unit the caller normally works in.
                return new ThermalValue(nativeMaxGetSync(), TemperatureUnit.KELVIN);
            }

            @Override
            public void set(ThermalValue value, OnCompletion onCompletion, OnRemoteError onRemoteError) {
                // The value is converted with asKelvin before sending, so a Celsius or Fahrenheit
                // value is not sent as if it were Kelvin. A null value throws NullPointerException
                // here.
                nativeMaxSet(value.asKelvin().value, onCompletion, onRemoteError);
            }

            @Override
            public ErrorCode setSync(ThermalValue value) {
                return nativeMaxSetSync(value.asKelvin().value);
            }
        };
    }

    /**
     * Lower scale temperature; mirrors max step for step, using the min natives.
     */
    public final Property<ThermalValue> min() {
        return new PropertyNonsubscribable<ThermalValue>() {
            @Override
            public void get(OnReceived<ThermalValue> onReceived, OnRemoteError onRemoteError) {
                nativeMinGet(new TemperatureAdapter(onReceived), onRemoteError);
            }

            @Override
            public boolean isAvailable() {
                return nativeMinIsAvailable();
            }

            @Override
            public ThermalValue getSync() {
                return new ThermalValue(nativeMinGetSync(), TemperatureUnit.KELVIN);
            }

            @Override
            public void set(ThermalValue value, OnCompletion onCompletion, OnRemoteError onRemoteError) {
                nativeMinSet(value.asKelvin().value, onCompletion, onRemoteError);
            }

            @Override
            public ErrorCode setSync(ThermalValue value) {
                return nativeMinSetSync(value.asKelvin().value);
            }
        };
    }

    /**
     * Returns a bare double with no unit attached; getSync supplies the Kelvin label.
     */
    private native double nativeMaxGetSync();

    private native void nativeMaxGet(OnReceived<Double> onReceived, OnRemoteError onRemoteError);

    private native boolean nativeMaxIsAvailable();

    private native double nativeMinGetSync();

    private native void nativeMinGet(OnReceived<Double> onReceived, OnRemoteError onRemoteError);

    private native boolean nativeMinIsAvailable();

    /**
     * Sync setters return an ErrorCode, while async setters report only through OnCompletion or
     * OnRemoteError.
     */
    private native ErrorCode nativeAutoAdjustSetSync(boolean value);

    private native ErrorCode nativeAutoAdjustSubscribe(OnReceived<Boolean> onReceived);

    private native ErrorCode nativeMaxSetSync(double value);

    private native ErrorCode nativeMinSetSync(double value);

    private native void nativeActiveGet(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError);

    private native boolean nativeActiveGetSync();

    private native boolean nativeActiveIsAvailable();

    private native void nativeActiveSet(boolean value, OnCompletion onCompletion, OnRemoteError onRemoteError);

    private native ErrorCode nativeActiveSetSync(boolean value);

    private native void nativeAutoAdjustGet(OnReceived<Boolean> onReceived, OnRemoteError onRemoteError);

    private native boolean nativeAutoAdjustGetSync();

    private native boolean nativeAutoAdjustIsAvailable();

    private native void nativeAutoAdjustSet(boolean value, OnCompletion onCompletion, OnRemoteError onRemoteError);

    private native void nativeAutoAdjustUnsubscribe();

    private native void nativeMaxSet(double value, OnCompletion onCompletion, OnRemoteError onRemoteError);

    private native void nativeMinSet(double value, OnCompletion onCompletion, OnRemoteError onRemoteError);
}
