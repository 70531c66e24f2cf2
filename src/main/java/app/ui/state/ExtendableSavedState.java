/*
 * Parcels extra named Bundles along with the wrapped super state. writeToParcel writes the super
 * state, the entry count, all keys and then all values, and the private constructor reads them
 * back in that same order to rebuild the map. CREATOR routes both creation paths to that
 * constructor.
 */
package app.ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.Helpers;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that keeps additional {@link Bundle} states, keyed by string, together with the
 * state of the superclass.
 */
public class ExtendableSavedState extends AbsSavedState {

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            // Without a loader, a null ClassLoader is passed on.
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<>();
    }

    @Override
    public String toString() {
        return Helpers.newBuilder("ExtendableSavedState{")
                .append(Integer.toHexString(System.identityHashCode(this)))
                .append(" states=")
                .append(states)
                .append("}")
                .toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(getSuperState(), flags);
        // Keys and values are copied into parallel arrays, so index i of both belongs to the same
        // entry.
        final int N = states.size();
        parcel.writeInt(N);
        String[] keys = new String[N];
        Bundle[] values = new Bundle[N];
        for (int i = 0; i < N; i++) {
            keys[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(values, 0);
    }

    private ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The count must be read before the arrays, since readStringArray and readTypedArray need
        // arrays of the written length.
        int N = parcel.readInt();
        String[] keys = new String[N];
        parcel.readStringArray(keys);
        Bundle[] values = new Bundle[N];
        parcel.readTypedArray(values, Bundle.CREATOR);
        // Sized to N up front, so filling it does not grow the map.
        states = new SimpleArrayMap<>(N);

        for (int i = 0; i < N; i++) {
            states.put(keys[i], values[i]);
        }
    }
}
