package app.ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.Helpers;

import c.f.h_2;

/**
 * Saved state that keeps additional {@link Bundle} states, keyed by string, together with the
 * state of the superclass.
 */
public class ExtendableSavedState extends c.k.a.a {

    /**
     * The class-loader variant is preferred when the platform supplies a loader; the plain variant
     * passes null, which reaches the superclass constructor unchanged.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
    public final h_2<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new h_2<>();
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

    /**
     * The write order (superclass part, count, keys array, values array) must match the read order
     * in the parcel constructor, or restoring reads values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(g, flags);
        final int N = states.l;
        parcel.writeInt(N);
        String[] keys = new String[N];
        Bundle[] values = new Bundle[N];
        for (int i = 0; i < N; i++) {
            keys[i] = states.h(i);
            values[i] = states.l(i);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(values, 0);
    }

    private ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The count is read first because readStringArray and readTypedArray fill arrays that must
        // already have the written length.
        int N = parcel.readInt();
        String[] keys = new String[N];
        parcel.readStringArray(keys);
        Bundle[] values = new Bundle[N];
        parcel.readTypedArray(values, Bundle.CREATOR);
        states = new h_2<>(N);

        for (int i = 0; i < N; i++) {
            states.put(keys[i], values[i]);
        }
    }
}
