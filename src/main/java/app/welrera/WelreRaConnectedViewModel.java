/*
 * An empty view model with no state, obtained per fragment in WelreRaConnectedFragment.
 */
package app.welrera;

import androidx.lifecycle.ViewModel;

public class WelreRaConnectedViewModel extends ViewModel {

    public WelreRaConnectedViewModel() {
    }
}
