/*
 * Wraps a listener that wants a List so it can take the MeasurementCalcMask array a camera
 * reports, passing each array on as a list.
 */
package internal.live.remote.callback.adapters;

import com.zentetor.thermalsdk.live.remote.MeasurementCalcMask;
import com.zentetor.thermalsdk.live.remote.OnReceived;

import java.util.Arrays;
import java.util.List;

/**
 * Hands the array a camera reports on as a list.
 */
public final class ArrayToListAdapter implements OnReceived<MeasurementCalcMask[]>
{
    private final OnReceived<List<MeasurementCalcMask>> mOnReceived;

    public ArrayToListAdapter(OnReceived<List<MeasurementCalcMask>> onReceived)
    {
        mOnReceived = onReceived;
    }

    @Override
    public void onReceived(MeasurementCalcMask[] value)
    {
        // Arrays.asList gives a fixed-size view backed by the array, so adding or removing throws.
        mOnReceived.onReceived(Arrays.asList(value));
    }
}
