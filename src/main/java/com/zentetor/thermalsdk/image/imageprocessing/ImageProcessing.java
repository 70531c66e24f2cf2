/*
 * Declares an empty public class with no fields or methods.
 */
package com.zentetor.thermalsdk.image.imageprocessing;

public class ImageProcessing {
}
