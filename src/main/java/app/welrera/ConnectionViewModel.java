/*
 * Holds two independently observed LiveData slots that live as long as the ViewModel; they are raw
 * types, so observers must cast.
 */
package app.welrera;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ConnectionViewModel extends ViewModel {

    public final MutableLiveData bitmapData;
    public final MutableLiveData visualBitmapData;

    public ConnectionViewModel() {
        bitmapData = new MutableLiveData<>();
        visualBitmapData = new MutableLiveData<>();
    }
}
