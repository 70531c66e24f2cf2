package com.zentetor.thermalsdk.image.isotherms;

/**
 * An isotherm colour of the user's choice; handed to and from the native core.
 */
public class CustomColor {
}
