/*
 * The kinds an isotherm can take; five are listed.
 */
package com.zentetor.thermalsdk.image.isotherms;

public enum IsothermType {
    ABOVE,
    BELOW,
    INTERVAL,
    HUMIDITY,
    INSULATION
}
