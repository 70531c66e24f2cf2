/*
 * Subclass of the Material FAB scrim behavior with the same name, adding nothing.
 */
package app.ui.transform;

public class FabTransformationScrimBehavior extends com.google.android.material.transformation.FabTransformationScrimBehavior {
}
