/*
 * Named subclass of the Material FAB sheet transformation behavior, adding nothing.
 */
package app.ui.transform;

public class FabTransformationRevealBehavior extends com.google.android.material.transformation.FabTransformationSheetBehavior {
}
