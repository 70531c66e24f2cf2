/*
 * Single raw LiveData slot for a bitmap, kept for the ViewModel's lifetime.
 */
package app.welrera;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class PreviewViewModel extends ViewModel {

    public final MutableLiveData bitmapData = new MutableLiveData<>();

    public PreviewViewModel() {
        super();
    }
}
