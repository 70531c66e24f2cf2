/*
 * A view model with no state, obtained per fragment in WelreRaDisconnectedFragment.
 */
package app.welrera;

import androidx.lifecycle.ViewModel;

public class WelreRaDisconnectedViewModel extends ViewModel {

    public WelreRaDisconnectedViewModel() {
    }
}
