/*
 * Wraps a listener that wants a ThermalValue so it can take the plain Double a camera reports,
 * labelling that number as kelvin.
 */
package internal.live.remote.callback.adapters;

import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.live.remote.OnReceived;

/**
 * Hands the kelvin a camera reports on as a ThermalValue.
 */
public final class TemperatureAdapter implements OnReceived<Double>
{
    private final OnReceived<ThermalValue> mOnReceived;

    public TemperatureAdapter(OnReceived<ThermalValue> onReceived)
    {
        mOnReceived = onReceived;
    }

    @Override
    public void onReceived(Double kelvin)
    {
        // No conversion happens here: the number passes through unchanged and only gains the
        // KELVIN unit.
        mOnReceived.onReceived(new ThermalValue(kelvin, TemperatureUnit.KELVIN));
    }
}
