package app.welrera;

import c.p.i0;

/**
 * Empty view model with no state yet.
 */
public class WelreRaDisconnectedViewModel extends i0 {

    public WelreRaDisconnectedViewModel() {
    }
}
