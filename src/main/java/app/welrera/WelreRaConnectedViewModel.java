package app.welrera;

import c.p.i0;

/**
 * Empty view model with no state yet.
 */
public class WelreRaConnectedViewModel extends i0 {

    public WelreRaConnectedViewModel() {
    }
}
